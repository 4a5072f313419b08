/*
 * Caches user profiles (display name, avatar) by user id in a static synchronized map, backed by
 * the local user database and the server. getUserInfo searches memory, then service users, then
 * the database, and then starts an asynchronous network fetch. Both network paths store results
 * through saveUserInfo, which writes to the map and the database. The batch loader parses on a
 * worker thread and reports back on the main thread through mHandler. updateLocalProfile lets the
 * IM SDK ask this cache for contact details.
 */
package com.fendatro.base.message.client;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.BaseObjectBean;
import com.fendatro.base.bean.User;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroServiceTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 头像、名称信息
 *
 */
@SuppressWarnings("deprecation")
public class UserProfileHelper {

	/**
	 * Keyed by user id. Entries come from database hits, saveUserInfo and temporary users built
	 * from supplied fields. Only clear() removes them.
	 */
	private static Map<String, User> mUsers = Collections.synchronizedMap(new HashMap<String, User>());

	/**
	 * Bound to the main looper, so batch-load callbacks run on the UI thread. what 1 calls
	 * onSuccess() with no result and what 2 calls onError(0, ...). A null callback is skipped.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				IWxCallback iWxCallback1 = (IWxCallback) msg.obj;
				if (iWxCallback1 != null) {
					iWxCallback1.onSuccess();
				}
				break;
			case 2:
				IWxCallback iWxCallback2 = (IWxCallback) msg.obj;
				if (iWxCallback2 != null) {
					iWxCallback2.onError(0, "数据解析错误");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Goes through WXSDKHelper's IM core, so WXSDKHelper.initSDK must already have created it.
	 */
	public static YWContactManager getYWContactManager() {
		return WXSDKHelper.getInstance().getIMCore().getContactManager();
	}

	/**
	 * Parse target for the batch response; result holds the returned users.
	 */
	class UserListBean extends BaseObjectBean {
		List<User> result = null;

		public List<User> getResult() {
			return result;
		}

		public void setResult(List<User> result) {
			this.result = result;
		}

	}

	/**
	 * Preloads a fixed list of user ids with no callback, so the outcome is not reported to
	 * anyone.
	 */
	public static void initFendatroProfile() {
		List<String> userIdArray = new ArrayList<String>();
		userIdArray.add("543cdb5b72faa");
		userIdArray.add("543cdc530131e");
		userIdArray.add("543cdd3a3962e");
		userIdArray.add("568b76f5efca6");
		userIdArray.add("568b7088aa3a4");
		userIdArray.add("568b6ffa40a9c");
		initProfileCallback(userIdArray, null);
	}

