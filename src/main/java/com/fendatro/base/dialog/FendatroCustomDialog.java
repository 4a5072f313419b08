/*
 * Gives the library dialog a white rounded background and themed button colours, which init sets
 * in both constructors. It also adds two ways to fill the body with a CustomDialogListView of
 * string items, one with a cancel button and one without.
 */
package com.fendatro.base.dialog;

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

	private void init() {
		this.setDialogBackgroundResource(R.drawable.bg_corner_white_n);
		this.setPositiveButtonTextColor(getResources().getColorStateList(
				R.color.selector_color_theme_dialog_button));
		this.setNegativeButtonTextColor(getResources().getColorStateList(
				R.color.selector_color_theme_dialog_button));
	}

	@Override
	public void show() {
		super.show();
	}

	public void setItems(String[] items,
			final AdapterView.OnItemClickListener listener) {
		CustomDialogListView listView = new CustomDialogListView(mContext,
				items, listener);
		// This call is made for its side effect: it sizes the list to its rows, capped at a third
		// of the screen height, before the view becomes the dialog content. The returned height is
		// ignored.
		listView.getCustomViewHeight();

		this.setCustomContent(listView);
		this.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
	}

	/**
	 * 不带取消按钮
	 * 
	 * @param items
	 * @param listener
	 */
	public void setSingleItems(String[] items,
			final AdapterView.OnItemClickListener listener) {
		CustomDialogListView listView = new CustomDialogListView(mContext,
				items, listener);
		listView.getCustomViewHeight();

		this.setCustomContent(listView);
	}

}
