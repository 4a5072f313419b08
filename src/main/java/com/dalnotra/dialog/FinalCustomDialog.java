/*
 * A Dialog that inflates a fixed layout with a title bar, a scrollable message, a replaceable
 * content area and up to two bottom buttons. Setters chain by returning this; those that touch
 * views apply at once, while title text, button texts, listeners and background ids are only
 * stored and take effect in onStart when the dialog is shown. onStart decides which buttons and
 * divider to show from which listeners are set, then lets any explicit background replace the
 * default drawables. Button clicks are forwarded to the stored DialogInterface listeners, and
 * dismiss hides the soft keyboard first.
 */
package com.dalnotra.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.lib.R;

/**
 * 自定义Dialog
 *
 */
public class FinalCustomDialog  extends Dialog implements View.OnClickListener{

	// 上下文
	protected Context mContext;
	// 显示内容视图
	private View main_bg;
	// 布局
	private LinearLayout bottomLayout, titleLayout, contentLayout;
	// 主标题
	private TextView tv_title;
	// 主消息内容
	private TextView tv_msg;
	// 底部按钮分割线,两个按钮时显示
	private View view_devide;
	// 底部按钮
	private Button btn_ok, btn_cancel;
	
	/**
	 * Stored and applied in onStart; a null listener means that button is hidden.
	 */
	private String titleText = null;
	private String mPositiveText = null;
	private String mNegativeText = null;
	private DialogInterface.OnClickListener mPositiveButtonListener = null;
	private DialogInterface.OnClickListener mNegativeButtonListener = null;
	/**
	 * 0 means no custom background, so onStart keeps its default drawable for that button.
	 */
	private int mPositiveBackgroundId = 0;
	private int mNegativeBackgroundId = 0;
	
	public FinalCustomDialog(Context context) {
		super(context, R.style.dialog_content);
		this.mContext = context;
		initView();
	}

