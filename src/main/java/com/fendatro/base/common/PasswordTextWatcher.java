package com.fendatro.base.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 密码输入框的输入限制：只留下可见的ASCII字符（字母、数字、符号），空格、中文等输入即被去掉。
 * The length rule (6 to 16) stays with the screens, which warn about it on commit.
 */
public class PasswordTextWatcher implements TextWatcher {

	private final EditText editText;

	public PasswordTextWatcher(EditText editText) {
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
		StringBuilder allowed = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			if (isAllowed(s.charAt(i))) {
				allowed.append(s.charAt(i));
			}
		}
		// Equal lengths mean every char passed, so the text is left alone; this ends the second
		// pass that replace triggers.
		if (allowed.length() != s.length()) {
			// Replacing runs this watcher once more; that pass finds nothing to remove.
			s.replace(0, s.length(), allowed);
			if (editText != null) {
				// Puts the caret at the end of the rewritten text.
				editText.setSelection(s.length());
			}
		}
	}

	private static boolean isAllowed(char c) {
		// Printable ASCII from '!' (0x21) to '~' (0x7E); space, control chars and anything
		// non-ASCII fail.
		return c > ' ' && c <= '~';
	}
}
