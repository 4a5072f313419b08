/*
 * Holds the base prices for one area as int fields, which default to 0 when unset. The two price
 * lookups, ServicePriceHelper.getAreaPrice and the detail screen's getPrice, pick one field by
 * service type code. The nv_ fields are read for codes 1, 2, 5 and 6 and the pc_ fields for codes
 * 3, 4, 7 and 8, in walk, car5, car7, car9 order.
 */
package com.fendatro.base.price;

import com.fendatro.base.bean.BaseBean;

/**
 * 价格对象
 */
public class AreaPriceBean extends BaseBean<AreaPriceBean> {

    private String area_id;//城市ID
    /**
     * Read for type code 3 by both lookups; pc_car5, pc_car7 and pc_car9 go with codes 4, 7 and 8.
     */
    private int pc_walk;
    private int pc_car5;
    private int pc_car7;
    private int pc_car9;
    /**
     * Read for type code 1; nv_car5, nv_car7 and nv_car9 go with codes 2, 5 and 6.
     */
    private int nv_walk;
    private int nv_car5;
    private int nv_car7;
    private int nv_car9;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public int getPc_walk() {
        return pc_walk;
    }

    public void setPc_walk(int pc_walk) {
        this.pc_walk = pc_walk;
    }

    public int getPc_car5() {
        return pc_car5;
    }

    public void setPc_car5(int pc_car5) {
        this.pc_car5 = pc_car5;
    }

    public int getPc_car7() {
        return pc_car7;
    }

    public void setPc_car7(int pc_car7) {
        this.pc_car7 = pc_car7;
    }

    public int getPc_car9() {
        return pc_car9;
    }

    public void setPc_car9(int pc_car9) {
        this.pc_car9 = pc_car9;
    }

    public int getNv_walk() {
        return nv_walk;
    }

    public void setNv_walk(int nv_walk) {
        this.nv_walk = nv_walk;
    }

    public int getNv_car5() {
        return nv_car5;
    }

    public void setNv_car5(int nv_car5) {
        this.nv_car5 = nv_car5;
    }

    public int getNv_car7() {
        return nv_car7;
    }

    public void setNv_car7(int nv_car7) {
        this.nv_car7 = nv_car7;
    }

    public int getNv_car9() {
        return nv_car9;
    }

    public void setNv_car9(int nv_car9) {
        this.nv_car9 = nv_car9;
    }
}
