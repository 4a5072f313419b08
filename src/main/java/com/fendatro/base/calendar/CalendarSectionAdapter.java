/*
 * Lists one row per month across an inclusive year/month range; each row is a CalendarMonthView
 * filled with that month's items from CalendarManager. It also serves as a
 * StickyListHeadersAdapter and a SectionIndexer in which header ids and section numbers equal row
 * positions. initData turns the range into first-of-month DateTimes; setCalendarRange rebuilds
 * them and notifies the list.
 */
package com.fendatro.base.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fendatro.base.bean.CalendarItemBean;
import com.fendatro.lib.R;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CalendarSectionAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * First day of each month in the range, in order; row, section and header indexes all refer to
     * this list.
     */
    private List<DateTime> datas;

    private Context context;

    private CalendarClickListener listener;

    /**
     * Months are kept 0-based here, while the constructors and setters take them 1-based.
     */
    private int startYear;
    private int startMonth;
    private int endYear;
    private int endMonth;

    /**
     * Default range runs from the current month to the month of the date 365 days ahead, both in
     * the default time zone.
     */
    public CalendarSectionAdapter(Context context) {
        this(context, DateTime.now(TimeZone.getDefault()), DateTime.now(TimeZone.getDefault()).

                plusDays(365));
    }

    public CalendarSectionAdapter(Context context, DateTime startDate, DateTime endDate) {
        this(context, startDate.getYear(), startDate.getMonth(), endDate.getYear(), endDate.getMonth());
    }

    public CalendarSectionAdapter(Context context, int startYear, int startMonth, int endYear, int endMonth) {
        this(context, startYear, startMonth, endYear, endMonth, null);
    }

    public CalendarSectionAdapter(Context context, int startYear, int startMonth, int endYear, int endMonth, Map<Date, CalendarItemBean> serverItemBeans) {
        this(context, startYear, startMonth, endYear, endMonth, null, false);
    }

    public CalendarSectionAdapter(Context context, int startYear, int startMonth, int endYear, int endMonth, Map<Date, CalendarItemBean> serverItemBeans, boolean isSelectable) {
        this(context, startYear, startMonth, endYear, endMonth, null, false, isSelectable);
    }

    /**
     * Converts to 0-based months and builds the month list; the list itself is not notified here.
     */
    public CalendarSectionAdapter(Context context, int startYear, int startMonth, int endYear, int endMonth, Map<Date, CalendarItemBean> serverItemBeans, boolean isEditable, boolean isSelectable) {
        this.context = context;

        this.startYear = startYear;
        this.startMonth = startMonth - 1;
        this.endYear = endYear;
        this.endMonth = endMonth - 1;

        initData();
    }

    /**
     * Same as the int overload, but takes the year and month of each DateTime and ignores the day.
     */
    public void setCalendarRange(DateTime startDate, DateTime endDate) {
        this.startYear = startDate.getYear();
        this.startMonth = startDate.getMonth() - 1;
        this.endYear = endDate.getYear();
        this.endMonth = endDate.getMonth() - 1;

        initData();
        notifyDataSetChanged();
    }

    public void setCalendarRange(int startYear, int startMonth, int endYear, int endMonth) {
        this.startYear = startYear;
        this.startMonth = startMonth - 1;
        this.endYear = endYear;
        this.endMonth = endMonth - 1;

        initData();
        notifyDataSetChanged();
    }

    public void refreshCalendar() {
        notifyDataSetChanged();
    }

    /**
     * Notifies the list so that visible rows are rebound and their month views get the new
     * listener.
     */
    public void setCalendarClickListener(CalendarClickListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public DateTime getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is already a CalendarMonthView, so it is reused and only its month
            // data is replaced.
            convertView = new CalendarMonthView(context);
        }

        ((CalendarMonthView) convertView).setMonthData(datas.get(position), CalendarManager.getInstance().getMonthItems(datas.get(position)));
        ((CalendarMonthView) convertView).setCalendarClickListener(listener);

        return convertView;
    }

    @Override
    public Object[] getSections() {
        // Each month is its own section, so section indexes match positions one to one.
        return datas == null ? null : datas.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        return section;
    }

    @Override
    public int getSectionForPosition(int position) {
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_section, null);
            viewHolder = new ViewHolder();
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_calendar_section_layout);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.item_calendar_section_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The background and title colour are set on every bind because header views are recycled.
        viewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.calendar_bkg_white));
        // Editable mode adds a suffix to the month title and uses the theme colour; otherwise the
        // plain title is shown in grey.
        if (CalendarManager.getInstance().isEditable()) {
            viewHolder.titleTextView.setText(datas.get(position).format("YYYY年MM月") + " | 全月设置");
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.text_theme_color));
        } else {
            viewHolder.titleTextView.setText(datas.get(position).format("YYYY年MM月"));
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.text_gray));
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Each position gets its own header id, so every month row has its own sticky header.
        return position;
    }

    private void initData() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        datas.clear();

        // Inclusive count of months. For example, November of one year to February of the next: 12
        // + 1 - 10 + 1 = 4. If the end is before the start, the count is 0 or less and the list
        // stays empty.
        int monthCount = (endYear - startYear) * 12 + endMonth - startMonth + 1;
        for (int i = 0; i < monthCount; i++) {
            // The month index from the start is split into a year carry and a month: (10+2)/12 = 1
            // moves to the next year, and 12 % 12 = 0 gives January, stored as 1 in date4j.
            int y = (int) ((startMonth + i) / 12) + startYear;
            int m = (startMonth + i) % 12;
            DateTime dt = new DateTime(y, m + 1, 1, 0, 0, 0, 0);
            datas.add(dt);
        }
    }

    private class ViewHolder{
        public LinearLayout layout;
        public TextView titleTextView;
    }
}
