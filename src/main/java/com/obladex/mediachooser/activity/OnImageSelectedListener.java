/*
 * Callback that receives a count of selected images.
 */
package com.obladex.mediachooser.activity;

public interface OnImageSelectedListener {

	public void onImageSelected(int selectNum);
}
