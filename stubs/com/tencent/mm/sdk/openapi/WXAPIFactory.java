// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): makes the app's handle
// on WeChat. There is no WeChat here: it reports WeChat as not installed, records every request the
// app sends, and answers each one as not carried out (ERR_USER_CANCEL, "WeChat is not installed") the
// way WeChat answers: by starting the app's callback activity (<package>.wxapi.WXEntryActivity) with
// the answer in its intent, which the activity hands to IWXAPI.handleIntent. No sign-in happens.
// deliverResp lets a caller (e.g. a test) hand in an answer of its own by the same road.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	private static final List<BaseReq> SENT_REQUESTS = Collections.synchronizedList(new ArrayList<BaseReq>());

	private WXAPIFactory() {
	}

	/**
	 * appId and checkSignature are ignored here, while the SDK's handle uses them to reach WeChat
	 * and check its signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		Context appContext = context.getApplicationContext();
		return new LocalWXAPI(appContext != null ? appContext : context);
	}

	/** The requests sent through any IWXAPI so far, oldest first. */
	public static List<BaseReq> getSentRequests() {
		synchronized (SENT_REQUESTS) {
			return new ArrayList<BaseReq>(SENT_REQUESTS);
		}
	}

	/**
	 * Hands an answer to the app the way WeChat does: an intent for the app's
	 * <package>.wxapi.WXEntryActivity carrying the answer. The activity is started when the app
	 * declares it; the intent is returned either way (so it can also be given to an activity
	 * directly).
	 */
	public static Intent deliverResp(Context context, BaseResp resp) {
		String pkg = context.getPackageName();
		Bundle extras = new Bundle();
		resp.toIntentExtras(extras);
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
		intent.putExtras(extras);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PackageManager pm = context.getPackageManager();
		if (pm != null && pm.resolveActivity(intent, 0) != null) {
			context.startActivity(intent);
		}
		return intent;
	}

	private static class LocalWXAPI implements IWXAPI {
		private final Context context;

		LocalWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Registering needs WeChat on the device, so it never takes.
			return isWXAppInstalled();
		}

		@Override
		public void unregisterApp() {
			// Nothing was registered (see registerApp).
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null) {
				return false;
			}
			BaseResp resp = BaseResp.fromIntentExtras(intent.getExtras());
			if (resp == null) {
				return false;
			}
			handler.onResp(resp);
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// This is always false in this stub, while the SDK asks the device.
			return false;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return isWXAppInstalled();
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null) {
				return false;
			}
			SENT_REQUESTS.add(req);
			BaseResp resp;
			if (req instanceof SendAuth.Req) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.state = ((SendAuth.Req) req).state;
				resp = auth;
			} else if (req instanceof SendMessageToWX.Req) {
				resp = new SendMessageToWX.Resp();
			} else {
				return false;
			}
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			resp.errStr = "WeChat is not installed";
			resp.transaction = req.transaction;
			resp.openId = req.openId;
			deliverResp(context, resp);
			return true;
		}
	}
}
