/*
 * Holds eight service prices that Gson fills from JSON whose keys are the digit strings in the
 * SerializedName annotations, not the Java field names. The prices come in two groups of four,
 * walk and pick, each with a base price and 5-, 7- and 9-seat car variants. The digit keys do not
 * follow that grouping, so the annotation is the only link between a JSON key and its field. Every
 * field starts at -1, and the getters and setters read and write the fields directly.
 */
package com.fendatro.base.price;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable, so any field added later must also be serializable or Java
 * serialization of this bean will fail.
 */
public class ServicePriceProfileBean implements Serializable {
    /**
     * 步行价格
     */
    @SerializedName("1")
    private int walkPrice = -1;
    /**
     * 步行5座车价格
     */
    @SerializedName("2")
    private int walkCar5Price = -1;
    /**
     * 步行7座车价格
     */
    @SerializedName("5")
    private int walkCar7Price = -1;
    /**
     * 步行9座车价格
     */
    @SerializedName("6")
    private int walkCar9Price = -1;
    /**
     * 接机价格
     */
    @SerializedName("3")
    private int pickPrice = -1;
    /**
     * 接机5座车价格
     */
    @SerializedName("4")
    private int pickCar5Price = -1;
    /**
     * 接机7座车价格
     */
    @SerializedName("7")
    private int pickCar7Price = -1;
    /**
     * 接机9座车价格
     */
    @SerializedName("8")
    private int pickCar9Price = -1;

    /**
     * Returns -1 when the walk price was never set or was absent from the JSON. Callers must tell
     * -1 apart from a real price.
     */
    public int getWalkPrice() {
        return walkPrice;
    }

    /**
     * Setters do no range check, so any int, including -1 or a negative value, is stored as given.
     */
    public void setWalkPrice(int walkPrice) {
        this.walkPrice = walkPrice;
    }

    public int getWalkCar5Price() {
        return walkCar5Price;
    }

    public void setWalkCar5Price(int walkCar5Price) {
        this.walkCar5Price = walkCar5Price;
    }

    public int getWalkCar7Price() {
        return walkCar7Price;
    }

    public void setWalkCar7Price(int walkCar7Price) {
        this.walkCar7Price = walkCar7Price;
    }

    public int getWalkCar9Price() {
        return walkCar9Price;
    }

    public void setWalkCar9Price(int walkCar9Price) {
        this.walkCar9Price = walkCar9Price;
    }

    public int getPickPrice() {
        return pickPrice;
    }

    public void setPickPrice(int pickPrice) {
        this.pickPrice = pickPrice;
    }

    public int getPickCar5Price() {
        return pickCar5Price;
    }

    public void setPickCar5Price(int pickCar5Price) {
        this.pickCar5Price = pickCar5Price;
    }

    public int getPickCar7Price() {
        return pickCar7Price;
    }

    public void setPickCar7Price(int pickCar7Price) {
        this.pickCar7Price = pickCar7Price;
    }

    public int getPickCar9Price() {
        return pickCar9Price;
    }

    public void setPickCar9Price(int pickCar9Price) {
        this.pickCar9Price = pickCar9Price;
    }

}
