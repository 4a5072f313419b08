package com.fendatro.base.message.adapter;

import android.widget.BaseAdapter;

/**
 * 消息列表适配器基类
 * <p>
 * MessageHandler tells the adapter while its list scrolls (setScrolling). Rows may put off work
 * while isScrolling is set (FendatroBaseChatAdapter queues read receipts); when the scroll stops,
 * the visible rows are bound again so that work is done.
 */
public abstract class BaseMessageAdapter extends BaseAdapter {

    /** 列表是否正在滚动 */
    protected boolean isScrolling = false;

    public void setScrolling(boolean isScrolling) {
        // Rows are bound again only on the change from scrolling to stopped. Starting a scroll or
        // repeating false does not rebind.
        boolean stopped = this.isScrolling && !isScrolling;
        this.isScrolling = isScrolling;
        if (stopped) {
            notifyDataSetChanged();
        }
    }
}
