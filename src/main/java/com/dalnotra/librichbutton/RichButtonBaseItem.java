/*
 * Holds the settings that every row kind in RichButtonWigdet shares: an intent, the top spacer
 * height, whether clicks reach the listener, and whether the divider shows. Each setter returns
 * this so calls chain.
 */
package com.dalnotra.librichbutton;

import android.content.Intent;

public abstract class RichButtonBaseItem {

	private Intent intent = null;
	/**
	 * Pixel height of the spacer above a custom row; the widget applies it without dp conversion.
	 */
	private int padingTop = 0;
	private boolean mClickable = true;
	private boolean showLine = false;
	
	public int getPadingTop() {
		return padingTop;
	}
	public RichButtonBaseItem setPadingTop(int padingTop) {
		this.padingTop = padingTop;
		return this;
	}
	public boolean isShowLine() {
		return showLine;
	}
	public RichButtonBaseItem setShowLine(boolean showLine) {
		this.showLine = showLine;
		return this;
	}
	
	/**
	 * @return the mClickable
	 */
	public boolean isClickable() {
		return mClickable;
	}
	
	/**
	 * @param clickable the mClickable to set
	 */
	public RichButtonBaseItem setClickable(boolean clickable) {
		this.mClickable = clickable;
		return this;
	}
	public Intent getIntent() {
		return intent;
	}
	public RichButtonBaseItem setIntent(Intent intent) {
		this.intent = intent;
		return this;
	}
}
