// Stand-in for the chat SDK (com.alibaba.mobileim), part of the in-process chat: the process-wide
// registry that plays the chat server. It holds every account by user id (with the app key it
// logged in with), every IM core (YWIMCore) made by YWAPI, message ids and read receipts, and it
// delivers a sent message into the receiver's conversation with the sender, counts it unread there
// and tells the receiver's listeners on the main looper. There is no network: a second core in the
// same process (another user id) is the other side of a chat.
//
// Accounts are found by user id alone: the app's server makes user ids unique across its apps,
// while the app keys the callers name for the same user differ from place to place.
// YWAPI.init from a new Application (a new process start, e.g. each Robolectric test) starts with
// an empty chat.
package com.alibaba.mobileim.lib.hub;

import android.app.Application;
import android.content.Context;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType.SendState;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.contact.ContactService;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationService;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImServer {

	/** Guards all chat data: accounts, conversations, messages, cores' login states. */
	public static final Object LOCK = new Object();

	// Error codes given to IWxCallback.onError. 1 and 2 are left out: the app's login code reads
	// them as "register the IM account" and "update the IM account".
	/** The same account logged in on another core (IYWConnectionListener.onDisconnect). */
	public static final int CODE_KICKED_OFF = 3;
	public static final int ERR_PARAM = 4;
	public static final int ERR_NOT_LOGGED_IN = 6;
	public static final int ERR_BLOCKED = 7;
	public static final int ERR_NO_RECEIVER = 8;
	public static final int ERR_BLACKLIST_OFF = 9;
	public static final int ERR_NO_REQUEST = 10;
	public static final int ERR_FILE = 11;
	public static final int ERR_CANCELLED = 12;

	private static final ImServer INSTANCE = new ImServer();

	private Application application;
	private String defaultAppKey;
	private final Map<String, ImAccount> accounts = new HashMap<String, ImAccount>();
	private final List<YWIMCore> cores = new ArrayList<YWIMCore>();
	/** Ids of messages their receiver has marked read. */
	private final Set<Long> readReceipts = new HashSet<Long>();
	private long lastMsgId;
	private boolean blackListForAll;
	private boolean msgReadStatus;
	private boolean inputStatus;

	private ImServer() {
	}

	public static ImServer get() {
		return INSTANCE;
	}

	/** YWAPI.init: a new application object means a new process, so the chat starts empty. */
	public void start(Application app, String appKey) {
		synchronized (LOCK) {
			if (app != application) {
				application = app;
				accounts.clear();
				cores.clear();
				readReceipts.clear();
				blackListForAll = false;
				msgReadStatus = false;
				inputStatus = false;
			}
			defaultAppKey = appKey;
		}
	}

	public Context getContext() {
		synchronized (LOCK) {
			return application;
		}
	}

	/** The app key given to YWAPI.init. */
	public String getDefaultAppKey() {
		synchronized (LOCK) {
			return defaultAppKey;
		}
	}

	// ---- accounts and cores ----

	public ImAccount findAccount(String userId) {
		synchronized (LOCK) {
			return userId == null ? null : accounts.get(userId);
		}
	}

	/** The account of this user id, made if it is new; appKey is kept if the account has none. */
	public ImAccount obtainAccount(String userId, String appKey) {
		synchronized (LOCK) {
			ImAccount account = accounts.get(userId);
			if (account == null) {
				account = new ImAccount(userId, appKey);
				accounts.put(userId, account);
			} else if (account.getAppKey() == null || account.getAppKey().length() == 0) {
				account.setAppKey(appKey);
			}
			return account;
		}
	}

	/** A login names the app key the account uses from now on. */
	public void setAccountAppKey(ImAccount account, String appKey) {
		synchronized (LOCK) {
			account.setAppKey(appKey);
		}
	}

	public void addCore(YWIMCore core) {
		synchronized (LOCK) {
			cores.add(core);
		}
	}

	public List<YWIMCore> getCores() {
		synchronized (LOCK) {
			return new ArrayList<YWIMCore>(cores);
		}
	}

	/** A core bound to this user's account with this app key, or null. */
	public YWIMCore findCore(String userId, String appKey) {
		synchronized (LOCK) {
			for (YWIMCore core : cores) {
				ImAccount account = core.getAccount();
				if (account != null && account.getUserId().equals(userId)
						&& (appKey == null ? core.getAppKey() == null : appKey.equals(core.getAppKey()))) {
					return core;
				}
			}
			return null;
		}
	}

	/** The cores bound to an account, logged in or not. */
	public List<YWIMCore> coresOf(ImAccount account) {
		List<YWIMCore> result = new ArrayList<YWIMCore>();
		synchronized (LOCK) {
			for (YWIMCore core : cores) {
				if (core.getAccount() == account) {
					result.add(core);
				}
			}
		}
		return result;
	}

	/** Some core is logged in as this account. */
	public boolean isOnline(ImAccount account) {
		if (account == null) {
			return false;
		}
		synchronized (LOCK) {
			for (YWIMCore core : cores) {
				if (core.getAccount() == account && core.getLoginState() == YWLoginState.success) {
					return true;
				}
			}
			return false;
		}
	}

	// ---- switches (com.alibaba.mobileim.YWSDKGlobalConfig, IYWContactService.enableBlackList) ----

	public void setBlackListForAll(boolean on) {
		synchronized (LOCK) {
			blackListForAll = on;
		}
	}

	public boolean isBlackListOn(ImAccount account) {
		synchronized (LOCK) {
			return blackListForAll || (account != null && account.isBlackListEnabled());
		}
	}

	public void setMsgReadStatus(boolean on) {
		synchronized (LOCK) {
			msgReadStatus = on;
		}
	}

	public boolean isMsgReadStatusOn() {
		synchronized (LOCK) {
			return msgReadStatus;
		}
	}

	public void setInputStatus(boolean on) {
		synchronized (LOCK) {
			inputStatus = on;
		}
	}

	public boolean isInputStatusOn() {
		synchronized (LOCK) {
			return inputStatus;
		}
	}

	// ---- conversations and messages ----

	/**
	 * The account's conversation with this contact (by user id), made if new. A customer-service
	 * contact is kept as it is; any other contact is copied, so the conversation keeps the id, app
	 * key, name and avatar it was opened with.
	 */
	public Conversation obtainConversation(ImAccount account, IYWContact contact) {
		synchronized (LOCK) {
			String id = contact.getUserId();
			Conversation conversation = account.getConversations().get(id);
			if (conversation == null) {
				IYWContact kept = contact instanceof EServiceContact ? contact : Contact.copyOf(contact);
				conversation = new Conversation(account, id, YWConversationType.P2P, new YWP2PConversationBody(kept));
				account.getConversations().put(id, conversation);
			}
			return conversation;
		}
	}

	/**
	 * YWMessageSender.sendMessage: stores the message in the sender's conversation (once; a second
	 * send retries it) and, when the sender is logged in and not blocked, a copy in the receiver's
	 * conversation with the sender, unread there. Listeners and the callback are told on the main
	 * looper: the sender's side first, then the callback, then the receiver's side.
	 */
	public void send(final Conversation conversation, final YWMessage message, final IWxCallback callback) {
		send(conversation, message, callback, false);
	}

	/**
	 * The chat service's own sending, as a server sends for one of its accounts (no IM core logged
	 * in as it): the message goes from that account to the user as send delivers it.
	 */
	public void sendAs(String fromUserId, String fromAppKey, String toUserId, YWMessage message) {
		ImAccount to = findAccount(toUserId);
		send(obtainConversation(obtainAccount(fromUserId, fromAppKey), new Contact(toUserId, to == null ? null : to.getAppKey())),
				message, null, true);
	}

	private void send(final Conversation conversation, final YWMessage message, final IWxCallback callback, boolean asServer) {
		final ImAccount from = conversation.getOwner();
		final boolean isNew;
		int errorCode = 0;
		String errorInfo = null;
		Conversation toConversation = null;
		YWMessage delivered = null;
		synchronized (LOCK) {
			isNew = !conversation.contains(message);
			if (isNew) {
				message.stamp(++lastMsgId, from.getUserId(), from.getAppKey(), System.currentTimeMillis());
				message.setMsgReadStatus(0);
				conversation.appendOwn(message);
			}
			if (!from.getConversations().containsKey(conversation.getConversationId())) {
				// sending in a conversation that was deleted while its screen stayed open
				from.getConversations().put(conversation.getConversationId(), conversation);
			}
			message.setHasSend(SendState.sending);
			conversation.setSending(message, true);

			IYWContact peer = conversation.getContact();
			if (!asServer && !isOnline(from)) {
				errorCode = ERR_NOT_LOGGED_IN;
				errorInfo = "not logged in";
			} else if (peer == null || peer.getUserId() == null || peer.getUserId().length() == 0) {
				errorCode = ERR_NO_RECEIVER;
				errorInfo = "the conversation has no receiver";
			} else if (!peer.getUserId().equals(from.getUserId())) {
				ImAccount to = obtainAccount(peer.getUserId(), peer.getAppKey());
				if (isBlackListOn(to) && to.getBlackList().contains(from.getUserId())) {
					errorCode = ERR_BLOCKED;
					errorInfo = "the receiver has blocked this account";
				} else {
					toConversation = obtainConversation(to, new Contact(from.getUserId(), from.getAppKey()));
					if (!toConversation.containsMsgId(message.getMsgId())) {
						delivered = message.copyForReceiver();
						toConversation.appendIncoming(delivered);
					}
				}
			}
			message.setHasSend(errorCode == 0 ? SendState.sent : SendState.failed);
			conversation.setSending(message, false);
		}

		conversation.fireMessagesChanged(isNew);
		fireConversationsChanged(from);
		final int code = errorCode;
		final String info = errorInfo;
		if (callback != null) {
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					if (code == 0) {
						callback.onSuccess(message);
					} else {
						callback.onError(code, info);
					}
				}
			});
		}
		if (delivered != null) {
			toConversation.fireMessagesChanged(true);
			ImAccount to = toConversation.getOwner();
			fireConversationsChanged(to);
			for (YWIMCore core : coresOf(to)) {
				if (core.getLoginState() == YWLoginState.success) {
					((ConversationService) core.getConversationService()).firePush(toConversation.getContact(), delivered);
				}
			}
		}
	}

	public void addReadReceipt(long msgId) {
		synchronized (LOCK) {
			readReceipts.add(msgId);
		}
	}

	public boolean hasReadReceipt(long msgId) {
		synchronized (LOCK) {
			return readReceipts.contains(msgId);
		}
	}

	// ---- listeners ----

	/** Tells the conversation listeners of every core bound to the account. */
	public void fireConversationsChanged(ImAccount account) {
		for (YWIMCore core : coresOf(account)) {
			((ConversationService) core.getConversationService()).fireConversationsChanged();
		}
	}

	/** Tells the friend-list listeners of every core bound to the account. */
	public void fireFriendsChanged(ImAccount account, String userId, String appKey) {
		for (YWIMCore core : coresOf(account)) {
			((ContactService) core.getContactService()).fireCacheUpdate(userId, appKey);
		}
	}
}
