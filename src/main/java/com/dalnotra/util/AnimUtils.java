/*
 * Builds a linear RotateAnimation pivoting on the target's own centre that keeps its final angle
 * after it ends.
 */
package com.dalnotra.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 动画工具类
 */
public class AnimUtils {

	/**
	 * 绕view中心匀速旋转的动画，从fromDegrees转到toDegrees，用时duration毫秒。
	 * 只创建动画，由调用者设置重复并交给view。
	 */
	public static Animation rotate(View view, float fromDegrees, float toDegrees, long duration) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(duration);
		rotate.setInterpolator(new LinearInterpolator());
		// fillAfter holds the last frame, so a rotation from 0 to 180 degrees leaves the view
		// upside down.
		rotate.setFillAfter(true);
		return rotate;
	}
}
