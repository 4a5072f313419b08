// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseReq): a request the app hands
// to WeChat through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public String openId;

	/** Which kind of request this is (see BaseResp's type constants). */
	public abstract int getType();

	@Override
	public String toString() {
		return getClass().getName() + "{type=" + getType() + ", transaction=" + transaction + ", openId=" + openId + "}";
	}
}
