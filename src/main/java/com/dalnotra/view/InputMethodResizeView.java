/*
 * Vertical LinearLayout that always takes the full height its parent offers, so when an
 * adjustResize window shrinks for the soft keyboard its children are laid out again within the new
 * height.
 */
package com.dalnotra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 页面内容区域：竖直排列，随软键盘弹出收起改变大小（窗口adjustResize时）
 */
public class InputMethodResizeView extends LinearLayout {

	public InputMethodResizeView(Context context) {
		this(context, null);
	}

	public InputMethodResizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 占满给出的高度：标题栏隐藏（GONE）时内容也从顶部排起，不贴在底部 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A wrap_content parent passes AT_MOST; turning it into EXACTLY with the same size makes
		// the layout fill the offered height instead of shrinking to its children.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
