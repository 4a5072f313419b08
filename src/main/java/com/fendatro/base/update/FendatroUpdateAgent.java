/*
 * Checks a server for a newer app version and, when one exists, opens the update screen. doUpdate
 * picks the endpoint from the package name and sends an HTTP GET. It parses the reply into a
 * VersionBean, compares its version code with the running app's, and reports YES, NO or Error
 * through UpdateCallback. startUpdate is a quiet check that only logs, while startUpdateManual
 * shows a loading dialog until the callback fires and shows a toast when the app is current. Both
 * send YES to showUpdateDialog, which starts FendatroUpdateDialog with the bean as a serializable
 * extra.
 */
package com.fendatro.base.update;

import android.content.Context;
import android.content.Intent;

import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.VersionBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.dialog.FendatroLoadDialog;

import org.apache.http.Header;

/**
 * 自动更新
 */
public class FendatroUpdateAgent {

	interface UpdateCallback {
		void onUpdateReturned(UpdateStatus updateStatus, VersionBean versionBean);
	}

	enum UpdateStatus {
		YES, // has update
		NO, // has no update
		NoneWifi, // none wifi
		Error
	}

	/**
	 * The package name is compared without regard to case, and any package other than the tourist
	 * one gets the guide endpoint.
	 */
	private static void doUpdate(Context context, final UpdateCallback updateCallback) {

		String url;
		if (context.getPackageName().equalsIgnoreCase("com.fendatro.tourist")) {
			url = FendatroBaseUrl
					.getFullUrl(FendatroBaseUrl.URL_FENDATRO_TOURIST_APP_UPDATE);
		} else {
			url = FendatroBaseUrl
					.getFullUrl(FendatroBaseUrl.URL_FENDATRO_GUIDE_APP_UPDATE);
		}
		HttpManager.get(context, url, new FendatroHttpResponseHandler(context) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						VersionBean versionBean = FendatroParse
								.getParseObjectBean(responseBody, VersionBean.class);
						// A null bean, or one whose success flag is false, is reported as Error
						// with a null bean, so callbacks must not use the bean for Error.
						if (versionBean != null && versionBean.isSuccess()) {
							// The comparison is strict, so equal codes report NO; for example, a
							// server code of 12 against an installed 12 gives NO, and 13 gives
							// YES.
							if (versionBean.getVersioncode() > FendatroBaseApp.getInstance().getVersionCode()) {
								L
								.i("fendatro_update:有更新");
								if (updateCallback != null) {
									updateCallback.onUpdateReturned(
											UpdateStatus.YES, versionBean);
								}
							} else {
								L
								.i("fendatro_update:没有更新");
								if (updateCallback != null) {
									updateCallback.onUpdateReturned(
											UpdateStatus.NO, versionBean);
								}
							}
						}else{
							L
							.i("fendatro_update error: versionBean is null");
							if (updateCallback != null) {
								updateCallback.onUpdateReturned(
										UpdateStatus.Error, null);
							}
						}
						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						// getErrorBean comes from the handler superclass and is read after
						// super.onFailure has run.
						L
								.i("fendatro_update error: "+getErrorBean().getErrMessge());
						if (updateCallback != null) {
							updateCallback.onUpdateReturned(UpdateStatus.Error,
									null);
						}
					}

				});
		
		
	}

	/**
	 * In the automatic check, NO and NoneWifi are only logged and Error does nothing visible.
	 */
	public static void startUpdate(final Context context) {
		doUpdate(context, new UpdateCallback() {

			@Override
			public void onUpdateReturned(UpdateStatus updateStatus,
					VersionBean versionBean) {
				switch (updateStatus) {
				case YES:
					showUpdateDialog(context, versionBean);
					break;
				case NO:
					L
							.i("已经是最新版本");
					break;
				case NoneWifi:
					L
							.i("没有wifi连接， 只在wifi下更新");
					break;
				case Error:
					break;
				}
			}
		});
	}

	/**
	 * The loading dialog is shown before the request starts and is dismissed first in the
	 * callback, whatever the status.
	 */
	public static void startUpdateManual(final Context context) {
		final FendatroLoadDialog dialog = new FendatroLoadDialog(context);
		dialog.show();
		doUpdate(context, new UpdateCallback() {

			@Override
			public void onUpdateReturned(UpdateStatus updateStatus,
					VersionBean versionBean) {
				dialog.dismiss();
				switch (updateStatus) {
				case YES:
					showUpdateDialog(context, versionBean);
					break;
				case NO:
					T.show(context, "已经是最新版本");
					break;
				case NoneWifi:
					L
							.i("没有wifi连接， 只在wifi下更新");
					break;
				case Error:

					break;
				}
			}
		});
	}

	private static void showUpdateDialog(Context context,
			VersionBean response) {
		Intent intent = new Intent(context, FendatroUpdateDialog.class);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an Activity,
		// such as the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(FendatroUpdateDialog.INTENT_KEY_UPDATE_RESPONSE, response);
		context.startActivity(intent);
	}
}
