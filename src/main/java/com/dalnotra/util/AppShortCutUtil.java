/*
 * Replaces a launcher shortcut with two broadcasts: an uninstall intent, then an install intent
 * with the same name and launch intent. The icon is decoded from a resource and, when a count is
 * given, overdrawn with a red circle holding that count. Both use launcher action strings, so the
 * result depends on the launcher handling those actions.
 */
package com.dalnotra.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * 桌面快捷方式：在应用图标右上角画上未读数的红色角标，并替换桌面上的快捷方式。
 */
public class AppShortCutUtil {

	private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/**
	 * 替换桌面快捷方式。
	 *
	 * @param context 上下文
	 * @param launchClass 点击快捷方式启动的Activity
	 * @param isShowNum 是否画角标；num为空或"0"时也不画
	 * @param num 角标上的数字，超过99显示"99+"
	 * @param isStroke 角标是否带白色描边
	 * @param title 快捷方式名称
	 * @param iconId 图标资源id
	 */
	public static void addNumShortCut(Context context, Class<?> launchClass, boolean isShowNum,
			String num, boolean isStroke, String title, int iconId) {
		// The removal and the re-add share this launch intent and the same title, so the removal
		// targets the shortcut that is then added back.
		Intent launchIntent = new Intent(context, launchClass);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// 先删除旧的快捷方式，再添加新的
		Intent remove = new Intent(ACTION_UNINSTALL);
		remove.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		remove.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		context.sendBroadcast(remove);

		Bitmap icon = drawIcon(context, iconId, isShowNum ? num : null, isStroke);
		Intent add = new Intent(ACTION_INSTALL);
		// duplicate=false asks the launcher not to add a second shortcut with the same name.
		add.putExtra("duplicate", false);
		add.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		// The drawn bitmap is preferred; if decoding failed, the plain resource reference is sent
		// instead.
		if (icon != null) {
			add.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		} else if (iconId != 0) {
			add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, iconId));
		}
		// 没有图标(iconId为0)时由桌面使用默认图标
		context.sendBroadcast(add);
	}

	private static Bitmap drawIcon(Context context, int iconId, String num, boolean isStroke) {
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), iconId);
		if (src == null) {
			return null;
		}
		// Decoded resources may be immutable, so drawing goes onto a mutable ARGB_8888 copy.
		Bitmap icon = src.copy(Bitmap.Config.ARGB_8888, true);
		if (icon == null || AbStrUtil.isEmpty(num) || "0".equals(num.trim())) {
			return icon;
		}
		String text = num.trim();
		try {
			// Counts above 99 become "99+"; text that is not an integer is drawn as given.
			if (Integer.parseInt(text) > 99) {
				text = "99+";
			}
		} catch (NumberFormatException ignore) {
		}
		int size = Math.min(icon.getWidth(), icon.getHeight());
		// The badge radius is 20% of the shorter side, with its centre one radius in from the
		// top-right corner. For example, a 96 px icon gets radius 19.2 centred at (76.8, 19.2).
		float radius = size * 0.2f;
		float cx = icon.getWidth() - radius;
		float cy = radius;

		Canvas canvas = new Canvas(icon);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (isStroke) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, radius, paint);
			// With a stroke, the white circle keeps the full radius and the red one shrinks by 2%
			// of the size (at least 1 px), leaving a white ring.
			radius -= Math.max(1f, size * 0.02f);
		}
		paint.setColor(Color.RED);
		canvas.drawCircle(cx, cy, radius, paint);

		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// Three-character text such as "99+" gets a smaller size so it fits inside the circle.
		textPaint.setTextSize(radius * (text.length() > 2 ? 0.9f : 1.2f));
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// Subtracting bounds.left and bounds.bottom corrects for the glyph box's offset from the
		// drawing origin, centring the visible text on (cx, cy).
		canvas.drawText(text, cx - bounds.width() / 2f - bounds.left,
				cy + bounds.height() / 2f - bounds.bottom, textPaint);
		return icon;
	}
}
