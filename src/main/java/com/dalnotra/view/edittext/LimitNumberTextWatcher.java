/*
 * Keeps an EditText's text a whole number from 0 to 99 by rewriting it after each edit. Non-digits
 * are dropped, leading zeros are stripped, and larger values are replaced by 99, with the cursor
 * moved to the end.
 */
package com.dalnotra.view.edittext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 人数等小整数的输入限制：只保留数字，去掉开头多余的0，超过上限（99）时改为上限。
 */
public class LimitNumberTextWatcher implements TextWatcher {

	public static final int MAX_NUMBER = 99;

	private final EditText editText;
	/**
	 * Set while this watcher writes the text back, so the re-entrant afterTextChanged call caused
	 * by setText returns at once.
	 */
	private boolean selfChange = false;

	public LimitNumberTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (selfChange) {
			return;
		}
		String input = s.toString();
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c >= '0' && c <= '9') {
				digits.append(c);
			}
		}
		String fixed = digits.toString();
		if (fixed.length() > 0) {
			// 去掉开头的0，"007" 得到 "7"，"0" 保留
			int i = 0;
			while (i < fixed.length() - 1 && fixed.charAt(i) == '0') {
				i++;
			}
			fixed = fixed.substring(i);
			// The length test runs first, so parseInt never sees a number too long for int. For
			// example, "a1b23" becomes "123", which has three digits and so becomes "99".
			if (fixed.length() > String.valueOf(MAX_NUMBER).length()
					|| Integer.parseInt(fixed) > MAX_NUMBER) {
				fixed = String.valueOf(MAX_NUMBER);
			}
		}
		// Text with no digits becomes "". Text is written back only when it differs, which stops
		// the rewrite from repeating.
		if (!fixed.equals(input)) {
			selfChange = true;
			editText.setText(fixed);
			editText.setSelection(fixed.length());
			selfChange = false;
		}
	}
}
