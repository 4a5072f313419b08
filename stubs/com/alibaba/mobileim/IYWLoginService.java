// Stand-in for the chat SDK (com.alibaba.mobileim): logs an IM core in and out
// (YWIMCore.getLoginService()). Callbacks are answered on the main looper.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {

	/**
	 * Binds the core to the account of param's user id (made if new) and logs it in: the state is
	 * logining at once and success on the main looper, then onSuccess(). The same account logged
	 * in on another core is disconnected there. onError(ImServer.ERR_PARAM) without a user id.
	 */
	void login(YWLoginParam param, IWxCallback callback);

	/** The core goes idle (messages are still kept for the account); then onSuccess(). */
	void logout(IWxCallback callback);
}
