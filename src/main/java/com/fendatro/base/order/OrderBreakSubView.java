/*
 * Builds a one-month calendar block: a title label above a GridView of day strings backed by
 * OrderBreakSubViewAdapter. The constructor stores its inputs, then init creates the adapter,
 * inflates the layout into this view and binds the data, in that order. getSelectedDateStr reads
 * the adapter's selection flags back and turns them into labelled dates.
 */
package com.fendatro.base.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情中，预订详情日历
 * 
 */
public class OrderBreakSubView extends LinearLayout {
    private boolean editable = false;

    private String dateTitle;
    private List<String> items;
    private Context context;
    private OrderBreakSubViewAdapter adapter;

    private View rootView;

    private TextView titleTextView;
    private GridView dateGridView;

    /**
     * editable decides whether tapping a cell toggles its selection. The items list is handed to
     * the adapter as the same reference.
     */
    public OrderBreakSubView(Context context, String dateString, List<String> items, boolean editable) {
        super(context);
        this.context = context;
        this.editable = editable;

        this.dateTitle = dateString;
        this.items = items;

        init();
    }

    public OrderBreakSubView(Context context, String dateString, List<String> items) {
        this(context, dateString, items, true);
    }

    /**
     * Pairs each true flag with the day at the same index. For example, title T with selected days
     * "03" and "07" gives "T-03" and "T-07". This relies on the flag array being as long as items,
     * which holds only while items is not resized after construction.
     */
    public List<String> getSelectedDateStr() {
        List<String> selectedDates = new ArrayList<>();

        boolean[] selectedArr = adapter.getSelectedArr();

        for (int i = 0; i < selectedArr.length; i++) {
            if (selectedArr[i]) {
                String day = items.get(i);

                selectedDates.add(dateTitle + "-" + day);
            }
        }

        return selectedDates;
    }

    private void init() {
        // The adapter has to exist before setViewData attaches it to the grid.
        adapter = new OrderBreakSubViewAdapter(context, items, editable);
        initView();

        setViewData();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout to this LinearLayout and
        // returns it, so rootView is this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_order_break_sub, this);

        titleTextView = (TextView) rootView.findViewById(R.id.order_break_subview_month_title);

        dateGridView = (GridView) rootView.findViewById(R.id.order_break_subview_date_gv);
    }

    private void setViewData() {
        titleTextView.setText(dateTitle);

        dateGridView.setAdapter(adapter);

        // A read-only block also disables the whole grid, on top of the adapter's non-clickable
        // cells.
        if (!editable) {
            dateGridView.setEnabled(false);
        }
    }
}
