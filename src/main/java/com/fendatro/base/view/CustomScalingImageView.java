/*
 * Sizes an image view to a fixed width-to-height ratio taken from the aspectX and aspectY
 * attributes, defaulting to 1:1, and crops the image to fill that box. A ratio of 0:0 hands
 * measurement back to ImageView, with view bounds adjusted to the drawable.
 */
package com.fendatro.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fendatro.lib.R;

public class CustomScalingImageView extends ImageView {
	
	private static final int DEFAULT_ASPECT_X = 1;
	private static final int DEFAULT_ASPECT_Y = 1;
	
	private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;
	
	private int aspectX = DEFAULT_ASPECT_X;
	private int aspectY = DEFAULT_ASPECT_Y;

	/**
	 * The attributes and the crop scale type are applied only here, and this constructor is also
	 * reached from the two-argument one; the one-argument constructor keeps 1:1.
	 */
	public CustomScalingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.setScaleType(SCALE_TYPE);
		
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CustomScalingImageView, defStyle, 0);

		aspectX = array.getInteger(R.styleable.CustomScalingImageView_aspectX,
				DEFAULT_ASPECT_X);

		aspectY = array.getInteger(R.styleable.CustomScalingImageView_aspectY,
				DEFAULT_ASPECT_Y);
		
		// 0:0 in XML means the size follows the drawable; a later setAspect(0, 0) does not turn
		// this on.
		if (aspectX == 0 && aspectY == 0) {
			this.setAdjustViewBounds(true);
		}
		
		array.recycle();
	}

	public CustomScalingImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomScalingImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (aspectX == 0 && aspectY == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Height is derived from the width alone and truncated. For example, width 300 at 4:3
			// gives 3*300/4 = 225. The spec mode is not consulted.
			int width = MeasureSpec.getSize(widthMeasureSpec);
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
