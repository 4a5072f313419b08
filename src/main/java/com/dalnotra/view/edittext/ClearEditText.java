/*
 * Text field that shows a clear icon in the right compound-drawable slot only while it has focus
 * and non-empty text. A tap that ends on that icon empties the text. Focus and text callbacks both
 * go through updateClearIcon, which leaves the left, top and bottom drawables untouched.
 */
package com.dalnotra.view.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有文字时右侧显示清除图标，点击图标清空文字。
 * 清除图标取布局中设置的drawableRight，没有时用系统的删除图标。
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable, so a drawable set there in the layout becomes the clear
		// icon.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		if (clearDrawable != null) {
			// Bounds are set by hand because setCompoundDrawables draws with the drawable's bounds
			// as given. Without an intrinsic size the icon falls back to 1.2 times the text size,
			// so 40 px text gives a 48 px icon.
			int size = (int) (getTextSize() * 1.2f);
			int w = clearDrawable.getIntrinsicWidth() > 0 ? clearDrawable.getIntrinsicWidth() : size;
			int h = clearDrawable.getIntrinsicHeight() > 0 ? clearDrawable.getIntrinsicHeight() : size;
			clearDrawable.setBounds(0, 0, w, h);
		}
		updateClearIcon();
	}

	private void updateClearIcon() {
		if (clearDrawable == null) {
			return;
		}
		boolean show = isFocused() && getText() != null && getText().length() > 0;
		Drawable[] ds = getCompoundDrawables();
		setCompoundDrawables(ds[0], ds[1], show ? clearDrawable : null, ds[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造期间也会回调，此时clearDrawable尚未设置
		if (clearDrawable != null) {
			updateClearIcon();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit zone covers the right drawable and its compound padding, from the width
			// minus the total right padding up to the width minus the plain right padding.
			boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight();
			if (onIcon) {
				// Clearing the text fires onTextChanged, which hides the icon. The event still
				// goes on to EditText, so normal touch handling continues.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}
}
