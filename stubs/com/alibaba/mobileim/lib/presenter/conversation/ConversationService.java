// Stand-in for the chat SDK (com.alibaba.mobileim): the conversation service of one IM core of the
// in-process chat. It works on the account the core is bound to at the time of each call and keeps
// the core's conversation and push listeners, which com.alibaba.mobileim.lib.hub.ImServer calls on
// the main looper.
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.hub.ImAccount;
import com.alibaba.mobileim.lib.hub.ImServer;
import com.alibaba.mobileim.lib.hub.MainThread;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationService implements IYWConversationService {

	private final YWIMCore core;
	private final CopyOnWriteArrayList<IYWConversationListener> conversationListeners = new CopyOnWriteArrayList<IYWConversationListener>();
	private final CopyOnWriteArrayList<IYWP2PPushListener> pushListeners = new CopyOnWriteArrayList<IYWP2PPushListener>();
	private final YWConversationCreater creater = new Creater();

	public ConversationService(YWIMCore core) {
		this.core = core;
	}

	@Override
	public YWConversationCreater getConversationCreater() {
		return creater;
	}

	@Override
	public List<YWConversation> getConversationList() {
		return list(true, false);
	}

	@Override
	public YWConversation getConversationByConversationId(String conversationId) {
		ImAccount account = core.getAccount();
		if (account == null || conversationId == null) {
			return null;
		}
		synchronized (ImServer.LOCK) {
			return account.getConversations().get(conversationId);
		}
	}

	@Override
	public YWConversation getConversationByUserId(String userId) {
		// P2P conversations are known by the other user's id
		return getConversationByConversationId(userId);
	}

	@Override
	public YWConversation getConversation(IYWContact contact) {
		return contact == null ? null : getConversationByConversationId(contact.getUserId());
	}

	@Override
	public void getRecentConversations(int count, boolean topFirst, boolean unreadOnly, final IWxCallback callback) {
		List<YWConversation> all = list(topFirst, unreadOnly);
		final List<YWConversation> result = all.size() > count ? new ArrayList<YWConversation>(all.subList(0, count)) : all;
		if (callback != null) {
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(result);
				}
			});
		}
	}

	@Override
	public void setTopConversation(YWConversation conversation) {
		setTop(conversation, true);
	}

	@Override
	public void removeTopConversation(YWConversation conversation) {
		setTop(conversation, false);
	}

	@Override
	public void deleteConversation(YWConversation conversation) {
		ImAccount account = core.getAccount();
		if (account == null || conversation == null) {
			return;
		}
		boolean removed;
		synchronized (ImServer.LOCK) {
			removed = account.getConversations().get(conversation.getConversationId()) == conversation;
			if (removed) {
				account.getConversations().remove(conversation.getConversationId());
			}
		}
		if (removed) {
			ImServer.get().fireConversationsChanged(account);
		}
	}

	@Override
	public int getAllUnreadCount() {
		int sum = 0;
		for (Conversation conversation : conversations()) {
			sum += conversation.getUnreadCount();
		}
		return sum;
	}

	@Override
	public void markAllReaded() {
		boolean changed = false;
		for (Conversation conversation : conversations()) {
			changed |= conversation.clearUnread();
		}
		if (changed) {
			ImServer.get().fireConversationsChanged(core.getAccount());
		}
	}

	@Override
	public void markReaded(YWConversation conversation) {
		if (conversation instanceof Conversation && ((Conversation) conversation).clearUnread()) {
			ImServer.get().fireConversationsChanged(((Conversation) conversation).getOwner());
		}
	}

	@Override
	public void addP2PPushListener(IYWP2PPushListener listener) {
		if (listener != null) {
			pushListeners.addIfAbsent(listener);
		}
	}

	@Override
	public void removeP2PPushListener(IYWP2PPushListener listener) {
		pushListeners.remove(listener);
	}

	@Override
	public void addConversationListener(IYWConversationListener listener) {
		if (listener != null) {
			conversationListeners.addIfAbsent(listener);
		}
	}

	@Override
	public void removeConversationListener(IYWConversationListener listener) {
		conversationListeners.remove(listener);
	}

	// ---- for the in-process chat ----

	/** Tells the conversation listeners, on the main looper. */
	public void fireConversationsChanged() {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				for (IYWConversationListener listener : conversationListeners) {
					listener.onItemUpdated();
				}
			}
		});
	}

	/** Tells the push listeners of a received message, on the main looper. */
	public void firePush(final IYWContact from, final YWMessage message) {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				for (IYWP2PPushListener listener : pushListeners) {
					listener.onPushMessage(from, message);
				}
			}
		});
	}

	private List<Conversation> conversations() {
		ImAccount account = core.getAccount();
		if (account == null) {
			return new ArrayList<Conversation>();
		}
		synchronized (ImServer.LOCK) {
			return new ArrayList<Conversation>(account.getConversations().values());
		}
	}

	private List<YWConversation> list(final boolean topFirst, boolean unreadOnly) {
		List<Conversation> found = new ArrayList<Conversation>();
		for (Conversation conversation : conversations()) {
			if (!conversation.isEmpty() && (!unreadOnly || conversation.getUnreadCount() > 0)) {
				found.add(conversation);
			}
		}
		Collections.sort(found, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				if (topFirst && a.isTop() != b.isTop()) {
					return a.isTop() ? -1 : 1;
				}
				if (topFirst && a.isTop()) {
					return Long.compare(b.getTopTime(), a.getTopTime());
				}
				return Long.compare(b.getLatestTime(), a.getLatestTime());
			}
		});
		return new ArrayList<YWConversation>(found);
	}

	private void setTop(YWConversation conversation, boolean on) {
		if (conversation instanceof Conversation) {
			Conversation c = (Conversation) conversation;
			c.setTop(on);
			ImServer.get().fireConversationsChanged(c.getOwner());
		}
	}

	private class Creater implements YWConversationCreater {

		@Override
		public YWConversation createConversationIfNotExist(IYWContact contact) {
			ImAccount account = core.getAccount();
			if (account == null || contact == null || contact.getUserId() == null) {
				return null;
			}
			return ImServer.get().obtainConversation(account, contact);
		}

		@Override
		public YWConversation createConversationIfNotExist(String userId) {
			if (userId == null) {
				return null;
			}
			ImAccount known = ImServer.get().findAccount(userId);
			String appKey = known != null ? known.getAppKey() : core.getAppKey();
			return createConversationIfNotExist(new Contact(userId, appKey));
		}

		@Override
		public YWConversation createConversation(EServiceContact contact) {
			return createConversationIfNotExist(contact);
		}
	}
}
