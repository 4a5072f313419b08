/*
 * Builds a bottom-anchored list dialog with one red text button per string given to the
 * constructor, plus a separate cancel button, and reports which button was tapped. The constructor
 * does all the setup: it inflates the layout, styles the window, and adds buttons and dividers in
 * the order of the strings, so a tapped button's index equals its string's index. Callers then
 * attach an item listener and call show. Tapping an item or cancel dismisses the dialog.
 */
package com.fendatro.guide.application.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbViewUtil;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.ScreenManager;
import com.fendatro.guide.R;

/**
 * 自定义按钮点击Dialog
 * 
 */
public class DefriendAndReportDialogUtil implements OnClickListener {

	/** 弹出来的diaolog保留两边的边距 */
	private int dialogPadding = 40;
	/** 窗口的宽度 */
	public int diaplayWidth = 320;
	/** 窗口的高度 */
	public int diaplayHeight = 480;

	private Dialog mBottomDialog = null;
	private View dialogView = null;
	private LinearLayout contentView = null;
	private String strs[] = null;
	private TextView[] btns = null;
	private OnItemClickListener listener = null;

	public DefriendAndReportDialogUtil(Activity activity, String... strs) {
		// The screen size replaces the 320 by 480 defaults so the width follows the device; for
		// example, a 1080 px wide screen gives a window 1040 px wide after the 40 px padding.
		this.diaplayWidth = ScreenManager.screenWidth;
		this.diaplayHeight = ScreenManager.screenHeight;
		this.strs = strs;
		init(activity);
	}

	private void init(Context context) {
		creatDialog(context);
		dialogView.findViewById(R.id.defriend_and_report_dialog_cancel_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// These run after creatDialog, so they override the setCanceledOnTouchOutside(false) set
		// while styling the window; the dialog can then be closed with the back key or by an
		// outside tap.
		mBottomDialog.setCancelable(true);
		mBottomDialog.setCanceledOnTouchOutside(true);
	}

	private void creatDialog(Context context) {
		dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_defriend_and_report, null);
		contentView = (LinearLayout) ViewFinder.findViewById(dialogView, R.id.defriend_and_report_dialog_content);
		if (mBottomDialog == null) {
			mBottomDialog = new Dialog(context, R.style.loading_dialog);
			setDialogLayoutParams(mBottomDialog, dialogPadding, Gravity.BOTTOM);
		}
		initContentView(context);
		mBottomDialog.setContentView(dialogView, new LinearLayout.LayoutParams(diaplayWidth - dialogPadding, LayoutParams.WRAP_CONTENT));
	}

	private void initContentView(Context context) {
		// Each string yields one button followed by an optional divider; an empty array yields a
		// dialog holding only the cancel button.
		btns = new TextView[strs.length];
		for (int i = 0; i < strs.length; i++) {
			btns[i] = getCustomButton(context, i);
			btns[i].setOnClickListener(this);
			contentView.addView(btns[i]);
			View view = getDivideView(context, i);
			if (view != null) {
				contentView.addView(view);
			}
		}
	}

	private TextView getCustomButton(Context context, int position) {
		TextView btn = new TextView(context);
		btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AbViewUtil.dip2px(context, 50)));
		// Each button's background follows its place in the list: with three strings the buttons
		// get the top, middle and bottom shapes, and a single string gets the full shape from the
		// first branch.
		if (position == 0) {
			if (strs.length == 1) {
				btn.setBackgroundResource(R.drawable.selector_white_gray_full);
			} else {
				btn.setBackgroundResource(R.drawable.selector_white_gray_top);
			}
		} else if (position == strs.length - 1) {
			if (strs.length == 1) {
				btn.setBackgroundResource(R.drawable.selector_white_gray_full);
			} else {
				btn.setBackgroundResource(R.drawable.selector_white_gray_bottom);
			}
		} else {
			btn.setBackgroundResource(R.drawable.selector_white_gray_middle);
		}
		btn.setTextColor(context.getResources().getColor(R.color.red_light));
		btn.setTextSize(18);
		btn.setIncludeFontPadding(false);
		btn.setText(strs[position]);
		btn.setGravity(Gravity.CENTER);
		return btn;
	}

	private View getDivideView(Context context, int position) {
		View view = null;
		// A one-pixel line follows every button except the last, so three strings give two
		// dividers and a single string gives none.
		if (position == 0) {
			if (strs.length != 1) {
				view = new View(context);
				view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				view.setBackgroundColor(context.getResources().getColor(R.color.line_gray));
			}
		} else if (position == strs.length - 1) {
			if (strs.length == 1) {

			}
		} else {
			view = new View(context);
			view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
			view.setBackgroundColor(context.getResources().getColor(R.color.line_gray));
		}
		return view;
	}

	// 设置dialog的一些基本的参数
	private void setDialogLayoutParams(Dialog dialog, int padding, int location) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		window.setGravity(location);
		lp.width = diaplayWidth - padding;
		lp.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		lp.alpha = 1f;
		lp.dimAmount = 0f; // 去背景遮盖
		window.setAttributes(lp);
		window.setWindowAnimations(android.R.style.Animation_Dialog);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示dialog
	 */
	public void show() {
		mBottomDialog.show();
	}

	public void dismiss() {
		mBottomDialog.dismiss();
	}

	/**
	 * 设置条目的监听事件
	 */
	public DefriendAndReportDialogUtil setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.listener = itemClickListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity. The dialog is dismissed before the listener runs, and
		// the listener gets the index as both position and id, with a null parent view.
		for (int i = 0; i < btns.length; i++) {
			if (v == btns[i]) {
				dismiss();
				if (listener != null) {
					listener.onItemClick(null, btns[i], i, i);
				}
			}
		}
	}

}
