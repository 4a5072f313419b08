/*
 * Holds a guide's price item for each of eight service types, filled by Gson from a JSON object
 * whose keys are the type codes, plus the area's base prices. The availability checks treat a
 * missing item as not open, so callers can test any type without null checks.
 * ServicePriceHelper.getServicePrice builds one of these for its callback, and the detail screen
 * groups the open items for display.
 */
package com.fendatro.base.price;

import com.google.gson.annotations.SerializedName;
import com.fendatro.base.bean.BaseBean;

/**
 * 价格对象
 */
public class ServicePriceBean extends BaseBean<ServicePriceBean> {

    /**
     * JSON keys are type codes and do not follow field order. Accompany types are 1, 2, 5 and 6,
     * and pick-up types are 3, 4, 7 and 8, the same codes the price switches and getTypeStr use.
     */
    @SerializedName("1")
    private ServicePriceItemBean walkItem;//徒步陪同价格

    @SerializedName("2")
    private ServicePriceItemBean walkCar5Item;//带五座汽车陪同价格

    @SerializedName("5")
    private ServicePriceItemBean walkCar7Item;//带七座汽车陪同价格

    @SerializedName("6")
    private ServicePriceItemBean walkCar9Item;//带九座汽车陪同价格

    @SerializedName("3")
    private ServicePriceItemBean pickItem;//徒步接送价格

    @SerializedName("4")
    private ServicePriceItemBean pickCar5Item;//带五座汽车接送价格

    @SerializedName("7")
    private ServicePriceItemBean pickCar7Item;//带七座汽车接送价格

    @SerializedName("8")
    private ServicePriceItemBean pickCar9Item;//带九座汽车接送价格

    private AreaPriceBean area_price;//地区价格

    public ServicePriceItemBean getWalkItem() {
        return walkItem;
    }

    public void setWalkItem(ServicePriceItemBean walkItem) {
        this.walkItem = walkItem;
    }

    public ServicePriceItemBean getWalkCar5Item() {
        return walkCar5Item;
    }

    public void setWalkCar5Item(ServicePriceItemBean walkCar5Item) {
        this.walkCar5Item = walkCar5Item;
    }

    public ServicePriceItemBean getWalkCar7Item() {
        return walkCar7Item;
    }

    public void setWalkCar7Item(ServicePriceItemBean walkCar7Item) {
        this.walkCar7Item = walkCar7Item;
    }

    public ServicePriceItemBean getWalkCar9Item() {
        return walkCar9Item;
    }

    public void setWalkCar9Item(ServicePriceItemBean walkCar9Item) {
        this.walkCar9Item = walkCar9Item;
    }

    public ServicePriceItemBean getPickItem() {
        return pickItem;
    }

    public void setPickItem(ServicePriceItemBean pickItem) {
        this.pickItem = pickItem;
    }

    public ServicePriceItemBean getPickCar5Item() {
        return pickCar5Item;
    }

    public void setPickCar5Item(ServicePriceItemBean pickCar5Item) {
        this.pickCar5Item = pickCar5Item;
    }

    public ServicePriceItemBean getPickCar7Item() {
        return pickCar7Item;
    }

    public void setPickCar7Item(ServicePriceItemBean pickCar7Item) {
        this.pickCar7Item = pickCar7Item;
    }

    public ServicePriceItemBean getPickCar9Item() {
        return pickCar9Item;
    }

    public void setPickCar9Item(ServicePriceItemBean pickCar9Item) {
        this.pickCar9Item = pickCar9Item;
    }

    public AreaPriceBean getArea_price() {
        return area_price;
    }

    public void setArea_price(AreaPriceBean area_price) {
        this.area_price = area_price;
    }

    /**
     * 判断有没有开通接送或陪同服务
     *
     * @return
     */
    public boolean isServiceAvalible() {
        // Is true as soon as one of the eight items exists and reports itself available, checking
        // from left to right. It is false only when every item is null or off.
        return isWalkAvalible() || isWalkCar5Avalible() || isWalkCar7Avalible() || isWalkCar9Avalible() || isPickAvalible() || isPickCar5Avalible() || isPickCar7Avalible() || isPickCar9Avalible();
    }

    /**
     * 判断有没有开通徒步陪同服务
     *
     * @return
     */
    public boolean isWalkAvalible() {
        // A key absent from the JSON leaves the item null, which reads as not available rather
        // than throwing. The seven checks below follow the same pattern for their own item.
        return walkItem != null && walkItem.isServiceAvalible();
    }

    /**
     * 判断有没有开通带五座车陪同服务
     *
     * @return
     */
    public boolean isWalkCar5Avalible() {
        return walkCar5Item != null && walkCar5Item.isServiceAvalible();
    }

    /**
     * 判断有没有开通带七座车陪同服务
     *
     * @return
     */
    public boolean isWalkCar7Avalible() {
        return walkCar7Item != null && walkCar7Item.isServiceAvalible();
    }

    /**
     * 判断有没有开通带九座车陪同服务
     *
     * @return
     */
    public boolean isWalkCar9Avalible() {
        return walkCar9Item != null && walkCar9Item.isServiceAvalible();
    }

    /**
     * 判断有没有开通徒步接送服务
     *
     * @return
     */
    public boolean isPickAvalible() {
        return pickItem != null && pickItem.isServiceAvalible();
    }

    /**
     * 判断有没有开通带五座车接送服务
     *
     * @return
     */
    public boolean isPickCar5Avalible() {
        return pickCar5Item != null && pickCar5Item.isServiceAvalible();
    }

    /**
     * 判断有没有开通带七座车接送服务
     *
     * @return
     */
    public boolean isPickCar7Avalible() {
        return pickCar7Item != null && pickCar7Item.isServiceAvalible();
    }

    /**
     * 判断有没有开通带九座车接送服务
     *
     * @return
     */
    public boolean isPickCar9Avalible() {
        return pickCar9Item != null && pickCar9Item.isServiceAvalible();
    }
}