	/**
	 * 批量初始化预加载联系人头像昵称
	 * 
	 * @param userIdArray
	 */
	public static void initProfileCallback(List<String> userIdArray,
			final IWxCallback iWxCallback) {
		// 检测联系人集合正确性
		if (userIdArray != null && !userIdArray.isEmpty()) {
			RequestParams params = new RequestParams();
			// Ids are sent as a single comma-joined string, e.g. ["a","b"] becomes "a,b".
			params.put("users_id", AbStrUtil.jointStrArray(userIdArray, ","));
			HttpManager.post(
					FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_USER_GET_CHAT_USER), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Parsing and saving are moved to a worker thread by saveUserList.
							saveUserList(responseBody, iWxCallback);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// The error code is always 0 here. A null Throwable falls back to a
							// generic message.
							if (iWxCallback != null) {
								iWxCallback
										.onError(
												0,
												error == null ? "未知错误" : error
														.getMessage());
							}
						}
					});
		} else {
			// A null or empty id list fails at once, and no request is sent.
			if (iWxCallback != null) {
				iWxCallback.onError(0, "用户id列表为空");
			}
		}
	}

	/**
	 * 批量初始化预加载联系人头像昵称
	 * 
	 * @param userIdArray
	 */
	@Deprecated
	public static void fetchUserProfiles(List<String> userIdArray) {
		WXSDKHelper.getInstance().getIMCore().getContactService()
				.fetchUserProfiles(userIdArray, new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {

					}

					@Override
					public void onProgress(int progress) {
					}

					@Override
					public void onError(int code, String info) {

					}
				});
	}

	/**
	 * 更新本地昵称、头像
	 */
	public static void updateLocalProfile() {
		IYWContactService contactService = WXSDKHelper.getInstance()
				.getIMCore().getContactService();
		// Registers a provider for the SDK. When the SDK needs a name or avatar, it gets whatever
		// getUserInfo(userId) returns. On a cache miss that may start a network fetch and return
		// null for now.
		contactService
				.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
					/**
					 * SDK获取头像、昵称回调
					 * 
					 * @param userId
					 *            用户id
					 * @param appKey
					 *            APPKEY
					 * @return
					 */
					@Override
					public IYWContact onFetchContactInfo(String userId,
							String appKey) {
						L.i("onFetchContactInfo ===>>> userId:" + userId);
						return (IYWContact) getUserInfo(userId);
					}

					/**
					 * 预留，不需要处理
					 * 
					 * @param userId
					 *            用户id
					 * @param appKey
					 *            APPKEY
					 * @return
					 */
					@Override
					public Intent onShowProfileActivity(String userId,
							String appKey) {
						return null;
					}

					/**
					 * 预留，目前不使用
					 */
					@Override
					public void updateContactInfo(Contact contact) {
					}

				});
	}

	private static void saveUserList(final byte[] bytes,
			final IWxCallback iWxCallback) {
		// A new thread is used so that parsing and the database writes in saveUserInfo do not run
		// on the HTTP callback thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserListBean listBean = FendatroParse
						.getParseObjectBean(bytes, UserListBean.class);
				// A null or unsuccessful parse produces what 2, which the handler turns into
				// onError.
				if (listBean != null && listBean.isSuccess()) {
					List<User> temp = listBean.getResult();
					for (User user : temp) {
						saveUserInfo(user);
					}
					// The callback travels as msg.obj; it may be null, and the handler checks for
					// that.
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = iWxCallback;
					msg.sendToTarget();
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.obj = iWxCallback;
					msg.sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 获得IYWContact/IYWPerson
	 * 
	 * @param user_id
	 * @return
	 */
	public static IYWContact getYWContact(String user_id) {
		YWContactManager calculateManager = getYWContactManager();
		// Returns null when the contact manager is not available.
		return calculateManager == null ? null : 
			calculateManager.getWXIMContact(user_id);
	}

	/**
	 * 获取自己或者好友的昵称
	 * 
	 * @param user_id
	 * @return
	 */
	public static String getUserName(String user_id) {
		User user = getUserInfo(user_id);
		// An unknown user yields "" rather than null. The lookup may still start a network fetch.
		return user == null ? "" : user.getShowName();
	}

	/**
	 * 根据userId获取用户的头像路径，当获取不到用户信息时，返回空
	 * 
	 * @param user_id
	 * @return
	 */
	public static String getUserAvatar(String user_id) {
		User user = getUserInfo(user_id);
		return user == null ? "" : user.getAvatarPath();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param userid
	 * @return
	 */
	public static User getUserInfo(String userid) {
		// The default overload allows a network fetch but gives no callback.
		return getUserInfo(userid, true, null);
	}
	/**
	 * 获取用户信息
	 * 
	 * @param userid用户id
	 * @param iWxCallback回调接口
	 * @return
	 */
	public static User getUserInfo(String userid, IWxCallback iWxCallback) {
		return getUserInfo(userid, true, iWxCallback);
	}

	/**
	 * 获取本地用户信息
	 * 
	 * @param userid
	 * @return
	 */
	public static User getUserInfoFromLocal(String userid) {
		// Passes isFromNet false, so a miss in memory, service users and the database returns null
		// and sends no request.
		return getUserInfo(userid, false, null);
	}

	/**
	 * 获取好友信息 先从引用对象中找，再从本地缓存数据库中找，最后再从服务器获取
	 * 
	 * @param userid
	 *            好友id
	 * @return User
	 */
	public static User getUserInfo(String userid,boolean isFromNet,
			IWxCallback iWxCallback) {
		// 全局引用中没有
		User userInfo = mUsers.get(userid);
		// Lookup order is memory cache, then the service user for ids that isFendatroQianNiuService
		// accepts, then the local database, then the network.
		if (userInfo == null) {
			// 判断站口服务千牛训虎
			if (FendatroServiceTools.isFendatroQianNiuService(userid)) {
				// 获取服务千牛训虎信息
				userInfo = FendatroServiceTools.getServiceQianniuUser(userid);
			} else {
				// 先从本地缓存数据库中取
				userInfo = FendatroBaseApp.getInstance().getDB_User().getUser(userid);
				// Database hits are promoted to the memory cache. Service users from the earlier
				// branch are not cached.
				if (userInfo != null) {
					mUsers.put(userid, userInfo);
				} else {
					// 从服务器获取用户好信息
					if(isFromNet){
						// The fetch is asynchronous, so this call still returns null. The result
						// reaches the caller only through iWxCallback, and later lookups find it
						// in the map.
						getUserFromNet(userid,iWxCallback);
					}
				}
			}
		}
		return userInfo;
	}

	/**
	 * 获取网络用户信息
	 * 
	 * @param userId
	 */
	private static void getUserFromNet(final String userId,
			final IWxCallback iWxCallback) {
		HttpManager.post(
				FendatroServiceUrl.getFullUrl(FendatroBaseUrl.URL_USER_GET_USER),
				FendatroBaseParams.getUserInfoParams(userId),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						BaseBean<UserInfoBean> baseBean = FendatroParse
								.getParseBean(responseBody, UserInfoBean.class);
						// A failed or unparseable body is reported through onError.
						if (baseBean != null
								&& baseBean.isSuccess()) {
							// The User is built from the id, name, avatar and area fields of the
							// parsed result.
							User user = new User(baseBean.getResult()
									.getUser_id(), baseBean.getResult()
									.getUser_name(), baseBean.getResult()
									.getUser_avatar(), baseBean.getResult()
									.getUser_area());
							// Stores the user in the map and the database before onSuccess(user)
							// is called, so the callback can look the user up again.
							saveUserInfo(user);
							if (iWxCallback != null) {
								iWxCallback.onSuccess(user);
							}
						} else if (iWxCallback != null) {
							iWxCallback.onError(0, "获取用户信息失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Unlike the parse-failure path, which reports code 0, this path passes
						// the HTTP status code as the error code.
						if (iWxCallback != null) {
							iWxCallback
									.onError(statusCode, "获取用户信息失败");
						}
					}
				});
	}

	/**
	 * 获取临时用户信息
	 * 
	 * @param userid
	 * @param nickName
	 * @param imgPath
	 * @param areaId
	 * @return
	 */
	public static User getUserInfo(String userid, String nickName,
			String imgPath, String areaId) {
		// 先从引用对象中找
		User userInfo = mUsers.get(userid);
		// An existing cached entry wins, and the supplied name, image and area are then ignored.
		// New temporary users are kept only in memory, not in the database.
		if (userInfo == null) {
			userInfo = new User(userid, nickName, imgPath, areaId);
			mUsers.put(userid, userInfo);
		}
		return userInfo;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param user
	 */
	public static synchronized void saveUserInfo(User user) {
		// Users that are null or have an empty id are dropped. The method is synchronized on the
		// class, so map and database writes from the worker thread and the HTTP callbacks do not
		// interleave.
		if (user != null && !AbStrUtil.isEmpty(user.getUserId())) {
			mUsers.put(user.getUserId(), user);
			// 存入或更新数据库
			FendatroBaseApp.getInstance().getDB_User().save(user);
		}
	}

	/**
	 * Empties only the memory cache; rows in the user database stay.
	 */
	public static void clear() {
		if (mUsers != null) {
			mUsers.clear();
		}
	}
}
