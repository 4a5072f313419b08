/*
 * Runs the guide app's login home screen: it opens the login, register and WeChat phone-binding
 * screens for results, and closes itself when one of them reports success. A WeChat authorization
 * code arrives through a local broadcast, is parked in wechatCode, and is used in onResume, which
 * hands it to the inherited getAccessToken. A WeChat login that succeeds then runs three posts in
 * a fixed order: open login, user detail, guide detail. Only when the last one succeeds are the
 * login, user and guide beans stored together on FendatroApp and the main screen opened.
 */
package com.fendatro.guide.application.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.bean.UserLoginBean;
import com.fendatro.base.crash.ReportCrashActivity;
import com.fendatro.base.login.LoginHomeBaseActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.wechat.WechatInfoBean;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

public class LoginHomeActivity extends LoginHomeBaseActivity implements View.OnClickListener {
	/**
	 * These request codes tell onActivityResult which child screen returned, so each must stay
	 * distinct.
	 */
	private static final int REQUEST_CODE_LOGIN = 11;
	private static final int REQUEST_CODE_REGISTER = 12;
	/** 调用微信注册页面的请求码 */
	private static final int REQUEST_CODE_OPEN_REGISTER = 13;
	/**
	 * Set by doWechatLogin and read by getUserDetail and getGuideDetail for the user id and token;
	 * while it is null, both of those calls do nothing.
	 */
	private UserLoginBean userLoginBean;
	/**
	 * Kept between the user-detail and guide-detail responses so that all three beans can be
	 * stored together once the guide detail succeeds.
	 */
	private UserInfoBean userInfoBean;
	/**
	 * Written by the broadcast receiver, then used and cleared in onResume; a non-empty value
	 * means an authorization is still waiting to be exchanged.
	 */
	private String wechatCode;
	/**
	 * The receiver only gets local broadcasts whose action equals this string exactly.
	 */
	private IntentFilter intentFilter = new IntentFilter("WXBaseEntryActivity.WECHAT_BROADCAST_INTENT_FILTER");
	/** 微信授权登录回调广播 */
	private BroadcastReceiver wechatBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String code = intent.getStringExtra("WXBaseEntryActivity.INTENT_KEY_WX_CODE");
				// Empty or missing codes are ignored, so a blank broadcast cannot overwrite a code
				// that has not been used yet.
				if (!AbStrUtil.isEmpty(code)) {
					// The code is only stored here; the network call waits until onResume, when
					// the activity is back in the foreground.
					wechatCode = code;
				}
			}
		}
	};

	/***初始化数据*/
	@Override
	public void initData(Bundle savedInstanceState) {
		// 获取微信广播接收器并注册
		LocalBroadcastManager.getInstance(this).registerReceiver(wechatBroadcastReceiver, intentFilter);

		/***如果需要重启则跳转到错误报告页面*/
		if (FendatroApp.getInstance().isRestartAfterCollapse()) {
			// After a restart that follows a crash, the crash report screen is opened as well, and
			// this screen still sets itself up as normal.
			Intent intent = new Intent(this, ReportCrashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/***设置界面数据 */
	@Override
	public void setViewData() {
		super.setViewData();
		// Hiding the back button and turning off swipe-to-close keep the user from leaving this
		// screen by either gesture.
		backButton.setVisibility(View.GONE);
		setSlidable(false);
		wechatButton.setVisibility(View.GONE);// 隐藏微信登录按钮
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 检测微信授权登录回调广播code是否为空
		if (!AbStrUtil.isEmpty(wechatCode)) {// 联网获取access_token和open_id
			// The code is cleared only after the call, so a later onResume with no new broadcast
			// skips this block and never sends the same code twice.
			getAccessToken(wechatCode);
			wechatCode = null;// 置空需要等待下次授权登录
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered in initData; unregistering it here stops the local broadcast
		// manager from holding on to this finished activity.
		super.onDestroy();
		// 取消微信广播接收器的注册
		LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatBroadcastReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as the user backing out, leaves this screen open.
		if (REQUEST_CODE_LOGIN == requestCode && resultCode == RESULT_OK) {
			// 登录结束
			finish();
		} else if (REQUEST_CODE_REGISTER == requestCode && resultCode == RESULT_OK) {
			// 注册成功，调用登录
			startLoginScreen();
		} else if (REQUEST_CODE_OPEN_REGISTER == requestCode && resultCode == RESULT_OK) {
			/** 调用微信注册页面注册成功，结束微信授权页面 */
			finish();
		}
	}

	/*** 开启注册页面,继承自父类的方法*/
	@Override
	protected void startRegistScreen() {
		Intent intent = new Intent(this, RegisterActivity.class);
		// A RESULT_OK from this request starts the login screen in onActivityResult.
		startActivityForResult(intent, REQUEST_CODE_REGISTER);
	}

	/*** 开启登录页面,继承自父类的方法*/
	@Override
	protected void startLoginScreen() {
		Intent intent = new Intent(this, LoginActivity.class);
		// A RESULT_OK from the login screen closes this home screen.
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

	/*** 开启设置手机号码页面,继承自父类的方法*/
	@Override
	protected void startWechatPhoneScreen(WechatInfoBean infoBean, String token) {
		Intent intent = new Intent(this, OpenRegisterPhoneActivity.class);
		intent.putExtra("OpenRegisterPhoneActivity.INTENT_KEY_WECHAT_TOKEN", token);
		intent.putExtra("OpenRegisterPhoneActivity.INTENT_KEY_WECHAT_INFO_BEAN", infoBean);
		// The token and the WeChat profile are sent as extras under these keys; a RESULT_OK closes
		// this screen.
		startActivityForResult(intent, REQUEST_CODE_OPEN_REGISTER);
	}

	/** 开启主页面 */
	private void startMainScreen() {
		Intent intent = new Intent(this, FendatroGuideActivity.class);
		// False is passed under this key because getGuideDetail has already stored the detail
		// beans on FendatroApp before this call.
		intent.putExtra("FendatroGuideActivity.INTENT_KEY_IS_NEED_GET_INFO_DETAIL", false);
		startActivity(intent);
		// Finishing takes the login home off the back stack, so pressing back on the main screen
		// does not return here.
		finish();
	}

	/** 开启申请成为服务者页面 */
	private void startApplyScreen() {
		Uri uri = Uri.parse(FendatroUrl.URL_APPLY_TOBE_FENDATRO);
		// ACTION_VIEW on the URL lets the system choose a browser, and this screen stays open.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/** 执行调用微信第三方登录接口 */
	@Override
	protected void doWechatLogin(final String openId, final String token) {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_USER_OPEN_LOGIN), FendatroParams.getOpenLoginParams(openId, token), new FendatroHttpResponseHandler(this, true, true) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				UserLoginBean baseBean = FendatroParse.getParseBean(responseBody, UserLoginBean.class);
				// On success the login type and chat passwords are saved first, and then the
				// user-detail request starts.
				if (baseBean != null && baseBean.isSuccess() == true) {
					FendatroApp.setLoginType(1);
					FendatroApp.setUserPwd("");// 微信登录没有密码聊天登录
					// The im_pwd from the response is stored as the MD5 password.
					FendatroApp.setUserMD5Pwd(baseBean.getIm_pwd());
					userLoginBean = baseBean.getResult();
					getUserDetail();
				} else if (baseBean != null && 1005 == baseBean.getCode()) {
					// Code 1005 goes to the inherited getUserInfo with the same openId and token
					// instead of reporting a failure.
					getUserInfo(openId, token);
				} else {
					// A null parse result and any other code both end here.
					showToast("登录失败");
				}
			}
		});
	}

	/**
	 * This is the second step of the chain; it runs only after doWechatLogin has set
	 * userLoginBean, and it posts that bean's user id and token.
	 */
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
								} else if(baseBean.getResult() != null){
									// A success with a null result stops quietly, with no toast
									// and no guide-detail request.
									userInfoBean = baseBean.getResult();
									getGuideDetail();
								}
							} else {
								showToast("获取用户资料失败");
							}
						}
					});
		}
	}

	/**
	 * This is the last step, and its outcome decides between the main screen, the apply page and
	 * an error message.
	 */
	private void getGuideDetail() {
		// 去联网获取服务者的详细信息
		if (userLoginBean != null) {
			HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_GET_GUIDE_DETAIL), FendatroParams.getGuideDetailParams(userLoginBean.getUser_id(), userLoginBean.getToken()),
					new FendatroHttpResponseHandler(this, true, true) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							BaseBean<GuideDetailBean> baseBean = FendatroParse.getParseBean(responseBody, GuideDetailBean.class);
							if (baseBean == null) {
								showToast("数据异常，请重试");
							} else if (!baseBean.isSuccess() == true) {
								// Code 1005 opens the apply page in a browser, leaves the home
								// screen open and stores no beans.
								if (1005 == baseBean.getCode()) {
									// 打开浏览器跳转申请成为服务者页面
									startApplyScreen();
								} else {
									baseBean.showMessageWithCode();
								}
							} else {
								// The login, user and guide beans are stored only here and all at
								// once, so a failure at any earlier step stores none of them.
								FendatroApp.setUserLoginBean(userLoginBean);
								FendatroApp.setUserInfoBean(userInfoBean);
								FendatroApp.setUserDetailBean(baseBean.getResult());
								startMainScreen();// 登录成功，跳转到主页面
							}
						}
					});
		}
	}
}
