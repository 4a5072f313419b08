/*
 * Shows a read-only summary of one comment: a heading with the commenter's name, four rating bars
 * and a text label under each bar. init inflates the layout and finds the views once. onStart
 * fills them from the CommentListItemBean each time the dialog starts. show applies the window
 * animation and position before the window appears.
 */
package com.fendatro.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fendatro.base.bean.CommentListItemBean;
import com.fendatro.lib.R;

public class FendatroScoreDialog extends Dialog {
	private TextView tv_top = null, tv_rb_label01 = null, tv_rb_label02 = null,
			tv_rb_label03 = null, tv_rb_label04 = null;
	private RatingBar rb01 = null, rb02 = null, rb03 = null, rb04 = null;
	private CommentListItemBean commentItem = null;

	public FendatroScoreDialog(Context context, CommentListItemBean commentItem) {
		super(context, R.style.dialog_content);
		this.commentItem = commentItem;
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_comment_score_dialog, null);
		setContentView(view);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		tv_top = (TextView) view.findViewById(R.id.comment_score_top_tv);

		rb01 = (RatingBar) view.findViewById(R.id.comment_score_rb01);
		// Indicator mode makes the bars display-only, so the user cannot change the scores.
		rb01.setIsIndicator(true);
		rb02 = (RatingBar) view.findViewById(R.id.comment_score_rb02);
		rb02.setIsIndicator(true);
		rb03 = (RatingBar) view.findViewById(R.id.comment_score_rb03);
		rb03.setIsIndicator(true);
		rb04 = (RatingBar) view.findViewById(R.id.comment_score_rb04);
		rb04.setIsIndicator(true);

		tv_rb_label01 = (TextView) view.findViewById(R.id.comment_score_rb01_tv);
		tv_rb_label02 = (TextView) view.findViewById(R.id.comment_score_rb02_tv);
		tv_rb_label03 = (TextView) view.findViewById(R.id.comment_score_rb03_tv);
		tv_rb_label04 = (TextView) view.findViewById(R.id.comment_score_rb04_tv);
	}

	@Override
	protected void onStart() {
		super.onStart();

		tv_top.setText(String.format("来自%s的评论信息", commentItem.getUser_name()));

		rb01.setRating(commentItem.getRm_score1());
		rb02.setRating(commentItem.getRm_score2());
		rb03.setRating(commentItem.getRm_score3());
		float score = 0;
		try {
			// The overall score arrives as a string; if parsing fails, the fourth bar and its
			// label fall back to 0.
			score = Float.parseFloat(commentItem.getRm_allsc());
		} catch (Exception e) {
		}
		rb04.setRating(score);

		refreshRBLabel(tv_rb_label01, commentItem.getRm_score1());
		refreshRBLabel(tv_rb_label02, commentItem.getRm_score2());
		refreshRBLabel(tv_rb_label03, commentItem.getRm_score3());
		refreshRBLabel(tv_rb_label04, score);
	}

	@Override
	public void show() {
		// windowDeploy runs before super.show so the animation style and position are in place
		// when the window first appears.
		windowDeploy();
		super.show();
	}

	/**
	 * Maps a rating to one of five labels in steps of one: 0 to 1 inclusive gives label01, above 1
	 * up to 2 gives label02, and so on, so 3.5 gives label04. A value below 0 or above 5 matches
	 * no branch and leaves the label unchanged.
	 */
	private void refreshRBLabel(TextView tv_label, float rating) {
		if (rating >= 0 && rating <= 1) {
			tv_label.setText(R.string.comment_score_label01);
		} else if (rating > 1 && rating <= 2) {
			tv_label.setText(R.string.comment_score_label02);
		} else if (rating > 2 && rating <= 3) {
			tv_label.setText(R.string.comment_score_label03);
		} else if (rating > 3 && rating <= 4) {
			tv_label.setText(R.string.comment_score_label04);
		} else if (rating > 4 && rating <= 5) {
			tv_label.setText(R.string.comment_score_label05);
		}
	}

	/**
	 * 设置窗口显示
	 */
	private void windowDeploy() {

		Window window = getWindow(); // 得到对话框窗口

		window.setWindowAnimations(R.style.popup_center); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = 0; // x小于0左移，大于0右移
		wl.y = 0; // y小于0上移，大于0下移
		window.setAttributes(wl);

	}
}
