/*
 * Wraps the IM SDK core as a lazily created singleton. initSDK must run first: it registers the
 * app keys, picks the key by package name and creates the core. loginYW logs in with the stored id
 * and MD5 password and records analytics events. On login error code 2 it retries through
 * updateYWIM a limited number of times, and on code 1 it goes through registYWIM. Both post to the
 * server, store the returned IM password and call loginYW again. loginOut logs out and posts
 * YWLoginEvent.loginOut on EventBus.
 */
package com.fendatro.base.message.client;

import android.app.Application;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.sdk.android.media.utils.NetUtils;
import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.NetUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.BaseObjectBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroParse;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class WXSDKHelper {
	public static final String app_key_tourist = "YOUR_TOURIST_APP_KEY";
	public static final String app_key_guide = "YOUR_GUIDE_APP_KEY";
	
	private static WXSDKHelper sInstance = null;
	private YWIMCore mImcore = null;

	/**
	 * 更新次数
	 */
	private static int updateCount = 0;

	/**
	 * Creates the instance on the first call.
	 */
	public static WXSDKHelper getInstance() {
		if (sInstance == null) {
			sInstance = new WXSDKHelper();
		}
		return sInstance;
	}

	/**
	 * Null until initSDK has run.
	 */
	public YWIMCore getIMCore() {
		return mImcore;
	}

	public IYWLoginService getYWLoginService() {
		// Returns null while the core does not exist.
		return mImcore == null ? null : mImcore.getLoginService();
	}

	/**
	 * 初始化SDK
	 * 
	 * @param context
	 */
	public void initSDK(Application context) {

		// 设置APP Key和APP Secret
		Map<String, String> mapInfo = new HashMap<String, String>();
		// Each app key is mapped to its secret before being handed to AccountInfoTools.
		mapInfo.put(app_key_tourist, "YOUR_TOURIST_APP_SECRET");
		mapInfo.put(app_key_guide, "YOUR_GUIDE_APP_SECRET");

		AccountInfoTools.initLocalAppKeysInfo(mapInfo, 65);

		// Resets the update-retry counter that loginYW uses for error code 2.
		updateCount = 0;
		// Log等级设置
		WxLog.initLogLevel(AbAppData.DEBUG ? 0 : 255);
		// 按包名选择APP Key

		String my_app_key = app_key_guide;
		// The package name decides the app key; any package except com.fendatro.tourist uses the
		// guide key.
		if(context.getPackageName().equalsIgnoreCase("com.fendatro.tourist")){
			my_app_key = app_key_tourist;
		}else{
			my_app_key = app_key_guide;
		}
		
		L.i("initSDK => step 1");
		// YWAPI.init must run before createIMCore below.
		YWAPI.init(context, my_app_key);
		L.i("initSDK => step 2");
		String userid = FendatroBaseApp.getFendatroSharef().getUserId();
		// With no stored user id, the core is created without an account. Otherwise it is bound to
		// that id and the chosen key.
		if (AbStrUtil.isEmpty(userid)) {
			mImcore = YWAPI.createIMCore();
		} else {
			mImcore = YWAPI.createIMCore(userid, my_app_key);
		}

		IYWContactService.enableBlackList();//开启黑名单设置
		YWSDKGlobalConfigHelper.getInstance().enableMsgReadStatus();//开启消息发送已读未读逻辑
        YWSDKGlobalConfigHelper.getInstance().enableInputStatus();
		NetUtils.getInstance(context);
	}

	/**
	 * 登录接口
	 */
	private void login(String userId, String password, IWxCallback callback) {

		// With no core, this does nothing and the callback is never invoked.
		if (mImcore != null) {
			YWLoginParam loginParam = YWLoginParam.createLoginParam(userId,
					password);
			getYWLoginService().login(loginParam, callback);
		}
	}

	/**
	 * 注册连接状态监听
	 */
	public void initConnectState(IYWConnectionListener listener) {
		if (getIMCore() != null) {
			// Removing before adding keeps repeated calls from registering the same listener
			// twice.
			getIMCore().removeConnectionListener(listener);
			getIMCore().addConnectionListener(listener);
		}
	}
	
	/**
	 * 登录IM
	 * @param iWxCallback
	 */
	public synchronized void loginYW(final IWxCallback iWxCallback) {
		String userId = FendatroBaseApp.getUserLoginId();
		String userToken = FendatroBaseApp.getUserToken();
		String userMD5Pwd = FendatroBaseApp.getUserMD5Pwd();
		// 用户信息为空
		if (AbStrUtil.isEmpty(userId) || AbStrUtil.isEmpty(userToken)
				|| AbStrUtil.isEmpty(userMD5Pwd)) {
			// Returns without calling the callback when any of the three stored credentials is
			// empty.
			return;
		}
		if (getIMCore().getLoginState() != YWLoginState.success) {
			// Analytics events are sent only while the network is available, both here and in the
			// callbacks below.
			if (NetUtil.isNetworkAvailable(FendatroBaseApp.getInstance())) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("wx_im_login_start",
						"user_id:"+FendatroBaseApp.getUserLoginId()+" net_status:"+NetUtils.getNetState());
				MobclickAgent.onEvent(FendatroBaseApp.getInstance(),
						"wx_im_login", map);
				MobclickAgent.onEvent(FendatroBaseApp.getInstance(),
						"wx_im_login", "start_login");
			}
			// 如果没有登录，执行登录
			login(userId, userMD5Pwd, new IWxCallback() {

				@Override
				public void onSuccess(Object... result) {
					L.i("IM服务器登陆成功");
					if (NetUtil
							.isNetworkAvailable(FendatroBaseApp.getInstance())) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("wx_im_login_succeed",
								"user_id:"+FendatroBaseApp.getUserLoginId()+" area:"+requestAreaName()+" net_status:"+NetUtils.getNetState());
						MobclickAgent.onEvent(FendatroBaseApp.getInstance(),
								"wx_im_login", map);
						MobclickAgent.onEvent(FendatroBaseApp.getInstance(),
								"wx_im_login", "login_succeed");
					}
					// A successful login resets the retry counter, so later code-2 failures get
					// fresh update attempts.
					updateCount = 0;
					if (iWxCallback != null) {
						iWxCallback.onSuccess(result);
					}
				}

				@Override
				public void onProgress(int progress) {
					if (iWxCallback != null) {
						iWxCallback.onProgress(progress);
					}
				}

				@Override
				public void onError(int code, String info) {
					L.d("IM服务器登陆失败：" + info + "   code:" + code);
					if (NetUtil
							.isNetworkAvailable(FendatroBaseApp.getInstance())) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("wx_im_login_fail",
								"user_id:"+FendatroBaseApp.getUserLoginId()+" area:"+requestAreaName()+" net_status:"+NetUtils.getNetState()+" fail_reason:"+info);
						MobclickAgent.onEvent(FendatroBaseApp.getInstance(),
								"wx_im_login", map);
						MobclickAgent.onEvent(FendatroBaseApp.getInstance(),
								"wx_im_login", "login_fail");
					}
					// Post-increment allows updates while updateCount is 0, 1 or 2. The fourth
					// consecutive code-2 error sees 3, skips both branches' conditions and is
					// reported to the caller. Code 1 always triggers registration, with no
					// counter.
					if (code == 2 && updateCount++ < 3) {
						updateYWIM(iWxCallback);
					} else if (code == 1) {
						registYWIM(iWxCallback);
					} else if (iWxCallback != null) {
						iWxCallback.onError(code, info);
					}
				}
			});
		} else {
			if (iWxCallback != null) {
				iWxCallback.onSuccess();
			}
		}
	}
	
	private String requestAreaName(){
		String area_name = "";
		// Returns "" when there is no user info bean or the area lookup gives null. Otherwise " ·
		// " separators become "-", e.g. "A · B" gives "A-B".
		if(FendatroBaseApp.getUserInfoBean() != null){
		area_name = FendatroBaseApp.getInstance().getDB_Area()
				.getAreaFullNameById(FendatroBaseApp.getUserInfoBean().getUser_area());
		if(area_name == null){
			area_name = "";
		}else{
			area_name = area_name.replace(" · ","-");
		}
		}
		return area_name;
	}

	/**
	 * 用户更新
	 */
	public void updateYWIM(final IWxCallback iWxCallback) {
		String userId = FendatroBaseApp.getUserLoginId();
		String userToken = FendatroBaseApp.getUserToken();
		String userPwd = FendatroBaseApp.getUserPwd();
		// Only the id and token are checked; the plain password is sent as stored.
		if (AbStrUtil.isEmpty(userId) || AbStrUtil.isEmpty(userToken)) {
			if (iWxCallback != null) {
				iWxCallback.onError(1, "账号错误");
			}
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("token", userToken);
		params.put("password", userPwd);
		HttpManager.post(
				FendatroServiceUrl.getFullUrl(FendatroBaseUrl.URL_WX_IM_UPDATE), params,
				new AsyncHttpResponseHandler() {

					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						L.i("IM账号更新成功");
						IMBean bean = FendatroParse.getParseObjectBean(
								responseBody, IMBean.class);
						if (bean != null && bean.isSuccess()) {
							// The returned IM password replaces the stored one before logging in
							// again, because loginYW reads it from FendatroBaseApp.
							FendatroBaseApp.getInstance().setUserMD5Pwd(
									bean.getIm_pwd());
							// Calls loginYW again, which reads the new password and may come back
							// here on another code-2 error until the counter runs out.
							loginYW(iWxCallback);
						} else {
							if (iWxCallback != null) {
								// This code 2 goes to the caller's callback, not to loginYW's
								// retry logic.
								iWxCallback.onError(2, "IM账号更新失败");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						L.i("IM账号更新");
						if (iWxCallback != null) {
							// A transport failure is reported as code 1.
							iWxCallback.onError(1, "IM账号更新失败");
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 用户注册
	 */
	public void registYWIM(final IWxCallback iWxCallback) {
		String userId = FendatroBaseApp.getUserLoginId();
		String userToken = FendatroBaseApp.getUserToken();
		String userPwd = FendatroBaseApp.getUserPwd();
		if (AbStrUtil.isEmpty(userId) || AbStrUtil.isEmpty(userToken)) {
			if (iWxCallback != null) {
				iWxCallback.onError(1, "账号错误");
			}
			return;
		}
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("token", userToken);
		params.put("password", userPwd);
		HttpManager.post(
				FendatroServiceUrl.getFullUrl(FendatroBaseUrl.URL_WX_IM_REGIST), params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						L.i("IM账号注册成功");
						IMBean bean = FendatroParse.getParseObjectBean(
								responseBody, IMBean.class);
						if (bean != null && bean.isSuccess()) {
							FendatroBaseApp.getInstance().setUserMD5Pwd(
									bean.getIm_pwd());
							// Same chain as in updateYWIM: store the returned IM password, then
							// log in again.
							loginYW(iWxCallback);
						} else {
							if (iWxCallback != null) {
								iWxCallback.onError(2, "IM账号注册失败");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						L.i("IM账号注册失败");
						if (iWxCallback != null) {
							iWxCallback.onError(1, "IM账号注册失败");
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * 登出IM登录
	 */
	public void loginOut() {
		if (mImcore != null) {
			L.i("IM 客户端主动调用Logout");
			// Does nothing when the core is null.
			getYWLoginService().logout(new IWxCallback() {

				@Override
				public void onSuccess(Object... result) {
					L.i("IM登出成功");
					// Subscribers learn of the logout through the enum value, not through a
					// callback.
					EventBus.getDefault().post(YWLoginEvent.loginOut);
				}

				@Override
				public void onProgress(int progress) {
				}

				@Override
				public void onError(int code, String info) {
					L.i("IM登出失败：" + info+"  code:"+code);
					if (NetUtil
							.isNetworkAvailable(FendatroBaseApp.getInstance())) {
						// On failure, logout is retried recursively for as long as the network is
						// available.
						loginOut();
					}
				}
			});
		}
	}
	
	/**
	 * Parse target for the update and register responses. It carries the IM password that loginYW
	 * then uses.
	 */
	class IMBean extends BaseObjectBean {
		/**
		 * IM登录密码
		 */
		private String im_pwd;

		public String getIm_pwd() {
			return im_pwd;
		}

		public void setIm_pwd(String im_pwd) {
			this.im_pwd = im_pwd;
		}

	}
}
