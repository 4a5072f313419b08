package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.fendatro.lib.R;

/**
 * 标签页指示条：the served com.astuetz.PagerSlidingTabStrip with the app's tab look, set by
 * setTabsValue() before setViewPager(): tabs share the width evenly, titles in the normal text size
 * in dark text as written (no capitals), a theme-colored indicator under the current tab over a
 * thin gray underline, no dividers between tabs.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置标签页样式
	 */
	public void setTabsValue() {
		// 标签平分宽度
		setShouldExpand(true);
		// 标签之间无分割线
		setDividerColorResource(R.color.transparent);
		// 底部细线
		setUnderlineHeight(dp(1));
		setUnderlineColorResource(R.color.line_gray);
		// 当前标签下的指示条
		setIndicatorHeight(dp(2));
		setIndicatorColorResource(R.color.theme_color);
		// 标题文字
		setAllCaps(false);
		// The strip applies its text size in pixels, so the dimension is read already converted
		// rather than as an sp value.
		setTextSize(getResources().getDimensionPixelSize(R.dimen.text_normal_size));
		setTextColorResource(R.color.text_black);
	}

	/**
	 * Converts dp to whole pixels for this screen and truncates. At density 2.75, 1 dp gives 2 px
	 * and 2 dp gives 5 px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
