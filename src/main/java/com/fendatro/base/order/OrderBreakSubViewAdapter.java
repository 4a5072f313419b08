/*
 * Grid adapter for the day cells. It keeps one selection flag per position, flips a flag when an
 * editable cell is tapped, and colors each cell from its flag. The flag array is allocated once in
 * the constructor at the list's size and is returned by reference to OrderBreakSubView.
 */
package com.fendatro.base.order;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.adapter.ViewHolder;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.lib.R;

import java.util.List;

public class OrderBreakSubViewAdapter extends BaseListAdapter<String> {
    /**
     * Holds one flag per list position, all false at the start. Because it is sized at
     * construction, items added to the list later have no flag.
     */
    private boolean[] isSelectedArr;
    private boolean editable = false;

    public OrderBreakSubViewAdapter(Context context, List<String> list, boolean editable) {
        super(context, list, R.layout.item_order_break_subview_gridview);

        this.editable = editable;

        isSelectedArr = new boolean[list.size()];

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                isSelectedArr[i] = false;
            }
        }
    }

    public OrderBreakSubViewAdapter(Context context, List<String> list) {
        this(context, list, true);
    }

    /**
     * Uses the holder's position to index the flag array for this cell.
     */
    @Override
    public void convert(ViewHolder holder, String item) {
        TextView cellView = (TextView) holder.getView(R.id.order_break_calendar_tv);
        setValues(cellView, item, holder.getPosition());
    }

    public boolean[] getSelectedArr() {
        return isSelectedArr;
    }

    /**
     * The listener is set again on every bind, so a recycled cell toggles the flag of the position
     * it now shows.
     */
    private void setValues(final TextView cellView, String item, final int position) {
        cellView.setText(AbStrUtil.stringNotNull(item));

        if (editable) {
            cellView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Flips the flag and repaints this cell straight away, without refreshing the
                    // grid.
                    isSelectedArr[position] = !isSelectedArr[position];

                    changeTextColor(cellView, isSelectedArr[position]);
                }
            });
        } else {
            cellView.setClickable(false);
            cellView.setFocusable(false);
        }

        // Repaints on every bind so a reused cell shows the state of its new position, not its
        // previous one.
        changeTextColor(cellView, isSelectedArr[position]);
    }

    private void changeTextColor(TextView cellView, boolean isSelected) {
        // An editable cell shows white text on the theme color when selected and the reverse when
        // not. A read-only cell ignores the flag and shows gray on transparent.
        if (editable) {
            if (isSelected) {
                cellView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                cellView.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                cellView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                cellView.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            }
        } else {
            cellView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            cellView.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
    }
}
