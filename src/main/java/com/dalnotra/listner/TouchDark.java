/*
 * Darkens a pressed view with a translucent black SRC_ATOP color filter on its image (for an
 * ImageView) and on its background, and clears both on release or cancel. Returning false leaves
 * the event to the view's own click handling.
 */
package com.dalnotra.listner;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按下时让控件变暗，抬起或取消时恢复。不消费事件，点击照常触发。
 */
public class TouchDark implements View.OnTouchListener {

	/**
	 * Black at alpha 0x55 of 0xFF, roughly one-third opacity. SRC_ATOP keeps the tint inside
	 * already drawn pixels, so transparent areas stay clear.
	 */
	private static final int DARK = Color.argb(0x55, 0, 0, 0);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setDark(v, true);
			break;
		case MotionEvent.ACTION_UP:
		// Cancel is handled like up, so the view does not stay dark when a parent takes over the
		// gesture.
		case MotionEvent.ACTION_CANCEL:
			setDark(v, false);
			break;
		default:
			break;
		}
		return false;
	}

	private void setDark(View v, boolean dark) {
		if (v instanceof ImageView) {
			ImageView iv = (ImageView) v;
			if (dark) {
				iv.setColorFilter(DARK, PorterDuff.Mode.SRC_ATOP);
			} else {
				iv.clearColorFilter();
			}
		}
		Drawable bg = v.getBackground();
		if (bg != null) {
			if (dark) {
				bg.setColorFilter(DARK, PorterDuff.Mode.SRC_ATOP);
			} else {
				bg.clearColorFilter();
			}
		}
		// Forces a redraw so the filter change shows at once.
		v.invalidate();
	}
}
