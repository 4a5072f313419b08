/*
 * Gives a RelativeLayout a height derived from its width and an aspect ratio, measures the
 * children inside that exact size, and then fixes the measured size to that pair. The ratio is
 * read from the aspectX and aspectY attributes, defaulting to 1:1. A ratio of 0:0 leaves
 * measurement to RelativeLayout.
 */
package com.fendatro.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fendatro.lib.R;

public class CustomScalingRelativeLayout extends RelativeLayout {
	
	private static final int DEFAULT_ASPECT_X = 1;
	private static final int DEFAULT_ASPECT_Y = 1;
	
	private int aspectX = DEFAULT_ASPECT_X;
	private int aspectY = DEFAULT_ASPECT_Y;

	/**
	 * This constructor reads no attributes, unlike the two-argument one, so a view created through
	 * it keeps 1:1 until setAspect is called.
	 */
	public CustomScalingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomScalingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CustomScalingImageView);

		aspectX = array.getInteger(R.styleable.CustomScalingImageView_aspectX,
				DEFAULT_ASPECT_X);

		aspectY = array.getInteger(R.styleable.CustomScalingImageView_aspectY,
				DEFAULT_ASPECT_Y);
		
		array.recycle();
	}

	public CustomScalingRelativeLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspectX == 0 && aspectY == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: width 360 with aspect 16:9 gives 9*360/16 = 202. The children are
			// measured and laid out within that exact size.
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(aspectY * width / aspectX, MeasureSpec.EXACTLY));
			// Sets the same pair again after RelativeLayout has measured, so the stored size is
			// exactly the width by the computed height.
			setMeasuredDimension(width, aspectY * width / aspectX);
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
