// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.SendMessageToWX): the share request
// (to a chat or to the friends' timeline) and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	/**
	 * The SDK also has a WXSceneFavorite scene (2); this stub does not.
	 */
	public static class Req extends BaseReq {
		/** Share into a chat. */
		public static final int WXSceneSession = 0;
		/** Share to the friends' timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return BaseResp.TYPE_SEND_MESSAGE_TO_WX;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return BaseResp.TYPE_SEND_MESSAGE_TO_WX;
		}
	}
}
