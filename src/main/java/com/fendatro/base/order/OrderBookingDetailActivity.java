/*
 * Shows the booking details of one order: its note and, for each of three service kinds, a count
 * and the booked days grouped by month. The OrderBean arrives as a serializable intent extra.
 * initOrderItems sorts the order's child items into three slots by
 * ServiceConstants.getServiceKind, and initMonthItems turns each slot's dates into a map from a
 * year-month label to day-of-month strings. setMonthDateView then renders each map as one
 * read-only OrderBreakSubView per month, hiding the section when its map is empty. The three month
 * maps are fields that are rebuilt on every resetOrderItems call.
 */
package com.fendatro.base.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.OrderBean;
import com.fendatro.base.bean.OrderChildItemBean;
import com.fendatro.base.common.CustomCardView;
import com.fendatro.base.contants.ServiceConstants;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 订单详情中，预订详情
 * 
 */
public class OrderBookingDetailActivity extends FendatroBaseActivity {
    /**
     * Extra key under which the caller passes the OrderBean; initData reads it back with
     * getSerializableExtra.
     */
    public static final String INTENT_KEY_ORDER_BEAN = "OrderBookingDetailActivity.INTENT_KEY_ORDER_BEAN";
    private OrderBean orderBean;
    private CustomCardView walkCardView, carCardView, receiveCardView;
    private LinearLayout walkSerDateLayout, carSerDateLayout, receiveDateLayout, walkDateMonthLayout, carDateMonthLayout, receiveDateMonthLayout;
    private TextView walkDateCountTextView, carDateCountTextView, receiveDateCountTextView, noteTextView;
    /**
     * Maps a month label to its day strings for service kind 1. initMonthItems replaces the whole
     * map on each reset, so it is never filled in place.
     */
    private Map<String, List<String>> walkMonthMap = new HashMap<>();
    private Map<String, List<String>> carMonthMap = new HashMap<>();
    private Map<String, List<String>> receptionMonthMap = new HashMap<>();

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_order_booking_detail);
        initTitle("预订详情");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            orderBean = (OrderBean) getIntent().getSerializableExtra(INTENT_KEY_ORDER_BEAN);
        }

        // A missing extra shows an error toast and closes the screen; setViewData and
        // initOrderItems still check for null themselves.
        if (orderBean == null) {
            showToast("获取详情错误");
            finish();
        }
    }

    @Override
    public void initView() {
        walkCardView = (CustomCardView) findViewById(R.id.order_booking_detail_activity_walk_card_view);
        carCardView = (CustomCardView) findViewById(R.id.order_booking_detail_activity_car_card_view);
        receiveCardView = (CustomCardView) findViewById(R.id.order_booking_detail_activity_receive_card_view);

        walkSerDateLayout = (LinearLayout) findViewById(R.id.order_booking_detail_activity_walk_date_layout);
        walkDateCountTextView = (TextView) findViewById(R.id.order_booking_detail_activity_walk_date_count_tv);
        walkDateMonthLayout = (LinearLayout) findViewById(R.id.order_booking_detail_activity_walk_date_month_layout);
        carSerDateLayout = (LinearLayout) findViewById(R.id.order_booking_detail_activity_car_date_layout);
        carDateCountTextView = (TextView) findViewById(R.id.order_booking_detail_activity_car_date_count_tv);
        carDateMonthLayout = (LinearLayout) findViewById(R.id.order_booking_detail_activity_car_date_month_layout);
        receiveDateLayout = (LinearLayout) findViewById(R.id.order_booking_detail_activity_receive_date_layout);
        receiveDateCountTextView = (TextView) findViewById(R.id.order_booking_detail_activity_receive_date_count_tv);
        receiveDateMonthLayout = (LinearLayout) findViewById(R.id.order_booking_detail_activity_receive_date_month_layout);

        noteTextView = (TextView) findViewById(R.id.order_booking_detail_activity_note_tv);
    }

    @Override
    public void setViewData() {
        if (orderBean != null) {
            // Shows "无" when AbStrUtil.isEmpty reports the note as empty, otherwise the note
            // itself.
            noteTextView
                    .setText(AbStrUtil.isEmpty(orderBean.getOrderItem().getOd_note()) ? "无"
                            : AbStrUtil
                                    .stringNotNull(orderBean.getOrderItem()
                                            .getOd_note()));
            resetOrderItems();
        }
    }

    /**
     * The order matters: initOrderItems must refill the three maps before setMonthDateView reads
     * them.
     */
    private void resetOrderItems() {
        initOrderItems();

        setMonthDateView(walkMonthMap, walkSerDateLayout, walkDateMonthLayout);

        setMonthDateView(carMonthMap, carSerDateLayout, carDateMonthLayout);

        setMonthDateView(receptionMonthMap, receiveDateLayout, receiveDateMonthLayout);

    }

    private void initOrderItems() {
        // Clearing first means an early return below leaves all three maps empty, so
        // setMonthDateView hides every section.
        walkMonthMap.clear();
        carMonthMap.clear();
        receptionMonthMap.clear();

        if (orderBean == null || orderBean.getDetail() == null || orderBean.getDetail().getItems() == null || orderBean.getDetail().getItems().size() <= 0) {
            return;
        }

        List<OrderChildItemBean> childItems = orderBean.getDetail().getItems();

        OrderChildItemBean walkItem = null, carItem = null, receptionItem = null;

        // If several items map to the same kind, the last one in list order wins; kinds other than
        // 1, 2 and 3 are ignored.
        for (OrderChildItemBean childItem : childItems) {
            switch (ServiceConstants.getServiceKind(childItem.getOi_type())) {
            case 1:
                walkItem = childItem;
                break;
            case 2:
                carItem = childItem;
                break;
            case 3:
                receptionItem = childItem;
                break;
            default:
                break;
            }
        }

        walkMonthMap = initMonthItems(walkItem);

        carMonthMap = initMonthItems(carItem);

        receptionMonthMap = initMonthItems(receptionItem);

        // The count is the item's oi_count, or 0 when the item is absent or its getDates is null.
        // The third line uses 次 where the first two use 人.
        walkDateCountTextView.setText(String.format("共%d人", (walkItem == null || walkItem.getDates() == null) ? 0 : walkItem.getOi_count()));
        carDateCountTextView.setText(String.format("共%d人", (carItem == null || carItem.getDates() == null) ? 0 : carItem.getOi_count()));
        receiveDateCountTextView.setText(String.format("共%d次", (receptionItem == null || receptionItem.getDates() == null) ? 0 : receptionItem.getOi_count()));

    }

    /**
     * Groups dates by calendar month. For example, the 2nd and 15th of one month and the 1st of
     * the next give two keys, holding ["02","15"] and ["01"]. Days keep their iteration order here
     * and are sorted later. Null dates are skipped, and a repeated date appears twice. The
     * emptiness check uses getDates, while the loop walks getDateList.
     */
    private Map<String, List<String>> initMonthItems(OrderChildItemBean childItem) {
        Map<String, List<String>> monthMap = new HashMap<>();

        if (childItem == null || childItem.getDates() == null || childItem.getDates().size() <= 0) {
            return monthMap;
        }

        for (Date itemDate : childItem.getDateList()) {
            if (itemDate == null) {
                continue;
            }

            // The four-digit year followed by a zero-padded month makes plain string order match
            // calendar order, which the key sort in setMonthDateView relies on.
            String key = TimeUtil.getDateStringWithFormate(itemDate, "yyyy年MM月");

            if (monthMap.containsKey(key)) {
                monthMap.get(key).add(TimeUtil.getDateStringWithFormate(itemDate, "dd"));
            } else {
                List<String> monthItems = new ArrayList<>();
                monthItems.add(TimeUtil.getDateStringWithFormate(itemDate, "dd"));
                monthMap.put(key, monthItems);
            }
        }

        return monthMap;
    }

    private void setMonthDateView(Map<String, List<String>> monthMap, LinearLayout itemLayout, LinearLayout monthDateLayout) {
        // Removing the old subviews first stops a repeated call from stacking duplicate months.
        monthDateLayout.removeAllViews();

        if (monthMap == null || monthMap.isEmpty()) {
            itemLayout.setVisibility(View.GONE);
            return;
        }
        itemLayout.setVisibility(View.VISIBLE);

        // A HashMap has no order, so its entries are copied into a list to be sorted by month key.
        List<Entry<String, List<String>>> list = new ArrayList<Entry<String, List<String>>>(monthMap.entrySet());
        // 按月份排序

        Collections.sort(list, new Comparator<Entry<String, List<String>>>() {
            @Override
            public int compare(Entry<String, List<String>> o1, Entry<String, List<String>> o2) {
                return o1.getKey().toString().compareTo(o2.getKey());
            }
        });

        OrderBreakSubView subView;
        Iterator<Entry<String, List<String>>> ite = list.iterator();
        while (ite.hasNext()) {
            Entry<String, List<String>> map = ite.next();
            List<String> dateList = map.getValue();

            // Sorts the day strings numerically in place inside the map, so "05" comes before
            // "12".
            Collections.sort(dateList, new Comparator<String>() {
                @Override
                public int compare(String arg0, String arg1) {
                    int left = Integer.valueOf(arg0);
                    int right = Integer.valueOf(arg1);
                    return left > right ? 1 : (left < right ? -1 : 0);
                }
            });

            // Passing false makes the subview read-only: its grid is disabled and its cells are
            // drawn gray.
            subView = new OrderBreakSubView(this, map.getKey(), dateList, false);
            monthDateLayout.addView(subView);

        }
    }

}
