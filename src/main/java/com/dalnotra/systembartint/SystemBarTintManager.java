/*
 * Adds a hidden, full-width view of status-bar height at the top of the activity's decor view and
 * pads the content view down by the same height, so the view sits behind a translucent status bar.
 * setStatusBarTintEnabled shows or hides it, setStatusBarTintResource colors it only while it is
 * enabled, and setStatusBarDarkMode toggles dark status icons on API 23 and above.
 */
package com.dalnotra.systembartint;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏着色：在窗口的DecorView顶部放一块与状态栏等高的View，给它设置颜色。
 * 需要窗口已设置FLAG_TRANSLUCENT_STATUS。
 */
public class SystemBarTintManager {

	private final View statusBarTintView;
	private boolean statusBarTintEnabled = false;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		decorView.addView(statusBarTintView);
		// 内容从状态栏下方开始，不被着色View遮住
		decorView.findViewById(android.R.id.content).setPadding(0, params.height, 0, 0);
	}

	private static int getStatusBarHeight(Resources res) {
		// Looks up the platform status_bar_height dimension by name. If it is absent the height is
		// 0, so neither the tint view nor the content padding takes any space.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * 是否显示状态栏着色
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * 状态栏颜色，参数为颜色或drawable资源id
	 */
	public void setStatusBarTintResource(int res) {
		// A resource passed while tinting is disabled is dropped, not stored, so enable tinting
		// before setting the color.
		if (statusBarTintEnabled) {
			statusBarTintView.setBackgroundResource(res);
		}
	}

	/**
	 * 状态栏图标与文字是否用深色（Android 6.0及以上有效）
	 */
	public void setStatusBarDarkMode(boolean darkMode, Activity activity) {
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		if (darkMode) {
			// LIGHT_STATUS_BAR requests dark icons. Only that bit is changed; the other system UI
			// flags are kept.
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}
}
