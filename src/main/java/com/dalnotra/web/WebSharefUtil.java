/*
 * Wraps one private SharedPreferences file named by the caller, storing a single auto-fit-screen
 * flag that reads false until it is set.
 */
package com.dalnotra.web;

import android.content.Context;
import android.content.SharedPreferences;

public class WebSharefUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String fileName;

	public WebSharefUtil(Context context, String ShareFName) {
		this.fileName = ShareFName;
		sp = context.getSharedPreferences(ShareFName, context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public boolean getAutoFitScreen() {
		return sp.getBoolean("autofitscreen", false);
	}

	public void setAutoFitScreen(boolean model) {
		editor.putBoolean("autofitscreen", model);
		// commit writes synchronously, so the value is stored by the time the setter returns.
		editor.commit();
	}

}
