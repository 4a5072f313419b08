/*
 * Enlarges the area in which the button receives touches by registering a TouchDelegate on its
 * parent. The delegate's rectangle is the button's layout bounds grown by a margin on each side.
 * The margins are read from XML attributes once, at construction, and any layout that moves the
 * bounds rebuilds the delegate.
 */
package com.dalnotra.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

import com.fendatro.lib.R;

/**
 * 扩大触摸热区的按钮
 *
 */
public class LargeTouchAreaButton extends Button {

	private final int TOUCH_ADDITION = 0;
	/**
	 * Margins are in pixels; the one-argument constructor leaves them all at 0, so the delegate
	 * matches the button's own bounds.
	 */
	private int mTouchAdditionBottom = TOUCH_ADDITION;
	private int mTouchAdditionLeft = TOUCH_ADDITION;
	private int mTouchAdditionRight = TOUCH_ADDITION;
	private int mTouchAdditionTop = TOUCH_ADDITION;

	/**
	 * Starting at -1 makes the first layout differ from the stored bounds, so it installs a
	 * delegate.
	 */
	private int mPreviousLeft = -1;
	private int mPreviousRight = -1;
	private int mPreviousBottom = -1;
	private int mPreviousTop = -1;

	public LargeTouchAreaButton(Context context) {
		super(context);
	}

	public LargeTouchAreaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LargeTouchAreaButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LargeTouchAreaView);

		// The shared addition becomes each side's default, so a side-specific attribute overrides
		// only that side; the cast drops any fraction of the pixel size.
		int addition = (int) a.getDimension(R.styleable.LargeTouchAreaView_addition, 0);

		mTouchAdditionBottom = addition;
		mTouchAdditionLeft = addition;
		mTouchAdditionRight = addition;
		mTouchAdditionTop = addition;


		mTouchAdditionBottom = (int) a.getDimension(R.styleable.LargeTouchAreaView_additionBottom, mTouchAdditionBottom);
		mTouchAdditionLeft = (int) a.getDimension(R.styleable.LargeTouchAreaView_additionLeft, mTouchAdditionLeft);
		mTouchAdditionRight = (int) a.getDimension(R.styleable.LargeTouchAreaView_additionRight, mTouchAdditionRight);
		mTouchAdditionTop = (int) a.getDimension(R.styleable.LargeTouchAreaView_additionTop, mTouchAdditionTop);
		a.recycle();

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Skipping unchanged bounds avoids building a new delegate on every layout pass.
		if ((left != mPreviousLeft) || (top != mPreviousTop) || (right != mPreviousRight) || (bottom != mPreviousBottom)) {
			mPreviousLeft = left;
			mPreviousTop = top;
			mPreviousRight = right;
			mPreviousBottom = bottom;

			View parent = (View) getParent();

			// Layout coordinates are relative to the parent, the space TouchDelegate uses; bounds
			// 10,20,110,60 with 8 on every side give the rect 2,12,118,68. The parent holds one
			// delegate, so this replaces any it had.
			parent.setTouchDelegate(new TouchDelegate(new Rect(left - mTouchAdditionLeft, top - mTouchAdditionTop, right + mTouchAdditionRight, bottom + mTouchAdditionBottom), this));
		}
	}
}
