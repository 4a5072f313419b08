// Stand-in for the chat SDK (com.alibaba.mobileim): told when a logged-in IM core loses its
// connection and when it connects again (see YWIMCore and com.alibaba.tcms.VConnManager). Called on
// the main looper.
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {

	/**
	 * The core lost its connection; code and info say why (YWIMCore.CODE_KICKED_OFF: the same
	 * account logged in on another core).
	 */
	void onDisconnect(int code, String info);

	/** The core starts to connect again. */
	void onReConnecting();

	/** The core is connected and logged in again. */
	void onReConnected();
}
