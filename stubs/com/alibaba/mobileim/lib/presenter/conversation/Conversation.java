// Stand-in for the chat SDK (com.alibaba.mobileim): the conversations of the in-process chat. One
// object per account and other user: the messages in the order they came, which received ones are
// still unread, the pin state, its message loader (one live list that the chat keeps up to date on
// the main looper) and its sender (delivery is done by com.alibaba.mobileim.lib.hub.ImServer).
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.IYWMessageLoader;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageSender;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.lib.hub.ImAccount;
import com.alibaba.mobileim.lib.hub.ImServer;
import com.alibaba.mobileim.lib.hub.MainThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Conversation extends YWConversation {

	private final ImAccount owner;
	private final String conversationId;
	private final YWConversationType type;
	private final YWConversationBody body;

	// Guarded by ImServer.LOCK.
	private final List<YWMessage> messages = new ArrayList<YWMessage>();
	private final Set<YWMessage> unread = new HashSet<YWMessage>();
	private final Set<YWMessage> sending = new HashSet<YWMessage>();
	/** How many of the newest messages the live list shows. */
	private int shownCount;
	private boolean top;
	private long topTime;

	/** The live list handed out by loadMessage; changed on the main looper only. */
	private final List<YWMessage> shown = new ArrayList<YWMessage>();
	private final CopyOnWriteArrayList<IYWMessageListener> listeners = new CopyOnWriteArrayList<IYWMessageListener>();
	private final IYWMessageLoader loader = new Loader();
	private final YWMessageSender sender = new Sender();

	public Conversation(ImAccount owner, String conversationId, YWConversationType type, YWConversationBody body) {
		this.owner = owner;
		this.conversationId = conversationId;
		this.type = type;
		this.body = body;
	}

	@Override
	public String getConversationId() {
		return conversationId;
	}

	@Override
	public YWConversationType getConversationType() {
		return type;
	}

	@Override
	public YWConversationBody getConversationBody() {
		return body;
	}

	@Override
	public YWMessageSender getMessageSender() {
		return sender;
	}

	@Override
	public IYWMessageLoader getMessageLoader() {
		return loader;
	}

	@Override
	public boolean isTop() {
		synchronized (ImServer.LOCK) {
			return top;
		}
	}

	@Override
	public YWMessage getLastestMessage() {
		synchronized (ImServer.LOCK) {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	@Override
	public int getUnreadCount() {
		synchronized (ImServer.LOCK) {
			return unread.size();
		}
	}

	@Override
	public void setMsgReadedStatusToServer(YWMessage message, IWxCallback callback) {
		setMsgReadedStatusToServer(Collections.singletonList(message), callback);
	}

	@Override
	public void setMsgReadedStatusToServer(List<YWMessage> list, IWxCallback callback) {
		boolean changed = false;
		boolean countChanged = false;
		ImServer server = ImServer.get();
		boolean receipts = server.isMsgReadStatusOn();
		synchronized (ImServer.LOCK) {
			for (YWMessage message : list) {
				if (message != null && isIncoming(message) && message.getMsgReadStatus() == 0) {
					message.setMsgReadStatus(1);
					changed = true;
					countChanged |= unread.remove(message);
					if (receipts) {
						server.addReadReceipt(message.getMsgId());
					}
				}
			}
		}
		if (countChanged) {
			server.fireConversationsChanged(owner);
		}
		answer(callback, changed);
	}

	@Override
	public void getMsgReadedStatusFromServer(List<YWMessage> list, IWxCallback callback) {
		boolean changed = false;
		ImServer server = ImServer.get();
		if (server.isMsgReadStatusOn()) {
			synchronized (ImServer.LOCK) {
				for (YWMessage message : list) {
					if (message != null && !isIncoming(message) && message.getMsgReadStatus() == 0
							&& server.hasReadReceipt(message.getMsgId())) {
						message.setMsgReadStatus(1);
						changed = true;
					}
				}
			}
		}
		answer(callback, changed);
	}

	/** Whether the message is being sent now (the chat sends at once, so only during the call). */
	public boolean isSendingMessage(YWMessage message) {
		synchronized (ImServer.LOCK) {
			return sending.contains(message);
		}
	}

	// ---- for the in-process chat (com.alibaba.mobileim.lib) ----

	public ImAccount getOwner() {
		return owner;
	}

	/** The other user of a P2P conversation, else null. */
	public IYWContact getContact() {
		return body instanceof YWP2PConversationBody ? ((YWP2PConversationBody) body).getContact() : null;
	}

	/** This very message object is stored here. Hold ImServer.LOCK. */
	public boolean contains(YWMessage message) {
		for (YWMessage m : messages) {
			if (m == message) {
				return true;
			}
		}
		return false;
	}

	/** Hold ImServer.LOCK. */
	public boolean containsMsgId(long msgId) {
		return indexOfMsgId(msgId) >= 0;
	}

	/** Hold ImServer.LOCK. */
	public void appendOwn(YWMessage message) {
		messages.add(message);
		shownCount++;
	}

	/** A received message, counted unread. Hold ImServer.LOCK. */
	public void appendIncoming(YWMessage message) {
		messages.add(message);
		unread.add(message);
		shownCount++;
	}

	/** Hold ImServer.LOCK. */
	public void setSending(YWMessage message, boolean on) {
		if (on) {
			sending.add(message);
		} else {
			sending.remove(message);
		}
	}

	/** Clears the unread count; true if there was any. */
	public boolean clearUnread() {
		synchronized (ImServer.LOCK) {
			boolean had = !unread.isEmpty();
			unread.clear();
			return had;
		}
	}

	public void setTop(boolean on) {
		synchronized (ImServer.LOCK) {
			top = on;
			topTime = on ? System.currentTimeMillis() : 0;
		}
	}

	public long getTopTime() {
		synchronized (ImServer.LOCK) {
			return topTime;
		}
	}

	/** Time of the newest message, 0 when empty. */
	public long getLatestTime() {
		YWMessage last = getLastestMessage();
		return last == null ? 0 : last.getTimeInMillisecond();
	}

	public boolean isEmpty() {
		synchronized (ImServer.LOCK) {
			return messages.isEmpty();
		}
	}

	/**
	 * On the main looper: brings the live list up to date, then tells the message listeners
	 * (onItemComing for a new message, else onItemUpdated).
	 */
	public void fireMessagesChanged(final boolean coming) {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				syncShown();
				for (IYWMessageListener listener : listeners) {
					if (coming) {
						listener.onItemComing();
					} else {
						listener.onItemUpdated();
					}
				}
			}
		});
	}

	private void syncShown() {
		List<YWMessage> now;
		synchronized (ImServer.LOCK) {
			int size = messages.size();
			int count = Math.min(shownCount, size);
			now = new ArrayList<YWMessage>(messages.subList(size - count, size));
		}
		shown.clear();
		shown.addAll(now);
	}

	private boolean isIncoming(YWMessage message) {
		return message.getAuthorUserId() != null && !message.getAuthorUserId().equals(owner.getUserId());
	}

	private int indexOfMsgId(long msgId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId() == msgId) {
				return i;
			}
		}
		return -1;
	}

	private static void answer(final IWxCallback callback, final boolean changed) {
		if (callback != null) {
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(Boolean.valueOf(changed));
				}
			});
		}
	}

	private class Loader implements IYWMessageLoader {

		@Override
		public List<YWMessage> loadMessage(int count, final IWxCallback callback) {
			synchronized (ImServer.LOCK) {
				shownCount = Math.max(0, Math.min(count, messages.size()));
			}
			syncShown();
			if (callback != null) {
				MainThread.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(shown);
					}
				});
			}
			return shown;
		}

		@Override
		public void loadMoreMessage(int count, final IWxCallback callback) {
			final List<YWMessage> older;
			synchronized (ImServer.LOCK) {
				int size = messages.size();
				int end = size - Math.min(shownCount, size);
				int more = Math.max(0, Math.min(count, end));
				older = new ArrayList<YWMessage>(messages.subList(end - more, end));
				shownCount = size - end + more;
			}
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					syncShown();
					if (callback != null) {
						if (older.isEmpty()) {
							callback.onSuccess((Object) null);
						} else {
							callback.onSuccess(older);
						}
					}
				}
			});
		}

		@Override
		public void addMessageListener(IYWMessageListener listener) {
			if (listener != null) {
				listeners.addIfAbsent(listener);
			}
		}

		@Override
		public void removeMessageListener(IYWMessageListener listener) {
			listeners.remove(listener);
		}

		@Override
		public void deleteMessage(YWMessage message) {
			synchronized (ImServer.LOCK) {
				int index = -1;
				for (int i = 0; i < messages.size(); i++) {
					if (messages.get(i) == message) {
						index = i;
						break;
					}
				}
				if (index < 0) {
					return;
				}
				if (index >= messages.size() - shownCount) {
					shownCount--;
				}
				messages.remove(index);
				unread.remove(message);
				sending.remove(message);
			}
			fireMessagesChanged(false);
			ImServer.get().fireConversationsChanged(owner);
		}

		@Override
		public void deleteAllMessage() {
			synchronized (ImServer.LOCK) {
				messages.clear();
				unread.clear();
				sending.clear();
				shownCount = 0;
			}
			fireMessagesChanged(false);
			ImServer.get().fireConversationsChanged(owner);
		}

		@Override
		public void updateMessageTODB(YWMessage message) {
			synchronized (ImServer.LOCK) {
				if (!contains(message)) {
					// an equal message (same id) from elsewhere replaces the stored one
					int index = indexOfMsgId(message.getMsgId());
					if (index < 0) {
						return;
					}
					YWMessage old = messages.set(index, message);
					if (unread.remove(old)) {
						unread.add(message);
					}
				}
			}
			fireMessagesChanged(false);
		}
	}

	private class Sender implements YWMessageSender {

		@Override
		public void sendMessage(YWMessage message, int timeoutSeconds, IWxCallback callback) {
			ImServer.get().send(Conversation.this, message, callback);
		}
	}
}
