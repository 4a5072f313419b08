package com.dalnotra.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左边是logo（一般是返回按钮），中间是标题与小标题，右边是可放任意控件的区域。
 */
public class AbTitleBar extends LinearLayout {

	private ImageView logoView;
	private LinearLayout titleLayout;
	private TextView titleTextBtn;
	private TextView titleSmallTextBtn;
	private LinearLayout rightLayout;

	public AbTitleBar(Context context) {
		this(context, null);
	}

	public AbTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// A generated id is set only when the layout gave none, so an id from XML is kept.
		if (getId() == View.NO_ID) {
			setId(View.generateViewId());
		}
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(dp(48));

		logoView = new ImageView(context);
		logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		logoView.setPadding(dp(10), 0, dp(10), 0);
		// The logo stays hidden until setLogo is called.
		logoView.setVisibility(View.GONE);
		addView(logoView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(VERTICAL);
		titleLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		titleTextBtn = new TextView(context);
		titleTextBtn.setTextColor(Color.WHITE);
		titleTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTextBtn.setSingleLine(true);
		titleTextBtn.setEllipsize(TextUtils.TruncateAt.END);
		titleLayout.addView(titleTextBtn, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		titleSmallTextBtn = new TextView(context);
		titleSmallTextBtn.setTextColor(Color.WHITE);
		titleSmallTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		titleSmallTextBtn.setSingleLine(true);
		titleSmallTextBtn.setVisibility(View.GONE);
		// 小标题有文字时才显示
		titleSmallTextBtn.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				titleSmallTextBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		titleLayout.addView(titleSmallTextBtn, new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Width 0 with weight 1 gives the title whatever space the logo and the right area leave,
		// so a long title is ellipsized instead of pushing the right area out.
		addView(titleLayout, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(HORIZONTAL);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(rightLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private int dp(float value) {
		// Rounds to the nearest pixel. For example, 48dp at density 1.5 is 72px, and 10dp at
		// density 1.75 is 17.5 + 0.5, which gives 18px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 左侧logo控件
	 */
	public ImageView getLogoView() {
		return logoView;
	}

	/**
	 * 设置logo图片并显示；resId不大于0时清空图片（位置保留）
	 */
	public void setLogo(int resId) {
		if (resId > 0) {
			logoView.setImageResource(resId);
		} else {
			logoView.setImageDrawable(null);
		}
		// The logo is shown even when resId is 0 or negative, keeping its padded space.
		logoView.setVisibility(View.VISIBLE);
	}

	public void setLogoOnClickListener(View.OnClickListener listener) {
		logoView.setOnClickListener(listener);
	}

	public TextView getTitleTextButton() {
		return titleTextBtn;
	}

	public TextView getTitleSmallTextButton() {
		return titleSmallTextBtn;
	}

	public void setTitleText(String text) {
		titleTextBtn.setText(text);
	}

	/**
	 * 标题文字大小，像素（如getDimension所得）
	 */
	public void setTitleTextSize(float px) {
		// A float argument selects this pixel overload, while an int such as 18 selects the sp
		// overload below, so the argument type decides the unit.
		titleTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	/**
	 * 标题文字大小，sp
	 */
	public void setTitleTextSize(int sp) {
		titleTextBtn.setTextSize(sp);
	}

	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	public void setTitleBarBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	/**
	 * 标题区域与右侧区域的对齐方式，如 (Gravity.CENTER, Gravity.CENTER)
	 */
	public void setTitleBarGravity(int titleGravity, int rightGravity) {
		// Vertical centering is always added to the caller's gravity.
		titleLayout.setGravity(titleGravity | Gravity.CENTER_VERTICAL);
		// Only the horizontal part is copied into each line's layout gravity, so the title and
		// subtitle align the same way inside the vertical layout.
		int horizontal = titleGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 0; i < titleLayout.getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) titleLayout.getChildAt(i).getLayoutParams();
			lp.gravity = horizontal;
			titleLayout.getChildAt(i).setLayoutParams(lp);
		}
		rightLayout.setGravity(rightGravity | Gravity.CENTER_VERTICAL);
	}

	/**
	 * 在右侧区域末尾添加控件
	 */
	public void addRightView(View view) {
		if (view == null) {
			return;
		}
		// A view already attached elsewhere is detached first, because a view can have only one
		// parent and addView would throw.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Every added view fills the bar's height.
		rightLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 清空右侧区域
	 */
	public void clearRightView() {
		rightLayout.removeAllViews();
	}
}
