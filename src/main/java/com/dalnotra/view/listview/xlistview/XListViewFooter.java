/*
 * Footer view for the load-more list, made of an inner row holding a small progress bar and a hint
 * text. setState switches the text and spinner between normal, ready and loading. The pull
 * distance is stored as the row's bottom margin, and hide and show collapse or restore the row.
 */
package com.dalnotra.view.listview.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * XListView的加载更多脚：提示文字或进度圈。上拉时底边距增大，松手后收回。
 */
class XListViewFooter extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	/**
	 * The inner row; its LinearLayout params carry both the pull margin and the hide/show height.
	 */
	private final LinearLayout content;
	private final ProgressBar progressBar;
	private final TextView hintView;

	XListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);

		content = new LinearLayout(context);
		content.setOrientation(HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		int pad = dp(10);
		content.setPadding(pad, pad, pad, pad);
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		LayoutParams progressLp = new LayoutParams(dp(24), dp(24));
		progressLp.rightMargin = dp(8);
		content.addView(progressBar, progressLp);

		hintView = new TextView(context);
		hintView.setTextColor(Color.GRAY);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		hintView.setText("查看更多");
		content.addView(hintView);
	}

	private int dp(float value) {
		// Converts dp to px with rounding; 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Values other than READY and LOADING, STATE_NORMAL included, show the default hint without
	 * the spinner.
	 */
	void setState(int state) {
		switch (state) {
		case STATE_READY:
			progressBar.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("松开载入更多");
			break;
		case STATE_LOADING:
			progressBar.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("正在加载...");
			break;
		default:
			progressBar.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setText("查看更多");
			break;
		}
	}

	void setBottomMargin(int height) {
		// Negative margins are clamped to 0, so an upward delta or an overshooting animation never
		// pulls the row upward.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.bottomMargin = height;
		content.setLayoutParams(lp);
	}

	int getBottomMargin() {
		return ((LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	/** 收起（关闭加载更多时） */
	void hide() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// Both zero height and GONE are set so the row takes no space; show() restores
		// wrap_content and visibility.
		lp.height = 0;
		content.setLayoutParams(lp);
		content.setVisibility(View.GONE);
	}

	void show() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
		content.setVisibility(View.VISIBLE);
	}
}
