/*
 * Holds an order's child service items and its flow steps, and lets callers find, remove or
 * replace a child item. Find and remove match by kind when serType is 0 and by type otherwise. Add
 * matches by type only and puts the new item in place of the first one with that type. The items
 * list is created on the first add.
 */
package com.fendatro.base.bean;

import com.dalnotra.util.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderDetailBean extends BaseObjectBean {

    private static final long serialVersionUID = 6039962275078631735L;

    private List<OrderChildItemBean> items; // 子项目

    private List<OrderItemFlowBean> flows; // 流程

    public List<OrderChildItemBean> getItems() {
        return items;
    }

    public void setItems(List<OrderChildItemBean> items) {
        this.items = items;
    }

    public List<OrderItemFlowBean> getFlows() {
        return flows;
    }

    public void setFlows(List<OrderItemFlowBean> flows) {
        this.flows = flows;
    }

    /**
     * Returns the first match, or null when items is null, empty, or has no match; with serType 0
     * it compares oi_kind with serkind, otherwise oi_type with serType.
     */
    public OrderChildItemBean getOrderChildItemBean(int serkind, int serType) {
        L.i("removeOrderChildItemBean serkind:" + serkind + " serType:" + serType);
        if (items != null && !items.isEmpty()) {

            for (OrderChildItemBean itemBean : items)
                if (serType == 0 ? itemBean.getOi_kind() == serkind : itemBean.getOi_type() == serType)
                    return itemBean;
        }
        return null;
    }

    public void removeOrderChildItemBean(int serkind, int serType) {
        L.i("removeOrderChildItemBean serkind:" + serkind + " serType:" + serType);
        if (items != null) {
            Iterator<OrderChildItemBean> iterator = items.iterator();
            while (iterator.hasNext()) {
                OrderChildItemBean itemBean = iterator.next();
                // only the first matching item is removed
                if (serType == 0 ? itemBean.getOi_kind() == serkind : itemBean.getOi_type() == serType) {
                    // The method returns right after this list removal, so the iterator is never
                    // advanced once the list has changed.
                    items.remove(itemBean);
                    return;
                }
            }
        }
    }

    public void addOrderChildItemBean(OrderChildItemBean orderChildItemBean) {
        if (items == null)
            items = new ArrayList<>();
        for (OrderChildItemBean itemBean : items) {
            if (itemBean.getOi_type() == orderChildItemBean.getOi_type()) {
                // The replacement goes to the end of the list, not the old position, and the loop
                // exits at once because the list has just changed.
                items.remove(itemBean);
                items.add(orderChildItemBean);
                return;
            }
        }
        items.add(orderChildItemBean);
    }
}
