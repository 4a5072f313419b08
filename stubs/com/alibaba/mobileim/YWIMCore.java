// Stand-in for the chat SDK (com.alibaba.mobileim): one IM core of the in-process chat, a client of
// one account (user id) with an app key. It keeps the login state and the connection listeners and
// gives the services that work on its account: conversations, contacts, black list, files.
// Messages to the account are kept whether or not the core is logged in; pushed messages reach its
// listeners only while it is logged in.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWFileManager;
import com.alibaba.mobileim.lib.hub.ImAccount;
import com.alibaba.mobileim.lib.hub.ImServer;
import com.alibaba.mobileim.lib.hub.MainThread;
import com.alibaba.mobileim.lib.presenter.contact.ContactService;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationService;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YWIMCore {

	private final String appKey;
	// Guarded by ImServer.LOCK for changes.
	private volatile ImAccount account;
	private volatile YWLoginState loginState = YWLoginState.idle;
	private YWLoginParam lastLogin;

	private final CopyOnWriteArrayList<IYWConnectionListener> connectionListeners = new CopyOnWriteArrayList<IYWConnectionListener>();
	private final IYWLoginService loginService = new LoginService();
	private final ConversationService conversationService = new ConversationService(this);
	private final ContactService contactService = new ContactService(this);
	private final YWContactManager contactManager = new YWContactManager(this);
	private final YWFileManager fileManager = new YWFileManager();

	YWIMCore(String appKey, ImAccount account) {
		this.appKey = appKey;
		this.account = account;
	}

	public String getAppKey() {
		return appKey;
	}

	/** The user id of the account the core is bound to, "" before its first login if it has none. */
	public String getLoginUserId() {
		ImAccount a = account;
		return a == null ? "" : a.getUserId();
	}

	public YWLoginState getLoginState() {
		return loginState;
	}

	public IYWLoginService getLoginService() {
		return loginService;
	}

	public IYWConversationService getConversationService() {
		return conversationService;
	}

	public IYWContactService getContactService() {
		return contactService;
	}

	public YWContactManager getContactManager() {
		return contactManager;
	}

	public YWFileManager getFileManager() {
		return fileManager;
	}

	public void addConnectionListener(IYWConnectionListener listener) {
		if (listener != null) {
			connectionListeners.addIfAbsent(listener);
		}
	}

	public void removeConnectionListener(IYWConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	// ---- for the in-process chat (com.alibaba.mobileim.lib, com.alibaba.tcms) ----

	/** The account the core is bound to, or null before the first login of a core made without one. */
	public ImAccount getAccount() {
		return account;
	}

	/**
	 * Logs in again after a disconnect, with the last login's user id and password, unless another
	 * core holds the account now. Returns whether it tried.
	 */
	public boolean reconnect() {
		final YWLoginParam param;
		synchronized (ImServer.LOCK) {
			if (loginState != YWLoginState.disconnect || lastLogin == null || ImServer.get().isOnline(account)) {
				return false;
			}
			param = lastLogin;
			loginState = YWLoginState.logining;
		}
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				for (IYWConnectionListener listener : connectionListeners) {
					listener.onReConnecting();
				}
				finishLogin(param, null, true);
			}
		});
		return true;
	}

	private void finishLogin(YWLoginParam param, IWxCallback callback, boolean again) {
		List<YWIMCore> kicked = new ArrayList<YWIMCore>();
		ImAccount bound;
		synchronized (ImServer.LOCK) {
			if (loginState != YWLoginState.logining || lastLogin != param) {
				// logged out, or logged in anew, before this login was answered
				bound = null;
			} else {
				loginState = YWLoginState.success;
				bound = account;
				for (YWIMCore other : ImServer.get().coresOf(bound)) {
					if (other != this && other.loginState == YWLoginState.success) {
						other.loginState = YWLoginState.disconnect;
						kicked.add(other);
					}
				}
			}
		}
		if (bound == null) {
			if (callback != null) {
				callback.onError(ImServer.ERR_CANCELLED, "the login was cancelled");
			}
			return;
		}
		for (YWIMCore other : kicked) {
			for (IYWConnectionListener listener : other.connectionListeners) {
				listener.onDisconnect(ImServer.CODE_KICKED_OFF, "the account logged in on another IM core");
			}
		}
		if (again) {
			for (IYWConnectionListener listener : connectionListeners) {
				listener.onReConnected();
			}
		}
		if (callback != null) {
			callback.onSuccess();
		}
		// what the account got while this core was away is now visible
		conversationService.fireConversationsChanged();
	}

	private class LoginService implements IYWLoginService {

		@Override
		public void login(final YWLoginParam param, final IWxCallback callback) {
			if (param == null || param.getUserId() == null || param.getUserId().length() == 0) {
				if (callback != null) {
					MainThread.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(ImServer.ERR_PARAM, "no user id to log in with");
						}
					});
				}
				return;
			}
			synchronized (ImServer.LOCK) {
				ImServer server = ImServer.get();
				ImAccount target = server.obtainAccount(param.getUserId(), appKey);
				server.setAccountAppKey(target, appKey);
				account = target;
				lastLogin = param;
				loginState = YWLoginState.logining;
			}
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					finishLogin(param, callback, false);
				}
			});
		}

		@Override
		public void logout(final IWxCallback callback) {
			synchronized (ImServer.LOCK) {
				loginState = YWLoginState.idle;
			}
			if (callback != null) {
				MainThread.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess();
					}
				});
			}
		}
	}
}
