package com.dalnotra.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView：滚动时和滚动到底部时通知OnScrollChangedListener
 */
public class FinalScrollView extends ScrollView {

	private OnScrollChangedListener onScrollChangedListener;

	public FinalScrollView(Context context) {
		super(context);
	}

	public FinalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FinalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.onScrollChangedListener = listener;
	}

	/**
	 * 是否已滚动到底部（内容不足一屏时也算）
	 */
	public boolean isScrollToBottom() {
		if (getChildCount() == 0) {
			return true;
		}
		View child = getChildAt(0);
		// The bottom is reached when the visible bottom edge reaches the child's height plus
		// vertical padding. For example, scrollY 600 + height 800 = 1400 ≥ child 1300 + padding 50
		// + 50.
		return getScrollY() + getHeight() >= child.getMeasuredHeight() + getPaddingTop()
				+ getPaddingBottom();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener == null) {
			return;
		}
		onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		// Only a downward scroll reports the bottom, so scrolling back up from it never fires
		// onScrollBottom.
		if (t > oldt && isScrollToBottom()) {
			onScrollChangedListener.onScrollBottom();
		}
	}
}
