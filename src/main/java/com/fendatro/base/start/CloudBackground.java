/*
 * Draws a bitmap strip along the bottom edge of the screen and scrolls it sideways one pixel per
 * frame. The bitmap is drawn unscaled, since the source and destination rectangles have the same
 * size.
 */
package com.fendatro.base.start;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fendatro.base.ScreenManager;

/**
 * 欢迎背景
 */
public class CloudBackground {
	private Bitmap bitmap;
	/**
	 * Left edge of the source window inside the bitmap, in bitmap pixels.
	 */
	private int x = 0;

	private int width;
	private int height;

	public CloudBackground(Context context,int backgroundRes) {
		bitmap =  BitmapFactory.decodeResource(context.getResources(), backgroundRes);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	public void drawSelf(Canvas canvas) {
		
		Rect src = new Rect(x, 0, x + ScreenManager.screenWidth,height);
		
		RectF dst = new RectF(0, ScreenManager.screenHeight - height,ScreenManager.screenWidth,ScreenManager.screenHeight);
		
		canvas.drawBitmap(bitmap, src, dst, null);
		
		move();
	}

	private void move() {
		x = x + 1;
		// Wraps before the window passes the bitmap's right edge. Example: a 2000 px bitmap on a
		// 1080 px screen draws x from 0 to 919, and x is reset when it reaches 920.
		if (x >= width - ScreenManager.screenWidth) {
			x = 0;
		}
	}
}
