/*
 * Lays out one month as a grid of CalendarItem cells for an Android GridView, with trailing days
 * of the previous month and leading days of the next month filling whole Sunday-first weeks.
 * initData computes the weekday offset of the 1st and the row count, then builds mDatas. For each
 * date it takes the matching item from serverDatas, or builds a new item if none matches. getView
 * binds each cell through setViewData, which styles it from the item's month flag, its status,
 * whether it lies before today, and CalendarManager's editable flag and selected dates.
 * setMonthData swaps in a new month and item list, rebuilds the grid and notifies the view.
 */
package com.fendatro.base.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.lib.R;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class CalendarMonthGridAdapter extends BaseAdapter {

    /**
     * Starting value of mNumRows only; initData replaces it with the computed row count, which can
     * be 4 (a 28-day month starting on Sunday) up to 6.
     */
    protected static final int DEFAULT_NUM_ROWS = 6;
    protected static final int WEEK_DAY_COUNT = 7;

    protected List<CalendarItem> mDatas;

    private DateTime monthDateTime;
    protected Context context;
    protected HashMap<String, Object> extraData;

    protected HashMap<String, Object> calendarData = new HashMap<String, Object>();

    /**
     * Set while scanning the month's days in initData: mHasToday and mToday record today's day
     * number when it falls in this month, and mIsPrev keeps the result for the month's last day.
     */
    protected boolean mHasToday = false;
    protected boolean mIsPrev = false;
    protected int mToday = -1;
    protected int year;
    protected int month;
    protected Time today;

    private int mNumRows = DEFAULT_NUM_ROWS;
    private int mNumCells = 0;
    /**
     * DAY_OF_WEEK of the 1st (Sunday=1 … Saturday=7), the first weekday column (fixed to Sunday)
     * and the number of leading filler cells derived from them.
     */
    private int mDayOfWeekStart = 0;
    private int mWeekStart = 1;
    private int mOffset = 0;

    private Calendar mCalendar;
    private List<CalendarItem> serverDatas;

    /**
     * Delegates with an empty calendar-data map and then an empty extra-data map, so those fields
     * are never null after construction.
     */
    public CalendarMonthGridAdapter(Context context, DateTime monthDateTime) {
        this(context, monthDateTime,new  HashMap<String, Object>());
    }

    public CalendarMonthGridAdapter(Context context, DateTime monthDateTime, HashMap<String, Object> calendarData) {
        this(context, monthDateTime,calendarData,new HashMap<String, Object>() );
    }


    /**
     * A null monthDateTime leaves mDatas null, so getCount reports 0 until setMonthData supplies a
     * month.
     */
    public CalendarMonthGridAdapter(Context context, DateTime monthDateTime, HashMap<String, Object> calendarData,
                                    HashMap<String, Object> extraData) {
        this.context = context;
        this.monthDateTime = monthDateTime;
        this.calendarData = calendarData;
        this.extraData = extraData;
        initData();
    }

    /**
     * Both the month and the item list are replaced before the grid is rebuilt, because initData
     * reads serverDatas while matching each date.
     */
    public void setMonthData(DateTime dateTime, List<CalendarItem> datas) {
        this.monthDateTime = dateTime;
        this.serverDatas = datas;

        initData();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CalendarItem getItem(int position) {
        // Returns null rather than throwing for a position past the end, so click handlers can get
        // null.
        return mDatas == null || mDatas.size() <= position ? null : mDatas.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled cell and its cached ViewHolder when there is one; otherwise it inflates
     * the cell layout and caches the three child views in the view's tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_month_view, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.item_calendar_month_view_textview);
            holder.image = (ImageView) convertView.findViewById(R.id.item_calendar_month_view_imageview);
            holder.dot = (TextView) convertView.findViewById(R.id.item_calendar_month_view_dot_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Uses mDatas directly, so it relies on getCount having returned a nonzero size before any
        // cell is bound.
        setViewData(holder, mDatas.get(position));
        return convertView;
    }

    /**
     * Because cells are recycled, each branch sets the visibility and colours of the views it
     * leaves shown, so a previous binding does not carry over.
     */
    private void setViewData(ViewHolder holder, CalendarItem calendarItem) {

        // Today as a date in the default time zone, compared against each cell so that earlier
        // days get the greyed past style.
        DateTime nowDateTime = DateTime.today(TimeZone.getDefault());
        holder.text.setText(String.valueOf(calendarItem
                .getDateTime().getDay()));
        // Cells flagged as outside the displayed month hide all three views but still take up
        // their grid slot, keeping the weekday columns aligned.
        if (!calendarItem.isCurMonth()) {
            holder.text.setVisibility(View.INVISIBLE);
            holder.image.setVisibility(View.INVISIBLE);
            holder.dot.setVisibility(View.INVISIBLE);
        } else {
            holder.text.setVisibility(View.VISIBLE);
            // Status 2 shows the dot view; for other in-month statuses the dot is hidden.
            if (calendarItem.getStatus() == 2) {
                holder.dot.setVisibility(View.VISIBLE);
            } else {
                holder.dot.setVisibility(View.INVISIBLE);
            }

            // Past days are greyed out and their image is hidden, whatever their status; the
            // selection check at the end can still recolour them.
            if (calendarItem.getDateTime().lt(nowDateTime)) {
                holder.image.setVisibility(View.INVISIBLE);
                holder.text.setTextColor(context.getResources().getColor(R.color.calendar_txt_light_gray));
                holder.text.setBackgroundColor(context.getResources().getColor(R.color.calendar_bkg_gray));
                holder.dot.setTextColor(context.getResources().getColor(R.color.calendar_txt_light_gray));
            } else {
                holder.image.setVisibility(View.VISIBLE);

                // Status 0 gets a plain transparent cell. Date4j weekdays run from Sunday=1 to
                // Saturday=7, so 1 and 7 give weekends the theme text colour.
                if (calendarItem.getStatus() == 0) {
                    holder.image.setBackgroundColor(Color.TRANSPARENT);
                    holder.text.setBackgroundColor(Color.TRANSPARENT);
                    if (calendarItem.getDateTime().getWeekDay().intValue() == 1
                            || calendarItem.getDateTime().getWeekDay().intValue() == 7) {
                        holder.text.setTextColor(context.getResources().getColor(R.color.calendar_txt_theme_color));
                        holder.dot.setTextColor(context.getResources().getColor(R.color.calendar_txt_theme_color));
                    } else {
                        holder.text.setTextColor(context.getResources().getColor(R.color.calendar_txt_black));
                        holder.dot.setTextColor(context.getResources().getColor(R.color.calendar_txt_black));
                    }

                } else {
                    // Nonzero status: in editable mode the image gets the red drawable, and status
                    // 2 swaps it for a grey cell with white text.
                    if (CalendarManager.getInstance().isEditable()) {
                        holder.image.setBackgroundResource(R.drawable.calendar_bkg_red_diseditable);
                        holder.text.setBackgroundColor(Color.TRANSPARENT);
                        if (calendarItem.getDateTime().getWeekDay().intValue() == 1
                                || calendarItem.getDateTime().getWeekDay().intValue() == 7) {
                            holder.text.setTextColor(context.getResources().getColor(R.color.calendar_txt_theme_color));
                            holder.dot.setTextColor(context.getResources().getColor(R.color.calendar_txt_theme_color));
                        } else {
                            holder.text.setTextColor(context.getResources().getColor(R.color.calendar_txt_black));
                            holder.dot.setTextColor(context.getResources().getColor(R.color.calendar_txt_black));
                        }
                        if (calendarItem.getStatus() == 2) {
                            holder.image.setVisibility(View.INVISIBLE);
                            holder.text.setBackgroundColor(context.getResources().getColor(R.color.calendar_bkg_gray));
                            holder.text.setTextColor(context.getResources().getColor(R.color.calendar_txt_white));
                            holder.dot.setTextColor(context.getResources().getColor(R.color.calendar_txt_white));
                        }
                    } else {
                        // Nonzero status when not editable: the text is greyed on grey and the dot
                        // becomes transparent. Status 2 only turns the text and dot white.
                        holder.image.setBackgroundColor(Color.TRANSPARENT);
                        holder.text.setBackgroundColor(context.getResources().getColor(R.color.calendar_bkg_gray));
                        holder.text.setTextColor(context.getResources().getColor(R.color.calendar_txt_light_gray));
                        holder.dot.setTextColor(Color.TRANSPARENT);
                        if (calendarItem.getStatus() == 2) {
                            holder.text.setBackgroundColor(context.getResources().getColor(R.color.calendar_bkg_gray));
                            holder.text.setTextColor(context.getResources().getColor(R.color.calendar_txt_white));
                            holder.dot.setTextColor(context.getResources().getColor(R.color.calendar_txt_white));
                        }
                    }
                }
            }
        }

        // Applied last so that a selected date overrides any styling above with the theme
        // background and white text.
        if (CalendarManager.getInstance().getSelectedDates() != null &&
                CalendarManager.getInstance().getSelectedDates().size() > 0 &&
                CalendarManager.getInstance().getSelectedDates().contains(calendarItem.getDateTime())) {
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.calendar_bkg_theme_color));
            holder.text.setTextColor(context.getResources().getColor(R.color.calendar_txt_white));
        }
    }

    /**
     * Does nothing when monthDateTime is null. Otherwise it rebuilds mDatas in place, so the list
     * reference that getView reads stays the same.
     */
    private void initData() {
        if (monthDateTime != null) {
            mCalendar = Calendar.getInstance();
            year = monthDateTime.getYear();
            // date4j months are 1-based and Calendar months are 0-based, so month is stored
            // 0-based; later code adds 1 or 2 to get back to date4j values.
            month = monthDateTime.getMonth() - 1;
            today = new Time(Time.getCurrentTimezone());
            today.setToNow();
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            // Read after the calendar is moved to day 1, so this is the weekday of the month's
            // first day.
            mDayOfWeekStart = mCalendar.get(Calendar.DAY_OF_WEEK);
            mWeekStart = Calendar.SUNDAY;

            // With the week fixed to start on Sunday, the offset is DAY_OF_WEEK minus 1. For
            // example, a 1st that falls on a Wednesday (4) gives 3 leading cells from the previous
            // month.
            mOffset = findDayOffset();
            // Passes the 0-based month; the result is used as the number of in-month cells.
            mNumCells = CalendarUtils.getDaysInMonth(month, year);
            for (int i = 0; i < mNumCells; i++) {
                final int day = i + 1;
                if (sameDay(day, today)) {
                    mHasToday = true;
                    mToday = day;
                }

                // Overwritten on every pass, so after the loop it holds only the check for the
                // last day of the month.
                mIsPrev = prevDay(day, today);
            }
            mNumRows = calculateNumRows();

            if (mDatas == null) {
                mDatas = new ArrayList<CalendarItem>();
            }
            // Cleared rather than replaced, so a rebuild for another month does not leave items
            // from the old month.
            mDatas.clear();

            // Fills whole rows. For example, offset 3 with 31 days gives 5 rows and 35 cells:
            // indices 0–2 come from the previous month, 3–33 are days 1–31, and 34 is day 1 of the
            // next month.
            for (int i = 0; i < mNumRows * CalendarMonthGridAdapter.WEEK_DAY_COUNT; i++) {
                DateTime tempDateTime;

                // Leading cells step back from the 1st: with offset 3, index 0 is 3 days before
                // the 1st and index 2 is the day before.
                if (i < mOffset) {
                    tempDateTime = (new DateTime(year
                            , month + 1
                            , 1
                            , 0
                            , 0
                            , 0
                            , 0)).minusDays(mOffset - i);

                } else if (i >= mOffset + mNumCells) {
                    // month+2 is next month in 1-based form; past 12 it wraps to January of the
                    // following year. Trailing cells count up from day 1.
                    tempDateTime = new DateTime((month + 2) > 12 ? year + 1 : year
                            , (month + 2) > 12 ? 1 : (month + 2)
                            , i - mOffset - mNumCells + 1
                            , 0
                            , 0
                            , 0
                            , 0);
                } else {
                    tempDateTime = new DateTime(year
                            , month + 1
                            , i - mOffset + 1
                            , 0
                            , 0
                            , 0
                            , 0);
                }

                CalendarItem calendarItem = null;
                // Takes the first server item whose year, month and day match this cell; the time
                // of day is ignored.
                if (serverDatas != null && serverDatas.size() > 0) {
                    for (CalendarItem c : serverDatas) {
                        if (tempDateTime.getYear().equals(c.getDateTime().getYear()) && tempDateTime.getMonth().equals(c.getDateTime().getMonth()) && tempDateTime.getDay().equals(c.getDateTime().getDay())) {
                            calendarItem = c;
                            break;
                        }
                    }
                }

                if (calendarItem == null) {
                    calendarItem = getCalendarItem(tempDateTime);
                }
                mDatas.add(calendarItem);
            }
        }
    }

    /**
     * Items inside the displayed month use the one-argument constructor; dates outside it are
     * built with a false flag.
     */
    private CalendarItem getCalendarItem(DateTime dt) {
        CalendarItem item;
        if (dt.getYear() == year && dt.getMonth() == month + 1) {
            item = new CalendarItem(dt);
        } else {
            item = new CalendarItem(dt, false);
        }
        return item;
    }

    /**
     * Ceiling of (offset + days) / 7. For example, 3 + 31 = 34 gives 4 full rows plus a remainder
     * of 6, so 5 rows.
     */
    private int calculateNumRows() {
        int x = ((mOffset + mNumCells) / CalendarMonthGridAdapter.WEEK_DAY_COUNT);
        int y = ((mOffset + mNumCells) % CalendarMonthGridAdapter.WEEK_DAY_COUNT);
        return x + ((y > 0) ? 1 : 0);
    }

    /**
     * Adds a week when the 1st falls before the week's start day, so the result stays between 0
     * and 6.
     */
    private int findDayOffset() {
        return (mDayOfWeekStart < mWeekStart ? (mDayOfWeekStart + WEEK_DAY_COUNT) : mDayOfWeekStart)
                - mWeekStart;
    }

    /**
     * Compares against the 0-based month, the same base as android.text.format.Time's month field.
     */
    private boolean sameDay(int monthDay, Time time) {
        return year == time.year && month == time.month && monthDay == time.monthDay;
    }

    /**
     * True when the given day of this month comes before today, comparing year, then month, then
     * day.
     */
    private boolean prevDay(int monthDay, Time time) {
        return ((year < time.year) || (year == time.year && month < time.month) || (year == time.year
                && month == time.month && monthDay < time.monthDay));
    }

    /**
     * Caches the image, day-number text and dot text of one cell so that getView avoids repeated
     * findViewById calls.
     */
    public final class ViewHolder {
        public ImageView image;
        public TextView text;
        public TextView dot;
    }
}
