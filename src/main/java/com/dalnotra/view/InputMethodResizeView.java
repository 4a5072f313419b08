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
}
