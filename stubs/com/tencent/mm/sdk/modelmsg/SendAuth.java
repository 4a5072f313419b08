// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.SendAuth): the sign-in request and
// its answer (the code the app trades for an access token).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return BaseResp.TYPE_SEND_AUTH;
		}
	}

	/**
	 * Unlike the SDK's answer, this one has no url, lang or country.
	 */
	public static class Resp extends BaseResp {
		private static final String KEY_CODE = "stand_in_wx_auth_code";
		private static final String KEY_STATE = "stand_in_wx_auth_state";

		public String code;
		public String state;

		@Override
		public int getType() {
			return BaseResp.TYPE_SEND_AUTH;
		}

		@Override
		public void toIntentExtras(Bundle extras) {
			super.toIntentExtras(extras);
			extras.putString(KEY_CODE, code);
			extras.putString(KEY_STATE, state);
		}

		@Override
		protected void readIntentExtras(Bundle extras) {
			super.readIntentExtras(extras);
			code = extras.getString(KEY_CODE);
			state = extras.getString(KEY_STATE);
		}
	}
}
