package com.dalnotra.view.util;

import android.app.Activity;
import android.view.View;

/**
 * 按id查找控件，返回类型由调用处推断，省去强制转换
 */
public class ViewFinder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(Activity activity, int id) {
		// The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		return (T) view.findViewById(id);
	}
}
