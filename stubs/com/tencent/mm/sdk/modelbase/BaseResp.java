// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseResp): WeChat's answer to a
// request, handed to IWXAPIEventHandler.onResp. The stand-in carries it to the app's callback
// activity as intent extras (toIntentExtras / fromIntentExtras).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public abstract class BaseResp {

	/** Type of an authorization request / response. */
	public static final int TYPE_SEND_AUTH = 1;
	/** Type of a share request / response. */
	public static final int TYPE_SEND_MESSAGE_TO_WX = 2;

	private static final String KEY_TYPE = "stand_in_wx_resp_type";
	private static final String KEY_ERR_CODE = "stand_in_wx_resp_err_code";
	private static final String KEY_ERR_STR = "stand_in_wx_resp_err_str";
	private static final String KEY_TRANSACTION = "stand_in_wx_resp_transaction";
	private static final String KEY_OPEN_ID = "stand_in_wx_resp_open_id";

	/**
	 * Unlike the SDK, which also defines ERR_SENT_FAILED (-3) and ERR_UNSUPPORT (-5), this stub
	 * has no such codes.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public String errStr;

	public String transaction;

	public String openId;

	public abstract int getType();

	/** Writes this answer into extras; subclasses add their own fields. */
	public void toIntentExtras(Bundle extras) {
		extras.putInt(KEY_TYPE, getType());
		extras.putInt(KEY_ERR_CODE, errCode);
		extras.putString(KEY_ERR_STR, errStr);
		extras.putString(KEY_TRANSACTION, transaction);
		extras.putString(KEY_OPEN_ID, openId);
	}

	protected void readIntentExtras(Bundle extras) {
		errCode = extras.getInt(KEY_ERR_CODE, ErrCode.ERR_COMM);
		errStr = extras.getString(KEY_ERR_STR);
		transaction = extras.getString(KEY_TRANSACTION);
		openId = extras.getString(KEY_OPEN_ID);
	}

	/** The answer written by toIntentExtras, or null when the extras carry none. */
	public static BaseResp fromIntentExtras(Bundle extras) {
		if (extras == null || !extras.containsKey(KEY_TYPE)) {
			return null;
		}
		BaseResp resp;
		switch (extras.getInt(KEY_TYPE)) {
			case TYPE_SEND_AUTH:
				resp = new SendAuth.Resp();
				break;
			case TYPE_SEND_MESSAGE_TO_WX:
				resp = new SendMessageToWX.Resp();
				break;
			default:
				return null;
		}
		resp.readIntentExtras(extras);
		return resp;
	}

	@Override
	public String toString() {
		return getClass().getName() + "{type=" + getType() + ", errCode=" + errCode + ", errStr=" + errStr + ", transaction=" + transaction + "}";
	}
}
