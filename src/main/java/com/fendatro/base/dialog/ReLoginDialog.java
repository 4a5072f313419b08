/*
 * Asks the user to log in again with a non-cancelable dialog on the current activity, whose
 * confirm button opens the login screen. The static isShown flag is shared by all instances, so a
 * new instance or a show() call does nothing while another dialog is marked as shown.
 */
package com.fendatro.base.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

public class ReLoginDialog {
	private Context mContext;
	private FendatroCustomDialog dialog = null;
	private static boolean isShown = false;

	public ReLoginDialog() {
		initDialog("登录信息已失效，请重新登录！");
	}

	public ReLoginDialog(String msg) {
		initDialog(msg);
	}

	private void initDialog(String msg) {
		// With no current activity, dialog stays null and show and dismiss do nothing.
		mContext = ScreenManager.getInstance().currentActivity();
		if (mContext != null) {
			dialog = new FendatroCustomDialog(mContext,
					R.style.style_relogin_dialog);
			dialog.setTitleText("温馨提示")
					.setMessageText(msg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							isShown = false;
							
							FendatroBaseApp.getInstance().startLoginScreen();
							dialog.dismiss();
						}
					});
			dialog.setCancelable(false);
			
			if (!isShown) {
				isShown = true;
				dialog.show();
			}
		}
	}

	public static boolean isShow() {
		return isShown;
	}

	public boolean isDialogShow() {
		return (dialog != null) && dialog.isShowing();
	}

	public void show() {
		// The login cache is cleared on every call, even when the dialog is already marked as
		// shown and nothing new is displayed.
		FendatroBaseApp.getInstance().clearLoginCache();

		if (dialog != null && !isShown) {
			isShown = true;
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && isShown) {
			isShown = false;
			dialog.dismiss();
		}
	}

}
