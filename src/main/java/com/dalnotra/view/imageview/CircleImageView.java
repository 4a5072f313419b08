/*
 * ImageView that draws its drawable as a circle instead of using ImageView's own drawing. onDraw
 * turns the drawable into a bitmap and scales it with a shader matrix to cover the largest circle
 * inside the padded area. It then fills that circle using an anti-aliased shader paint.
 */
package com.dalnotra.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按centerCrop缩放后裁成内切圆显示
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmapFromDrawable(getDrawable());
		if (bitmap == null) {
			return;
		}
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		if (contentWidth <= 0 || contentHeight <= 0) {
			return;
		}
		// The circle is centred in the padded area, with half of its shorter side as the radius,
		// so 100×60 content gives radius 30.
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;

		// centerCrop：按短边缩放铺满内切圆的外接正方形
		float side = radius * 2;
		// Cover scaling uses the larger ratio so the square is filled in both directions. A
		// 200×100 bitmap in a 60 px square gets max(0.3, 0.6) = 0.6, which makes it 120×60. dx and
		// dy then shift it so its centre meets the circle's centre.
		float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
		float dx = cx - bitmap.getWidth() * scale / 2f;
		float dy = cy - bitmap.getHeight() * scale / 2f;
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(dx, dy);

		// CLAMP only matters at the edges; after cover scaling the circle lies within the scaled
		// bitmap.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A ColorDrawable is a flat colour, so a 2×2 bitmap is enough once the shader stretches
		// it.
		int width = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
		int height = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			// Drawables without an intrinsic size are rendered at the view's size, at least 1×1,
			// so createBitmap gets positive dimensions.
			width = Math.max(getWidth(), 1);
			height = Math.max(getHeight(), 1);
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