	public FinalCustomDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
		initView();
	}
	// 初始化视图
	private final void initView() {
		final View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_layout, null);
		main_bg = v.findViewById(R.id.dialog_main);
		titleLayout = (LinearLayout) v.findViewById(R.id.custom_dialog_title_layout);
		tv_title = (TextView) v.findViewById(R.id.custom_dialog_title_tv);
		contentLayout = (LinearLayout) v.findViewById(R.id.custom_dialog_content_layout);
		tv_msg = (TextView) v.findViewById(R.id.custom_dialog_content_tv);
		// Lets a message longer than the text view scroll inside it.
		tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
		bottomLayout = (LinearLayout)v.findViewById(R.id.custom_dialog_bottom_layout);
		view_devide = v.findViewById(R.id.dialog_devide_line);
		btn_cancel = (Button) v.findViewById(R.id.btn_dialog_cancel);
		btn_ok = (Button) v.findViewById(R.id.btn_dialog_ok);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		
		// Must come before setContentView, which is why the window feature is requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(v);
		// The back key cancels the dialog, but touches outside it do not.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		
	}

	// #############################
	// 对外提供设置UI控件的方法,
	// 便于调用者更好的自定义UI
	// #############################
	public FinalCustomDialog setDialogBackgroundColor(int color) {
		main_bg.setBackgroundColor(color);
		return this;
	}

	public FinalCustomDialog setDialogBackgroundResource(int resid) {
		main_bg.setBackgroundResource(resid);
		return this;
	}
	
	public FinalCustomDialog setTitleHeight(int height){
		// Changes the params the layout already gave titleLayout; height is in pixels.
		ViewGroup.LayoutParams lp=titleLayout.getLayoutParams();
		lp.height=height;
		titleLayout.setLayoutParams(lp);
		return this;
	}
	
	public FinalCustomDialog setTitleText(String title) {
		// Only stored; the title bar shows it at the next onStart, so calling this after show has
		// no visible effect until the dialog is shown again.
		titleText = title;
		return this;
	}

	public FinalCustomDialog setTitleText(int titleId) {
		// Resolved through this class's getResources, which uses the context passed to the
		// constructor.
		titleText = getResources().getString(titleId);
		return this;
	}

	public FinalCustomDialog setTitleTextColor(int color) {
		tv_title.setTextColor(color);
		return this;
	}

	public FinalCustomDialog setTitleTextSize(float textSize) {
		tv_title.setTextSize(textSize);
		return this;
	}

	public FinalCustomDialog setMessageText(String message) {
		// Unlike the title, the message is written to its view immediately.
		tv_msg.setText(message);
		return this;
	}

	public FinalCustomDialog setMessageText(int messageId) {
		tv_msg.setText(messageId);
		return this;
	}

	public FinalCustomDialog setMessageTextColor(int color) {
		tv_msg.setTextColor(color);
		return this;
	}

	public FinalCustomDialog setMessageTextSize(float textSize) {
		tv_msg.setTextSize(textSize);
		return this;
	}
	
	public FinalCustomDialog setMessageTextGravity(int gravity) {
		tv_msg.setGravity(gravity);
		return this;
	}

	/**
	 * The unqualified OnClickListener is the DialogInterface one inherited through Dialog; passing
	 * null leaves the positive button hidden at onStart.
	 */
	public FinalCustomDialog setPositiveButton(String text, final OnClickListener l) {
		mPositiveText = text;
		mPositiveButtonListener = l;
		return this;
	}

	/**
	 * The background set here replaces the drawable that onStart would otherwise apply to the
	 * visible button.
	 */
	public FinalCustomDialog setPositiveButton(String text, int backgroundId, final OnClickListener l) {
		btn_ok.setBackgroundResource(backgroundId);
		mPositiveBackgroundId = backgroundId;
		 
		return setPositiveButton(text, l);
	}

	public FinalCustomDialog setPositiveButtonTextColor(int color) {
		btn_ok.setTextColor(color);
		return this;
	}

	public FinalCustomDialog setPositiveButtonTextColor(ColorStateList color) {
		btn_ok.setTextColor(color);
		return this;
	}

	public FinalCustomDialog setPositiveButtonTextSize(float textSize) {
		btn_ok.setTextSize(textSize);
		return this;
	}

	public FinalCustomDialog setNegativeButton(String text, final OnClickListener l) {
		mNegativeText = text;
		mNegativeButtonListener = l;
		
		return this;
	}

	/**
	 * Same as the positive variant: the id is kept so onStart reapplies it after its default
	 * drawables.
	 */
	public FinalCustomDialog setNegativeButton(String text, int backgroundId, final OnClickListener l) {
		btn_cancel.setBackgroundResource(backgroundId);
		mNegativeBackgroundId = backgroundId;
		return setNegativeButton(text, l);
	}

	public FinalCustomDialog setNegativeButtonTextColor(int color) {
		btn_cancel.setTextColor(color);
		return this;
	}

	public FinalCustomDialog setNegativeButtonTextColor(ColorStateList color) {
		btn_cancel.setTextColor(color);
		return this;
	}

	public FinalCustomDialog setNegativeButtonTextSize(float textSize) {
		btn_cancel.setTextSize(textSize);
		return this;
	}
	
	public FinalCustomDialog setCustomContent(View contentView) {
		// Views without params get MATCH_PARENT width and WRAP_CONTENT height; everything
		// contentLayout held before is removed, so only this view remains.
		if(contentView.getLayoutParams()==null){
			contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		contentLayout.removeAllViews();
		contentLayout.addView(contentView);
		return this;
	}
	
	public FinalCustomDialog setCustomContent(View contentView,ViewGroup.LayoutParams layoutParams) {
		contentView.setLayoutParams(layoutParams);
		contentLayout.removeAllViews();
		contentLayout.addView(contentView);
		return this;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Four cases by listener: both shows both buttons with the divider and left/right corner
		// drawables; one shows only that button with the full-width bottom drawable; none hides
		// the bottom bar. E.g. only a negative listener gives btn_ok GONE and btn_cancel VISIBLE
		// with selector_white_gray_bottom.
		if (mPositiveButtonListener != null && mNegativeButtonListener != null) {
			bottomLayout.setVisibility(View.VISIBLE);
			view_devide.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.VISIBLE);
			
			btn_cancel.setBackgroundResource(R.drawable.selector_white_gray_left_bottom);
			btn_ok.setBackgroundResource(R.drawable.selector_white_gray_right_bottom);
		}else if(mPositiveButtonListener!=null){
			bottomLayout.setVisibility(View.VISIBLE);
			view_devide.setVisibility(View.GONE);
			btn_ok.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.GONE);
			
			btn_ok.setBackgroundResource(R.drawable.selector_white_gray_bottom);
		}else if(mNegativeButtonListener!=null){
			bottomLayout.setVisibility(View.VISIBLE);
			view_devide.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.VISIBLE);
			
			btn_cancel.setBackgroundResource(R.drawable.selector_white_gray_bottom);
		}else {
			bottomLayout.setVisibility(View.GONE);
			view_devide.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
		}
		// Applied after the defaults above so an explicit background wins, even on a button that
		// is hidden.
		if (mPositiveBackgroundId != 0) {
			btn_ok.setBackgroundResource(mPositiveBackgroundId);
		}
		if (mNegativeBackgroundId != 0) {
			btn_cancel.setBackgroundResource(mNegativeBackgroundId);
		}
		
		// An empty title hides the whole title bar rather than showing a blank one.
		if(AbStrUtil.isEmpty(titleText)){
			titleLayout.setVisibility(View.GONE);
		}else {
			titleLayout.setVisibility(View.VISIBLE);
			tv_title.setText(titleText);
		}

		// Texts are set even when null; whether a button shows depends only on its listener, not
		// on its text.
		btn_ok.setText(mPositiveText);
		btn_cancel.setText(mNegativeText);
	}
	
	/**
	 * 底部按钮的监听
	 */
	@Override
	public void onClick(View v) {
		// The positive button only notifies its listener and leaves the dialog open, while the
		// negative button notifies and then always dismisses.
		if(v==btn_ok){
			if(mPositiveButtonListener!=null){
				mPositiveButtonListener.onClick(this, Dialog.BUTTON_POSITIVE);
			}
		}else if (v==btn_cancel) {
			if(mNegativeButtonListener!=null){
				mNegativeButtonListener.onClick(this, Dialog.BUTTON_NEGATIVE);
			}
			dismiss();
		}
	}
	
	public void show(int width, int height) {
		super.show();
		// The window size is set after show, in pixels or a LayoutParams constant such as
		// MATCH_PARENT.
		getWindow().setLayout(width, height);
	}
	
	public Resources getResources() {
		// Resources come from the context passed in, which setTitleText(int) relies on.
		return mContext.getResources();
	}
	
	@Override
	public void dismiss() {
		// The keyboard is hidden before dismissing, while the focused view still belongs to the
		// dialog window.
		hideSoftInputView();
		super.dismiss();
	}
	
	private void hideSoftInputView() {
		// Only Activity contexts are handled; with any other context the keyboard is left as it
		// is.
		if (mContext != null && mContext instanceof Activity) {
			InputMethodManager manager = ((InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE));
			View currentView = getCurrentFocus();
			if (manager != null && currentView != null) {
				manager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
			}
		}
	}
}
