/*
 * Gives a LinearLayout a height derived from its width and an aspect ratio, then measures the
 * children inside that exact size. The ratio comes from the same aspectX and aspectY attributes
 * declared for CustomScalingImageView, defaulting to 1:1. A ratio of 0:0 leaves measurement to
 * LinearLayout unchanged.
 */
package com.fendatro.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fendatro.lib.R;

public class CustomScalingLinearLayout extends LinearLayout {
	
	private static final int DEFAULT_ASPECT_X = 1;
	private static final int DEFAULT_ASPECT_Y = 1;
	
	private int aspectX = DEFAULT_ASPECT_X;
	private int aspectY = DEFAULT_ASPECT_Y;

	/**
	 * The attributes are read only through this constructor and the two-argument one; the
	 * one-argument constructor keeps 1:1.
	 */
	@SuppressLint("NewApi")
	public CustomScalingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CustomScalingImageView, defStyle, 0);

		aspectX = array.getInteger(R.styleable.CustomScalingImageView_aspectX,
				DEFAULT_ASPECT_X);

		aspectY = array.getInteger(R.styleable.CustomScalingImageView_aspectY,
				DEFAULT_ASPECT_Y);
		
		array.recycle();
	}


	public CustomScalingLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public CustomScalingLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 0:0 passes the parent's specs straight through, so layout_width and layout_height behave
		// as in a plain LinearLayout.
		if (aspectX == 0 && aspectY == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: width 400 with aspect 2:1 gives height 200. Children are measured at that size,
			// and aspectX 0 with aspectY not 0 divides by zero.
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(aspectY * width / aspectX, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * The new ratio is used on the next measure pass; nothing here requests one.
	 */
	public void setAspect(int x, int y) {
		aspectX = x;
		aspectY = y;
	}
	
}
