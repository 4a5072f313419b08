/*
 * Wraps a caller-built view that the list shows as a whole row.
 */
package com.dalnotra.librichbutton;

import android.view.View;

public class RichButtonViewItem extends RichButtonBaseItem {

	private View mView;
	

	public RichButtonViewItem(View view){
		mView = view;
	}

	public View getView() {
		return mView;
	}
	

}
