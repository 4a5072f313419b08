/*
 * Converts dp to pixels by delegating straight to AbViewUtil.dip2px.
 */
package com.fendatro.base.utils;

import android.content.Context;

import com.dalnotra.util.AbViewUtil;

/**
 * 视图尺寸换算
 */
public class ViewUtils {

	/**
	 * dp转为像素（按当前屏幕密度，同AbViewUtil.dip2px）
	 */
	public static int dipToPX(Context context, int dip) {
		return AbViewUtil.dip2px(context, dip);
	}
}
