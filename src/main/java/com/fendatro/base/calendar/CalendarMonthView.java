/*
 * Shows one month as a title above a grid of day cells, with a CalendarMonthGridAdapter supplying
 * the cells. setMonthData passes the month and its items to the adapter and updates the title. A
 * grid click hands the tapped item and cell view to the registered CalendarClickListener.
 */
package com.fendatro.base.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.lib.R;

import hirondelle.date4j.DateTime;

import java.util.List;

public class CalendarMonthView extends RelativeLayout {

    private DateTime monthDateTime;
    private List<CalendarItem> serverDatas;

    private Context context;
    private View rootView;
    private TextView monthTextView;
    private GridView dateGridView;
    private CalendarMonthGridAdapter mAdapter;

    /**
     * date4j format pattern giving a four-digit year and two-digit month with their suffix
     * characters.
     */
    private static final String MONTH_DATA_SHOWN_FORMAT_Y_M = "YYYY年MM月";

    private CalendarClickListener listener;

    /**
     * The adapter is created before init because init attaches it to the grid.
     */
    public CalendarMonthView(Context context, DateTime dateTime) {
        super(context);
        this.context = context;
        this.monthDateTime = dateTime;
        mAdapter = new CalendarMonthGridAdapter(context, dateTime);
        init();
    }

    /**
     * Without a month the adapter builds no cells, so the grid stays empty until setMonthData is
     * called.
     */
    public CalendarMonthView(Context context) {
        this(context, null);
    }

    /**
     * A null dateTime leaves the previous title text in place.
     */
    public void setMonthData(DateTime dateTime, List<CalendarItem> datas) {
        this.monthDateTime = dateTime;
        this.serverDatas = datas;
        mAdapter.setMonthData(dateTime, datas);
        if (dateTime != null) {
            monthTextView.setText(dateTime.format(MONTH_DATA_SHOWN_FORMAT_Y_M));
        }
    }

    public void setCalendarClickListener(CalendarClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        // Inflated with this view as the parent, so the layout's children are attached directly to
        // this RelativeLayout.
        rootView = LayoutInflater.from(context).inflate(
                R.layout.view_calendar_month, this);

        monthTextView = (TextView) rootView
                .findViewById(R.id.view_calendar_month_title_tv);
        dateGridView = (GridView) rootView
                .findViewById(R.id.view_calendar_month_gridview);
        dateGridView.setAdapter(mAdapter);
        // The listener is read at click time, so one set after construction still receives clicks;
        // the item passed may be null.
        dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(mAdapter.getItem(position), view);
                }
            }
        });

        if (monthDateTime != null) {
            monthTextView.setText(monthDateTime.format(MONTH_DATA_SHOWN_FORMAT_Y_M));
        }

        // The editable flag is read only once here, so the grid background follows the mode in
        // effect when this view was created.
        if (CalendarManager.getInstance().isEditable()) {
            dateGridView.setBackgroundColor(context.getResources().getColor(R.color.calendar_bkg_gray));
        } else {
            dateGridView.setBackgroundColor(context.getResources().getColor(R.color.calendar_bkg_white));
        }
    }
}
