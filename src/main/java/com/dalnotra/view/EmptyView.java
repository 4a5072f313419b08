/*
 * Builds a full-size, initially hidden placeholder that stacks an optional icon above an optional
 * message, centred on screen. Callers fill the two children through the setters or the getters,
 * and each setter shows its child only when given content: empty text, a null image or a
 * non-positive resource id hides it.
 */
package com.dalnotra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;

/**
 * 空数据视图
 * 提示信息、图标
 *
 *
 */
public class EmptyView extends LinearLayout {

	private TextView tv;

	private ImageView iv;

	public EmptyView(Context context) {
		super(context);
		init(context);

		// Filling the parent and being clickable lets the placeholder cover the content area and
		// take taps there while it is shown.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setClickable(true);
		setFocusable(true);
		setBackgroundDrawable(null);


		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		// Starts hidden, so callers must make it visible themselves.
		setVisibility(View.GONE);
	}

	private void init(Context context) {
		initImageView(context);
		initTextView(context);
		// Runs after both children exist; the icon is added first, so it sits above the text in
		// the vertical layout.
		addView();
	}

	private void initImageView(Context context) {
		iv = new ImageView(context);
		iv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		iv.setVisibility(View.GONE);
	}

	private void initTextView(Context context) {
		tv = new TextView(context);
		tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setVisibility(View.GONE);
	}

	/**
	 * 处理视图重复添加
	 */
	private void addView() {
		// Removing first lets a repeated call re-add the same children instead of failing because
		// they already have this parent.
		removeView(iv);
		removeView(tv);
		addView(iv);
		addView(tv);
	}

	public ImageView getIconView() {
		return iv;
	}

	public TextView getTextView() {
		return tv;
	}

	public void setText(int res) {
		setText(getContext().getResources().getString(res));
	}

	public void setText(String text) {
		if (AbStrUtil.isEmpty(text)) {
			tv.setVisibility(GONE);
		} else {
			tv.setVisibility(VISIBLE);
			tv.setText(text);
		}
	}

	public void setTextSize(float size) {
		tv.setTextSize(size);
	}

	public void setTextPadding(int left, int top, int right, int bottom) {
		tv.setPadding(left, top, right, bottom);
	}

	public void setIcon(int resId) {
		// Zero or a negative id hides the icon instead of loading an image.
		if (resId > 0) {
			iv.setVisibility(VISIBLE);
			iv.setImageResource(resId);
		} else {
			iv.setVisibility(GONE);
		}
	}

	public void setIcon(Drawable drawable) {
		if (drawable != null) {
			iv.setVisibility(VISIBLE);
			iv.setImageDrawable(drawable);
		} else {
			iv.setVisibility(GONE);
		}
	}

	public void setIcon(Bitmap bmp) {
		if (bmp != null) {
			iv.setVisibility(VISIBLE);
			iv.setImageBitmap(bmp);
		} else {
			iv.setVisibility(GONE);
		}
	}
}
