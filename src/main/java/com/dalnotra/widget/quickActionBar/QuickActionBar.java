package com.dalnotra.widget.quickActionBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 横向排列的快捷操作条：深色圆角背景，各项之间有分隔线。
 * 优先显示在anchor上方并水平居中，上方放不下时显示在下方。
 */
public class QuickActionBar extends QuickActionWidget {

	public QuickActionBar(Context context) {
		super(context);
	}

	private int dp(float value) {
		return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected View createContentView(List<QuickAction> actions) {
		LinearLayout bar = new LinearLayout(mContext);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.argb(0xE6, 0x33, 0x33, 0x33));
		bg.setCornerRadius(dp(4));
		bar.setBackgroundDrawable(bg);
		for (int i = 0; i < actions.size(); i++) {
			// A divider goes before every item except the first, so n items get n − 1 dividers.
			if (i > 0) {
				View divider = new View(mContext);
				divider.setBackgroundColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
				LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(1, dp(20));
				dlp.gravity = Gravity.CENTER_VERTICAL;
				bar.addView(divider, dlp);
			}
			QuickAction action = actions.get(i);
			TextView item = new TextView(mContext);
			item.setText(action.mTitle);
			item.setTextColor(Color.WHITE);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			item.setGravity(Gravity.CENTER);
			item.setPadding(dp(14), dp(10), dp(14), dp(10));
			if (action.mDrawable != null) {
				// setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
				// each time.
				action.mDrawable.setBounds(0, 0, action.mDrawable.getIntrinsicWidth(),
						action.mDrawable.getIntrinsicHeight());
				item.setCompoundDrawables(null, action.mDrawable, null, null);
			}
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performClick(position);
				}
			});
			bar.addView(item, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return bar;
	}

	@Override
	protected int[] computePosition(Rect anchorRect, int width, int height) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int x = anchorRect.centerX() - width / 2;
		// Keeps the bar on screen. For example, anchor centre 40 with width 200 gives x = −60,
		// which becomes 0. On a 720px screen, centre 700 gives 600, which becomes 520.
		x = Math.max(0, Math.min(x, dm.widthPixels - width));
		int y = anchorRect.top - height;
		// The bar moves below the anchor only when it would start above the screen top; the bottom
		// edge is not checked.
		if (y < 0) {
			y = anchorRect.bottom;
		}
		return new int[] { x, y };
	}
}
