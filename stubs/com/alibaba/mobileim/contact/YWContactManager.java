// Stand-in for the chat SDK (com.alibaba.mobileim): the black list of the account an IM core is
// bound to, and lookup of what the chat knows about a user (YWIMCore.getContactManager()). While the
// black list is on, messages from a blocked user are refused: the sender's send fails and nothing
// reaches this account. Callbacks are answered on the main looper.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.hub.ImAccount;
import com.alibaba.mobileim.lib.hub.ImServer;
import com.alibaba.mobileim.lib.hub.MainThread;
import com.alibaba.mobileim.lib.presenter.contact.ContactService;
import com.alibaba.mobileim.login.YWLoginState;

public class YWContactManager {

	private final YWIMCore core;

	public YWContactManager(YWIMCore core) {
		this.core = core;
	}

	/** On for this account, or for all (IYWContactService.enableBlackList()). */
	public boolean isBlackListEnable() {
		ImAccount me = core.getAccount();
		return me != null && ImServer.get().isBlackListOn(me);
	}

	/** Turns the black list on for the account the core is bound to (none yet: nothing to do). */
	public void enableBlackList() {
		ImAccount me = core.getAccount();
		if (me != null) {
			synchronized (ImServer.LOCK) {
				me.setBlackListEnabled(true);
			}
		}
	}

	/** The user is on the black list (users are known by id; the app key is not compared). */
	public boolean isBlackContact(String userId, String appKey) {
		ImAccount me = core.getAccount();
		if (me == null || userId == null) {
			return false;
		}
		synchronized (ImServer.LOCK) {
			return me.getBlackList().contains(userId);
		}
	}

	/** Needs a login and the black list on; onSuccess(userId). */
	public void addBlackContact(String userId, String appKey, IWxCallback callback) {
		changeBlackList(userId, true, callback);
	}

	/** Needs a login and the black list on; onSuccess(userId). */
	public void removeBlackContact(String userId, String appKey, IWxCallback callback) {
		changeBlackList(userId, false, callback);
	}

	/**
	 * What the chat knows of a user: the app's profile (IYWCrossContactProfileCallback), else a
	 * friend's record, else the other side of a conversation; null if unknown.
	 */
	public IYWContact getWXIMContact(String userId) {
		return ((ContactService) core.getContactService()).findContact(userId);
	}

	private void changeBlackList(final String userId, boolean add, final IWxCallback callback) {
		ImAccount me = core.getAccount();
		int code = 0;
		String info = null;
		if (me == null || core.getLoginState() != YWLoginState.success) {
			code = ImServer.ERR_NOT_LOGGED_IN;
			info = "not logged in";
		} else if (!ImServer.get().isBlackListOn(me)) {
			code = ImServer.ERR_BLACKLIST_OFF;
			info = "the black list is not enabled";
		} else if (userId == null || userId.length() == 0) {
			code = ImServer.ERR_PARAM;
			info = "no user given";
		} else {
			synchronized (ImServer.LOCK) {
				if (add) {
					me.getBlackList().add(userId);
				} else {
					me.getBlackList().remove(userId);
				}
			}
		}
		if (callback != null) {
			final int errorCode = code;
			final String errorInfo = info;
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					if (errorCode == 0) {
						callback.onSuccess(userId);
					} else {
						callback.onError(errorCode, errorInfo);
					}
				}
			});
		}
	}
}
