/*
 * Wraps the update SDK with three ways of checking for a new version. A check can post a
 * notification, open the update dialog automatically, or run on the user's request with a toast
 * for every outcome. Each entry point calls init, registers its own result listener and then
 * starts the check. The listeners treat status 0 as "update found", 1 as none, 2 as no wifi and 3
 * as timeout, matching their log lines. isForceUpdate reads two online-config values, and the
 * update dialog uses it to decide whether the update may be skipped.
 */
package com.fendatro.base.update;

import android.content.Context;
import android.content.Intent;

import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.fendatro.base.FendatroBaseApp;

public class FendatroUpdateAgent2 {
	/**
	 * 初始化友盟更新sdk
	 * 
	 * @param context
	 */
	private static void init(Context context) {
		// Allows checks on any network and turns off the SDK's own popup, so the listeners below
		// decide what is shown. It also enables delta updates and refreshes the online config that
		// isForceUpdate reads.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		
		UmengUpdateAgent.setDeltaUpdate(true);
		
		OnlineConfigAgent.getInstance().updateOnlineConfig(context);
		
		OnlineConfigAgent.getInstance().setDebugMode(AbAppData.DEBUG);
	}

	/**
	 * 是否需要强制更新
	 * @return
	 */
	public static boolean isForceUpdate() {
		// Decision order: an empty force_update means not forced. A force_update of "true" means
		// forced. Otherwise update_mode is checked: a ";"-separated list of version names, each
		// followed by "F". Example: version "2.1.0" with update_mode "2.0.9F;2.1.0f" matches
		// "2.1.0F" case-insensitively and returns true.
		String force_update = OnlineConfigAgent.getInstance().getConfigParams(
				FendatroBaseApp.getInstance(), "force_update");

		boolean update;
		if (AbStrUtil.isEmpty(force_update)) {
			update = false;
		} else {
			update = true;
			try {
				// parseBoolean gives true only for "true" in any letter case. Any other non-empty
				// value falls through to the update_mode check.
				update = Boolean.parseBoolean(force_update);
			} catch (Exception e) {

			}
			if (!update) {
				String update_mode = OnlineConfigAgent.getInstance()
						.getConfigParams(FendatroBaseApp.getInstance(), "update_mode");
				if (AbStrUtil.isEmpty(update_mode)) {
					update = false;
				} else {
					String[] upateVersions = update_mode.split(";");
					for (int i = 0; i < upateVersions.length; i++) {
						String version = FendatroBaseApp.getInstance().getVersionName();
						version += "F";
						if (upateVersions[i].toUpperCase().equals(version.toUpperCase())) {
							return true;
						} else {
							continue;
						}
					}
					
					return false;
				}
			}
		}
		return update;
	}

	/**
	 * 显示通知栏提示更新 <li>若已是最新版本，不提示</li>
	 * @param context
	 */
	public static void showUpdateNotification(final Context context) {
		// init must come before the listener and the check, so the SDK settings apply to this
		// request.
		init(context);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
					case 0: {
						L.d("有更新");
						// Status 0 posts a notification here instead of opening the dialog.
						FendatroBaseApp.getInstance().getNotificationHelper().showFendatroUpdateNotification(updateInfo);
						break;
					}
					case 1: {
						L.d("没有更新");
						//默认，啥也不干
						break;
					}
					case 2: {
						L.d("没有wifi连接， 只在wifi下更新");
						//不做更新
						break;
					}
					case 3: {// 超时
						L.d("更新超时");
						//超时啥也不干
						break;
					}
				}
			}
		});
		UmengUpdateAgent.update(context);
	}

	/**
	 * 检测更新，有更新直接显示 <li>若已是最新版本，不提示</li>
	 * @param context
	 */
	public static void startUpdate(final Context context) {
		init(context);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
					case 0: {
						L.d("有更新");
						// Versions the user skipped with the dialog's ignore button are not
						// offered again on automatic checks.
						if (!UmengUpdateAgent.isIgnore(context, updateInfo)) {
							showUpdateDialog(context,updateInfo);
						}
						break;
					}
					case 1: {
						L.d("没有更新");
						//默认，啥也不干
						break;
					}
					case 2: {
						L.d("没有wifi连接， 只在wifi下更新");
						//不做更新
						break;
					}
					case 3: {// 超时
						L.d("更新超时");
						//超时啥也不干
						break;
					}
				}
			}
		});
		UmengUpdateAgent.update(context);
	}

	/**
	 * 手动检测更新<li>网络错误、无更新、已是最新，提示相应状态<li/>
	 * @param context
	 */
	public static void startUpdateManual(final Context context) {
		init(context);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
					case 0: {
						L.d("有更新");
						// This path uses the application context and skips the ignore check, so a
						// manual check always shows the dialog for a found update.
						showUpdateDialog(FendatroBaseApp.getInstance(),updateInfo);
						break;
					}
					case 1: {
						L.d("没有更新");
						T.show(FendatroBaseApp.getInstance(), "已经是最新版本");
						break;
					}
					case 2: {
						L.d("没有wifi连接， 只在wifi下更新");
						T.show(FendatroBaseApp.getInstance(), "没有wifi连接， 只在wifi下更新");
						break;
					}
					case 3: {// 超时
						L.d("更新超时");
						T.show(FendatroBaseApp.getInstance(), "更新超时,请检查网络！");
						break;
					}
				}
			}
		});
		// Unlike the other two entry points, this calls forceUpdate, and its listener shows a
		// toast for every known status.
		UmengUpdateAgent.forceUpdate(context);
	}
	
	/**
	 * 有新版本时直接显示一个dialog
	 * @param updateInfo
	 */
	private static void showUpdateDialog(Context context,UpdateResponse updateInfo) {
		Intent intent = new Intent(context, FendatroUpdateDialog2.class);
		// FLAG_ACTIVITY_NEW_TASK is required because the context can be the application rather
		// than an Activity, as in startUpdateManual.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Passed as Serializable and read back with getSerializableExtra under the same key in the
		// dialog.
		intent.putExtra(FendatroUpdateDialog2.INTENT_KEY_UPDATE_RESPONSE, updateInfo);
		context.startActivity(intent);
	}
}
