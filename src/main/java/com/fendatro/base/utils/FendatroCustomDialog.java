/*
 * Applies a shared white rounded background and button text colors to the dialog in both
 * constructors. It also offers two ways to fill the dialog body with a CustomDialogListView of
 * selectable strings, one with a cancel button and one without.
 */
package com.fendatro.base.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;

import com.dalnotra.dialog.FinalCustomDialog;
import com.fendatro.lib.R;

public class FendatroCustomDialog extends FinalCustomDialog {
	
	public FendatroCustomDialog(Context context) {
		super(context);
		init();
	}

	public FendatroCustomDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	private void init(){
		setDialogBackgroundResource(R.drawable.bg_corner_white_n);
		
		setPositiveButtonTextColor(getResources().getColorStateList(R.color.selector_color_dialog_button));
		setNegativeButtonTextColor(getResources().getColorStateList(R.color.selector_color_dialog_button));
	}
	
	@Override
	public void show(){
		super.show();
	}
	
	/**
	 * 多选项dialog，带取消按钮
	 * @param items
	 * @param listener
	 */
	public void setItems(String[] items, AdapterView.OnItemClickListener listener) {
		// The height call runs before the view becomes content, so the list height is already
		// fixed and capped at a third of the screen. The negative button's own click handler does
		// nothing.
		com.fendatro.base.utils.CustomDialogListView listView = new com.fendatro.base.utils.CustomDialogListView(mContext,
				items, listener);
		listView.getCustomViewHeight();
		setCustomContent(listView);
		setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}
	
	/**
	 * 多选项dialog
	 * @param items
	 * @param listener
	 */
	public void setSingleItems(String[] items, AdapterView.OnItemClickListener listener) {
		// Same list body as setItems, but no negative button is added.
		com.fendatro.base.utils.CustomDialogListView listView = new com.fendatro.base.utils.CustomDialogListView(mContext,
				items, listener);
		listView.getCustomViewHeight();
		setCustomContent(listView);
	}
}
