/*
 * Callback that reports which list position was asked to be deleted.
 */
package com.fendatro.guide.application.common;

public interface OnDeleteItemClicked {
	public void onItemDeleted(int position);
}
