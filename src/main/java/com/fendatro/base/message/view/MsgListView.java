package com.fendatro.base.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.dalnotra.view.listview.xlistview.XListView;

/**
 * 消息列表
 * <p>
 * A pull-to-refresh list for chat messages. When it gets shorter (the keyboard or an input
 * panel opens) while the newest message was in view, it keeps the newest message in view.
 */
public class MsgListView extends XListView {

    public MsgListView(Context context) {
        super(context);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ListAdapter adapter = getAdapter();
        // oldh <= 0 is the first layout. A list that grew or kept its height needs no scrolling.
        if (oldh <= 0 || h >= oldh || adapter == null || adapter.getCount() == 0) {
            return;
        }
        final int lastPosition = adapter.getCount() - 1;
        // The footer row may be the last visible one, so one row short of the end still counts
        // as being at the bottom.
        if (getLastVisiblePosition() >= lastPosition - 1) {
            // Posted, so the selection is applied after the layout at the new, smaller height.
            post(new Runnable() {
                @Override
                public void run() {
                    setSelection(lastPosition);
                }
            });
        }
    }
}
