/*
 * Callback that reports a clicked position together with its checked state.
 */
package com.fendatro.guide.application.common;

public interface OnEditItemClicked {
	public void onItemClicked(int position, boolean isChecked);
}
