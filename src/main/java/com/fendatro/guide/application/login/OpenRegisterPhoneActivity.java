/*
 * Completes a WeChat sign-up after the phone step: doWechatRegister posts the WeChat profile,
 * phone number and SMS code, then runs a user-detail post and a guide-detail post in turn. The
 * inherited wechatInfoBean, wechatToken, phoneHeader and phoneNum fill the register request, and
 * userLoginBean carries the new id and token from one step to the next. Only a chain that succeeds
 * at every step stores the beans on FendatroApp, downloads the WeChat avatar and, in onFinish,
 * opens the main and success screens and closes this one.
 */
package com.fendatro.guide.application.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.login.OpenRegisterPhoneBaseActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

public class OpenRegisterPhoneActivity extends OpenRegisterPhoneBaseActivity implements View.OnClickListener {

	/**
	 * Kept from the user-detail response until the guide detail succeeds.
	 */
	private UserInfoBean userInfoBean;

	/** 开启主页面 */
	@Override
	protected void startMainScreen() {
		Intent intent = new Intent(this, FendatroGuideActivity.class);
		intent.putExtra("FendatroGuideActivity.INTENT_KEY_IS_NEED_GET_INFO_DETAIL", false);
		// This version does not finish this screen; the guide-detail handler's onFinish does that
		// afterwards.
		startActivity(intent);
	}

	/** 开启申请成为服务者页面 */
	private void startApplyScreen() {
		Uri uri = Uri.parse(FendatroUrl.URL_APPLY_TOBE_FENDATRO);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// getGuideDetail closes this screen right after calling this.
		startActivity(intent);
	}

	/** 执行微信注册 */
	@Override
	protected void doWechatRegister(String msgCode) {
		// The phone is sent as phoneHeader and phoneNum joined with no separator, so a header of
		// 86 and a number of 1234 give 861234.
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_OPEN_REGISTER),
				FendatroParams.getOpenRegisterParams(wechatInfoBean.getOpenid(), wechatToken, phoneHeader + phoneNum, msgCode, wechatInfoBean.getNickname(), wechatInfoBean.getSex(),
						wechatInfoBean.getHeadimgurl()), new FendatroHttpResponseHandler(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<UserLoginBean> baseBean = FendatroParse.getParseBean(responseBody, UserLoginBean.class);
						// The inherited userLoginBean is set only on success, and getUserDetail
						// returns early while it is null.
						if (baseBean != null && baseBean.isSuccess() == true) {
							userLoginBean = baseBean.getResult();
							getUserDetail();
						} else if (baseBean != null) {
							baseBean.showMessageWithCode();
						} else {
							showToast("创建账户失败");
						}
					};

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Only the base handler's failure handling runs, and the chain stops here.
						super.onFailure(statusCode, headers, responseBody, error);
					};
				});
	}

	private void getUserDetail() {
		// 去联网获取用户的详细信息
		if (userLoginBean != null) {
			HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER), FendatroParams.getUserDetailParams(userLoginBean.getUser_id(), userLoginBean.getToken()),
					new FendatroHttpResponseHandler(this, true, true) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							BaseBean<UserInfoBean> baseBean = FendatroParse.getParseBean(responseBody, UserInfoBean.class);
							if (baseBean != null) {
								if (!baseBean.isSuccess()) {
									baseBean.showMessageWithCode();
								} else {
									// A success with a null result is still stored here, and the
									// guide-detail step runs anyway.
									userInfoBean = baseBean.getResult();
									getGuideDetail();
								}
							} else {
								showToast("获取账户信息失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
						}
					});
		}
	}

	private void getGuideDetail() {
		// 去联网获取服务者的详细信息
		if (userLoginBean != null) {
			HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_GET_GUIDE_DETAIL), FendatroParams.getGuideDetailParams(userLoginBean.getUser_id(), userLoginBean.getToken()),
					new FendatroHttpResponseHandler(this, true, true) {
						// Each request handler has its own flag: onSuccess sets it, and onFinish
						// reads it afterwards to decide whether to navigate.
						boolean isSuccess = false;

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							BaseBean<GuideDetailBean> baseBean = FendatroParse.getParseBean(responseBody, GuideDetailBean.class);
							if (baseBean == null) {
								showToast("数据异常，请重试");
							} else if (!baseBean.isSuccess()) {
								// Code 1005 opens the apply page and closes this screen, with no
								// beans stored.
								if (1005 == baseBean.getCode()) {
									// 打开浏览器跳转申请成为服务者页面
									startApplyScreen();
									finish();
								} else {
									baseBean.showMessageWithCode();
								}
							} else {
								FendatroApp.setUserLoginBean(userLoginBean);
								FendatroApp.setUserInfoBean(userInfoBean);
								FendatroApp.setUserDetailBean(baseBean.getResult());
								downloadWXAvatar();// 下载用户微信头像
								isSuccess = true;
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// The order is main screen first, then the success screen on top, then
							// FendatroApp.login(), then finish, so the user sees the success
							// screen, with the main screen beneath it.
							if (isSuccess == true) {
								// 注册成功，进行登录
								startMainScreen();
								startActivity(new Intent(OpenRegisterPhoneActivity.this, OpenLoginSuccessActivity.class));
								FendatroApp.login();
								finish();
							}
						};
					});
		}
	}

	/** 更新头像 */
	@Override
	protected void updateAvatar(String avatar) {
		// Each stored bean is updated only when it exists, so a missing bean is skipped rather
		// than causing a failure.
		if (FendatroApp.getUserInfoBean() != null) {
			FendatroApp.getUserInfoBean().setUser_avatar(avatar);
		}
		if (FendatroApp.getServiceDetailBean() != null) {
			FendatroApp.getServiceDetailBean().setUser_avatar(avatar);
		}
	}
}
