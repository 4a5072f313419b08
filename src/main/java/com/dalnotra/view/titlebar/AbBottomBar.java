package com.dalnotra.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 页面底部的横向工具栏，没有内容时高度为0
 */
public class AbBottomBar extends LinearLayout {

	public AbBottomBar(Context context) {
		this(context, null);
	}

	public AbBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A generated id is set only when the layout gave none, so an id from XML is kept.
		if (getId() == View.NO_ID) {
			setId(View.generateViewId());
		}
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}
}
