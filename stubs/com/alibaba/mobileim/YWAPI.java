// Stand-in for the chat SDK (com.alibaba.mobileim): entry point of the in-process chat. init once
// per process with the app key (which must be one registered with
// AccountInfoTools.initLocalAppKeysInfo when any were); then createIMCore makes the IM core of a
// user (one per user and app key: asking again returns the same core) or a core that gets its
// account at login. Cores of different users in one process chat with each other.
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.mobileim.lib.hub.ImServer;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.wxlib.exception.WXRuntimeException;

public final class YWAPI {

	private YWAPI() {
	}

	/**
	 * @throws WXRuntimeException when app keys were registered and this one is not among them
	 */
	public static void init(Application application, String appKey) {
		if (AccountInfoTools.hasRegisteredAppKeys() && AccountInfoTools.getAppSecret(appKey) == null) {
			throw new WXRuntimeException("app key not registered: " + appKey);
		}
		ImServer.get().start(application, appKey);
	}

	/** A core with the app key given to init and no account until it logs in. */
	public static YWIMCore createIMCore() {
		YWIMCore core = new YWIMCore(ImServer.get().getDefaultAppKey(), null);
		ImServer.get().addCore(core);
		return core;
	}

	/**
	 * The core of this user with this app key, bound to the user's account (made if new); without a
	 * user id, a core that gets its account at login.
	 */
	public static YWIMCore createIMCore(String userId, String appKey) {
		ImServer server = ImServer.get();
		if (userId == null || userId.length() == 0) {
			YWIMCore core = new YWIMCore(appKey, null);
			server.addCore(core);
			return core;
		}
		synchronized (ImServer.LOCK) {
			YWIMCore core = server.findCore(userId, appKey);
			if (core == null) {
				core = new YWIMCore(appKey, server.obtainAccount(userId, appKey));
				server.addCore(core);
			}
			return core;
		}
	}
}
