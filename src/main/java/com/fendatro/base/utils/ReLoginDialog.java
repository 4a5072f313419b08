/*
 * Shows a session-expired prompt on the current activity: a non-cancelable dialog whose only
 * button opens the login screen. The static isShown flag is shared by all instances, so while one
 * prompt is up, a new instance does not display a second. Creating an instance clears the login
 * cache and shows the dialog at once.
 */
package com.fendatro.base.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

public class ReLoginDialog {
	
	private com.fendatro.base.utils.FendatroCustomDialog dialog = null;
	private Context mContext = null;
	
	private static boolean isShown = false;
	
	public static boolean isShow(){
		return isShown;
	}
	
	public ReLoginDialog(){
        // With no current activity, the dialog stays null and nothing is shown or cleared.
        this.mContext = ScreenManager.getInstance().currentActivity();
        
        if(mContext != null){
        	dialog = new com.fendatro.base.utils.FendatroCustomDialog(mContext, R.style.style_relogin_dialog);
			dialog.setTitleText("温馨提示").setMessageText("登录信息已失效，请重新登录！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							isShown = false;
							FendatroBaseApp.getInstance().startLoginScreen();
							dialog.dismiss();
						}
					});
			dialog.setCancelable(false);
			// The constructor shows the dialog through show(), which sets isShown so no
			// second prompt is displayed.
			show();
        }
	}
	
	public boolean isDialogShow(){
		return (dialog != null && dialog.isShowing());
	}
	
	public void show(){
		// 清除缓存数据
		FendatroBaseApp.getInstance().clearLoginCache();
		if(dialog != null && !isShown)
		{
			isShown = true;
			dialog.show();
		}
	}
	
	public void dismiss(){
		if(dialog != null && isShown)
		{
			isShown = false;
			dialog.dismiss();
		}
	}
}
