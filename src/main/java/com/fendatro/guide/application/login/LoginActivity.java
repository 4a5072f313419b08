/*
 * Handles account login in two requests. The first posts account and password, and on success it
 * stores the login type, password and returned IM password, then keeps the login result. The
 * second uses that result's user id and token to fetch the user's details. A user with an empty
 * area gets a prompt to apply, which opens a web page, and is not signed in. Otherwise the profile
 * and both beans are saved and the main screen opens. A broadcast carrying a non-empty WeChat code
 * closes this screen.
 */
package com.fendatro.guide.application.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.User;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.login.LoginBaseActivity;
import com.fendatro.base.message.client.UserProfileHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {

	private UserInfoBean userInfoBean;

	private IntentFilter intentFilter = new IntentFilter("WXBaseEntryActivity.WECHAT_BROADCAST_INTENT_FILTER");
	/**
	 * Only a non-empty code finishes the activity; an intent without the extra leaves the login
	 * screen open.
	 */
	private BroadcastReceiver wechatBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String code = intent.getStringExtra("WXBaseEntryActivity.INTENT_KEY_WX_CODE");
				if (!AbStrUtil.isEmpty(code)) {
					finish();
				}
			}
		}
	};

	@Override
	public void initData(Bundle savedInstanceState) {
		// The receiver is registered here and unregistered in onDestroy, so each registration is
		// paired with one removal.
		LocalBroadcastManager.getInstance(this).registerReceiver(wechatBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatBroadcastReceiver);
	}

	@Override
	protected void startRegistScreen() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	@Override
	protected void startForgetPassword() {
		Intent intent = new Intent(this, ForgetPasswordActivity.class);
		startActivity(intent);
	}

	@Override
	protected void startMainScreen() {
		Intent intent = new Intent(this, FendatroGuideActivity.class);
		// The flag is false because the user details were already fetched and saved before this
		// screen is started.
		intent.putExtra("FendatroGuideActivity.INTENT_KEY_IS_NEED_GET_INFO_DETAIL", false);
		startActivity(intent);
		// The main activity is started first, then the base class finishes its own part of the
		// switch.
		super.startMainScreen();
	}

	private void startApplyScreen() {
		Uri uri = Uri.parse(FendatroUrl.URL_APPLY_TOBE_FENDATRO);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void doLogin(final View v, final String account, final String password) {

		// The button that started the login is disabled in onStart and enabled again in onFinish,
		// so repeated taps cannot send another request while one is running.
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_LOGIN),
				FendatroParams.getLoginParams(account, password),
				new FendatroHttpResponseHandler(this, true, true) {

					@Override
					public void onStart() {
						super.onStart();
						if (v != null)
							v.setEnabled(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						UserLoginBean bean = FendatroParse.getParseBean(responseBody, UserLoginBean.class);
						if (bean == null) {
							showToast("登录失败，请重试");
						} else if (!bean.isSuccess()) {
							// Code 1008 gets its own locked-account message; every other failure
							// shows the message the bean carries for its code.
							if (1008 == bean.getCode()) {
								showToast("您的帐号被系统锁定,请联系客服处理");
							} else
								bean.showMessageWithCode();
						} else {
							// userLoginBean must be set before getUserDetail, since that method
							// does nothing when it is null.
							FendatroApp.setLoginType(1);
							FendatroApp.setUserPwd(password);
							FendatroApp.setUserMD5Pwd(bean.getIm_pwd());
							userLoginBean = bean.getResult();
							getUserDetail();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (v != null) {
							v.setEnabled(true);
						}
					}

				});
	}

	/***
	 * 
	 * @Description:获取用户详情
	 */
	private void getUserDetail() {

		// When no login result is stored, no request is sent and nothing is shown.
		if (userLoginBean != null) {

			HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER),
					FendatroParams.getUserDetailParams(userLoginBean.getUser_id(), userLoginBean.getToken()),
					new FendatroHttpResponseHandler(this, true, true) {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);

							BaseBean<UserInfoBean> baseBean = (BaseBean<UserInfoBean>) FendatroParse.getParseBean(
									responseBody, UserInfoBean.class);
							if (baseBean == null) {
								showToast("数据异常，请重试");
							} else if (!baseBean.isSuccess()) {
								baseBean.showMessageWithCode();
							} else {

								userInfoBean = baseBean.getResult();

								if (userInfoBean == null) {
									showToast("用户信息解析异常");
								} else {
									// An empty area stops the sign-in here. The session beans are
									// not saved and the user stays on this screen, unless they
									// choose to apply.
									if (AbStrUtil.isEmpty(userInfoBean.getUser_area())) {

										final FendatroCustomDialog dialog = new FendatroCustomDialog(LoginActivity.this);
										dialog.setTitleText("温馨提示");
										dialog.setMessageText("您目前还不是丸子，点击申请成为丸子吧！");
										dialog.setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												startApplyScreen();
											}
										});
										dialog.setNegativeButton("下次再来", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										dialog.show();
									} else {
										// The profile is saved and both beans are stored before
										// startMainScreen, so the main screen can read the
										// logged-in user.
										User user = new User(userInfoBean.getUser_id(), userInfoBean.getUser_name(),
												userInfoBean.getUser_avatar(), userInfoBean.getUser_area());
										UserProfileHelper.saveUserInfo(user);
										FendatroApp.setUserLoginBean(userLoginBean);
										FendatroApp.setUserInfoBean(userInfoBean);
										startMainScreen();
									}
								}
							}
						}
					});
		}
	}
}
