/*
 * Once registration is complete, reports RESULT_OK to the caller, closes itself and opens the
 * apply page in a browser through an ACTION_VIEW intent on the apply URL.
 */
package com.fendatro.guide.application.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.login.RegisterInfoBaseActivity;
import com.fendatro.guide.constants.FendatroUrl;

/**注册完成后跳转申请成为服务者页面 */
public class RegisterInfoActivity extends RegisterInfoBaseActivity implements View.OnClickListener {
	/** 完成注册,并进行回调处理 */
	@Override
	protected void completeRegister(UserLoginBean userLoginBean) {
		setResult(RESULT_OK);
		finish();
		startApplyScreen();
	}

	/** 开启申请成为服务者页面 */
	private void startApplyScreen() {
		Uri uri = Uri.parse(FendatroUrl.URL_APPLY_TOBE_FENDATRO);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
}
