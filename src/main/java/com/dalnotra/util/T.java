/*
 * Shows toasts through three static Toast objects, each created on first use and reused
 * afterwards: one for text, one for a caller-supplied view and one for an icon layout. A new
 * message updates the same Toast instead of creating another, and hideToast cancels whichever of
 * the three exist. Each static field keeps the Context it was first made with.
 */
package com.dalnotra.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class T {
	/**
	 * Shared by every text method. Only the first call's duration takes effect, because later
	 * calls change just the text, so a showLong after a showShort still uses the short duration.
	 */
	private static Toast	textToast;

	private static Toast	viewToast;

	private static Toast	iconToast;

	public static void showShort(Context context, CharSequence message) {
		if (textToast == null) {
			textToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			textToast.setText(message);
		}
		textToast.show();
	}

	/**
	 * Here message is a string resource id, as in the other int-message overloads.
	 */
	public static void showShort(Context context, int message) {
		if (textToast == null) {
			textToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			textToast.setText(message);
		}
		textToast.show();
	}

	public static void showLong(Context context, CharSequence message) {
		if (textToast == null) {
			textToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			textToast.setText(message);
		}
		textToast.show();
	}

	public static void showLong(Context context, int message) {
		if (textToast == null) {
			textToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		} else {
			textToast.setText(message);
		}
		textToast.show();
	}

	public static void show(Context context, CharSequence message) {
		if (textToast == null) {
			textToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			textToast.setText(message);
		}
		textToast.show();
	}

	public static void show(Context context, CharSequence message, int duration) {
		if (textToast == null) {
			textToast = Toast.makeText(context, message, duration);
		} else {
			textToast.setText(message);
		}
		textToast.show();
	}

	public static void show(Context context, int message, int duration) {
		if (textToast == null) {
			textToast = Toast.makeText(context, message, duration);
		} else {
			textToast.setText(message);
		}
		textToast.show();

	}

	public static void show(Context context, View view) {
		if (viewToast == null) {
			// Created with empty text only to obtain a Toast; setView then replaces its content
			// with the caller's view.
			viewToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		viewToast.setView(view);
		viewToast.show();
	}

	/**
	 * Assumes the default toast view is a LinearLayout whose first child is a TextView. The icon
	 * becomes that view's background and the text is cleared.
	 */
	@SuppressWarnings("deprecation")
	public static void show(Context context, int icon) {
		if (iconToast == null) {
			iconToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		iconToast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) iconToast.getView();
		TextView tv = (TextView) toastView.getChildAt(0);
		tv.setText("");
		tv.setBackgroundResource(icon);
		iconToast.show();
	}

	/**
	 * Shares iconToast with the icon-only method, so the top drawable and centred gravity set here
	 * stay on the toast for later calls.
	 */
	@SuppressWarnings("deprecation")
	public static void show(Context context, String msg, int icon) {
		if (iconToast == null) {
			iconToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		}
		iconToast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) iconToast.getView();
		TextView tv = (TextView) toastView.getChildAt(0);
		tv.setText(msg);
		// setCompoundDrawablesWithIntrinsicBounds sets the drawable's bounds from its intrinsic
		// size, so the icon is drawn above the text.
		tv.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(icon), null, null);
		tv.setGravity(Gravity.CENTER);
		iconToast.show();
	}

	// 隐藏
	public static void hideToast() {
		if (textToast != null) {
			textToast.cancel();
		}
		if (viewToast != null) {
			viewToast.cancel();
		}
		if (iconToast != null) {
			iconToast.cancel();
		}
	}

}
