/*
 * Pull-to-refresh header built from an outer container and a fixed-height panel pinned to its
 * bottom. The container's layout height is the visible height, so as it grows from 0 the panel is
 * revealed from its lower edge. The panel holds an arrow or spinner beside the hint text and the
 * last-update time. setState swaps the arrow for the spinner and rotates the arrow between down
 * and up, while the list drives both the height and the state.
 */
package com.dalnotra.view.listview.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * XListView的下拉刷新头：箭头或进度圈、提示文字、上次刷新时间。
 * 可见高度由setVisiableHeight控制，0时完全收起。
 */
class XListViewHeader extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private static final int ROTATE_DURATION = 180;

	private final RelativeLayout container;
	private final View content;
	private final ImageView arrowView;
	private final ProgressBar progressBar;
	private final TextView hintView;
	private final LinearLayout timeLayout;
	private final TextView timeView;
	private final Animation rotateUp;
	private final Animation rotateDown;
	/**
	 * Full panel height of 60 dp, which is 120 px at density 2. The list compares the visible
	 * height with it to choose between the ready and normal states.
	 */
	private final int contentHeight;
	private int state = STATE_NORMAL;

	XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		contentHeight = dp(60);

		container = new RelativeLayout(context);
		// Starts at height 0, so the header stays collapsed until setVisiableHeight grows it.
		addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);

		RelativeLayout inner = new RelativeLayout(context);
		RelativeLayout.LayoutParams innerLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, contentHeight);
		// Bottom alignment keeps the texts at the lower edge while the container is shorter than
		// the panel.
		innerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(inner, innerLp);
		content = inner;

		LinearLayout texts = new LinearLayout(context);
		// A generated id lets the arrow and the spinner be placed to the left of the text block.
		texts.setId(View.generateViewId());
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams textsLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textsLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		inner.addView(texts, textsLp);

		hintView = new TextView(context);
		hintView.setTextColor(Color.GRAY);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		hintView.setText("下拉刷新");
		texts.addView(hintView);

		timeLayout = new LinearLayout(context);
		timeLayout.setOrientation(HORIZONTAL);
		timeLayout.setVisibility(View.GONE);
		TextView timeLabel = new TextView(context);
		timeLabel.setTextColor(Color.GRAY);
		timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		timeLabel.setText("上次更新时间：");
		timeView = new TextView(context);
		timeView.setTextColor(Color.GRAY);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		timeLayout.addView(timeLabel);
		timeLayout.addView(timeView);
		texts.addView(timeLayout);

		arrowView = new ImageView(context);
		arrowView.setImageResource(android.R.drawable.arrow_down_float);
		RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		arrowLp.addRule(RelativeLayout.LEFT_OF, texts.getId());
		arrowLp.addRule(RelativeLayout.CENTER_VERTICAL);
		arrowLp.rightMargin = dp(25);
		inner.addView(arrowView, arrowLp);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// The spinner sits in the arrow's spot and is shown only while refreshing.
		progressBar.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(dp(30), dp(30));
		progressLp.addRule(RelativeLayout.LEFT_OF, texts.getId());
		progressLp.addRule(RelativeLayout.CENTER_VERTICAL);
		progressLp.rightMargin = dp(20);
		inner.addView(progressBar, progressLp);

		rotateUp = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(ROTATE_DURATION);
		// fillAfter keeps the arrow at its final angle after the animation ends, so it stays
		// pointing up in the ready state.
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(ROTATE_DURATION);
		rotateDown.setFillAfter(true);
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 完全展开时内容的高度 */
	int getContentHeight() {
		return contentHeight;
	}

	int getState() {
		return state;
	}

	void setState(int newState) {
		// The list calls setState on every move event, so repeating the current state is ignored
		// rather than restarting the arrow animation.
		if (newState == state) {
			return;
		}
		if (newState == STATE_REFRESHING) {
			// Clearing the animation removes any rotation kept by fillAfter from the arrow it
			// hides.
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		switch (newState) {
		case STATE_NORMAL:
			// Only a return from READY rotates the arrow back down; leaving REFRESHING just resets
			// it, since the arrow was hidden.
			if (state == STATE_READY) {
				arrowView.startAnimation(rotateDown);
			} else {
				arrowView.clearAnimation();
			}
			hintView.setText("下拉刷新");
			break;
		case STATE_READY:
			// Clearing first makes the up-rotation start from the resting downward angle.
			arrowView.clearAnimation();
			arrowView.startAnimation(rotateUp);
			hintView.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			hintView.setText("正在加载...");
			break;
		default:
			break;
		}
		state = newState;
	}

	void setVisiableHeight(int height) {
		// Negative heights are clamped to 0, the fully collapsed state.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	int getVisiableHeight() {
		// Reads the layout height directly. It is 0 or more, because after construction only
		// setVisiableHeight changes it.
		return container.getLayoutParams().height;
	}

	/** 关闭下拉刷新时隐藏内容 */
	void setContentVisible(boolean visible) {
		// INVISIBLE keeps the panel's space, so a header that is still shown keeps its height but
		// with empty content.
		content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	void setRefreshTime(String time) {
		timeView.setText(time);
		// With no tag set, the time row shows only when the text is non-empty. After
		// setRefreshTimeVisible the tag freezes its visibility, and text changes no longer toggle
		// it.
		if (timeLayout.getTag() == null) {
			timeLayout.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	/** 显式设置刷新时间行的可见性后，不再随时间文字自动显示或隐藏 */
	void setRefreshTimeVisible(int visibility) {
		// The tag stores the chosen visibility; setRefreshTime only checks whether a tag is
		// present.
		timeLayout.setTag(Integer.valueOf(visibility));
		timeLayout.setVisibility(visibility);
	}
}
