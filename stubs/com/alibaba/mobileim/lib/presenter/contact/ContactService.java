// Stand-in for the chat SDK (com.alibaba.mobileim): the contact service of one IM core of the
// in-process chat: friends and friend requests kept in the account (com.alibaba.mobileim.lib.hub),
// online states from the logged-in cores, and a cache of user profiles fetched from the app's
// IYWCrossContactProfileCallback.
package com.alibaba.mobileim.lib.presenter.contact;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.contact.IYWOnlineContact;
import com.alibaba.mobileim.lib.hub.ImAccount;
import com.alibaba.mobileim.lib.hub.ImServer;
import com.alibaba.mobileim.lib.hub.MainThread;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactService implements IYWContactService {

	private final YWIMCore core;
	private final CopyOnWriteArrayList<IYWContactCacheUpdateListener> cacheListeners = new CopyOnWriteArrayList<IYWContactCacheUpdateListener>();
	private volatile IYWCrossContactProfileCallback profileCallback;
	/** Profiles fetched from the app, by user id; guarded by ImServer.LOCK. */
	private final Map<String, Contact> profiles = new HashMap<String, Contact>();

	public ContactService(YWIMCore core) {
		this.core = core;
	}

	@Override
	public void syncContacts(IWxCallback callback) {
		ImAccount me = loggedInAccount(callback);
		if (me == null) {
			return;
		}
		succeed(callback, getContactsFromCache());
		fireCacheUpdate(null, null);
	}

	@Override
	public List<IYWDBContact> getContactsFromCache() {
		List<IYWDBContact> result = new ArrayList<IYWDBContact>();
		ImAccount me = core.getAccount();
		if (me != null) {
			synchronized (ImServer.LOCK) {
				result.addAll(me.getFriends().values());
			}
		}
		return result;
	}

	@Override
	public void syncContactsOnlineStatus(List<IYWContact> contacts, IWxCallback callback) {
		ImServer server = ImServer.get();
		Map<String, IYWOnlineContact> result = new HashMap<String, IYWOnlineContact>();
		if (contacts != null) {
			for (IYWContact contact : contacts) {
				final int status = server.isOnline(server.findAccount(contact.getUserId())) ? 1 : 0;
				result.put(contact.getUserId(), new IYWOnlineContact() {
					@Override
					public int getOnlineStatus() {
						return status;
					}
				});
			}
		}
		succeed(callback, result);
	}

	@Override
	public void addContact(String userId, String appKey, String remarkName, String message, IWxCallback callback) {
		ImAccount me = loggedInAccount(callback);
		if (me == null) {
			return;
		}
		if (userId == null || userId.length() == 0 || userId.equals(me.getUserId())) {
			fail(callback, ImServer.ERR_PARAM, "no other user given");
			return;
		}
		ImServer server = ImServer.get();
		synchronized (ImServer.LOCK) {
			ImAccount other = server.obtainAccount(userId, appKey);
			if (!me.getFriends().containsKey(userId)) {
				other.addRequest(me.getUserId(), me.getAppKey(), remarkName, message);
			}
		}
		succeed(callback, userId);
	}

	@Override
	public void delContact(String userId, String appKey, IWxCallback callback) {
		ImAccount me = loggedInAccount(callback);
		if (me == null) {
			return;
		}
		ImServer server = ImServer.get();
		ImAccount other = server.findAccount(userId);
		synchronized (ImServer.LOCK) {
			me.getFriends().remove(userId);
			if (other != null) {
				other.getFriends().remove(me.getUserId());
			}
		}
		server.fireFriendsChanged(me, userId, appKey);
		if (other != null) {
			server.fireFriendsChanged(other, me.getUserId(), me.getAppKey());
		}
		succeed(callback, userId);
	}

	@Override
	public void ackAddContact(String userId, String appKey, boolean agree, String replyMessage, IWxCallback callback) {
		ImAccount me = loggedInAccount(callback);
		if (me == null) {
			return;
		}
		ImServer server = ImServer.get();
		ImAccount.FriendRequest request;
		ImAccount other = null;
		synchronized (ImServer.LOCK) {
			request = me.getRequests().remove(userId);
			if (request != null && agree) {
				other = server.obtainAccount(request.fromUserId, request.fromAppKey);
				me.getFriends().put(other.getUserId(), new Contact(other.getUserId(), other.getAppKey()));
				Contact mine = new Contact(me.getUserId(), me.getAppKey());
				mine.setRemarkName(request.remarkName);
				other.getFriends().put(me.getUserId(), mine);
			}
		}
		if (request == null) {
			fail(callback, ImServer.ERR_NO_REQUEST, "no friend request from " + userId);
			return;
		}
		if (other != null) {
			server.fireFriendsChanged(me, other.getUserId(), other.getAppKey());
			server.fireFriendsChanged(other, me.getUserId(), me.getAppKey());
		}
		succeed(callback, userId);
	}

	@Override
	public void chgContactRemark(String userId, String appKey, String remarkName, IWxCallback callback) {
		ImAccount me = loggedInAccount(callback);
		if (me == null) {
			return;
		}
		Contact friend;
		synchronized (ImServer.LOCK) {
			friend = me.getFriends().get(userId);
			if (friend != null) {
				friend.setRemarkName(remarkName);
			}
		}
		if (friend == null) {
			fail(callback, ImServer.ERR_PARAM, userId + " is not a friend");
			return;
		}
		ImServer.get().fireFriendsChanged(me, userId, appKey);
		IYWCrossContactProfileCallback app = profileCallback;
		if (app != null) {
			app.updateContactInfo(friend);
		}
		succeed(callback, friend);
	}

	@Override
	public void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener) {
		if (listener != null) {
			cacheListeners.addIfAbsent(listener);
		}
	}

	@Override
	public void fetchUserProfiles(List<String> userIds, IWxCallback callback) {
		List<IYWContact> found = new ArrayList<IYWContact>();
		if (userIds != null) {
			for (String userId : userIds) {
				Contact contact = fetchProfile(userId);
				if (contact != null) {
					found.add(contact);
				}
			}
		}
		succeed(callback, found);
	}

	@Override
	public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
		profileCallback = callback;
	}

	// ---- for the in-process chat ----

	/**
	 * What the chat knows of a user: the app's profile (fetched and cached), else a friend's
	 * record, else the other side of a conversation; null if the user is unknown.
	 */
	public IYWContact findContact(String userId) {
		if (userId == null) {
			return null;
		}
		Contact profile = fetchProfile(userId);
		if (profile != null) {
			return profile;
		}
		ImAccount me = core.getAccount();
		synchronized (ImServer.LOCK) {
			Contact cached = profiles.get(userId);
			if (cached != null) {
				return cached;
			}
			if (me != null) {
				Contact friend = me.getFriends().get(userId);
				if (friend != null) {
					return friend;
				}
				Conversation conversation = me.getConversations().get(userId);
				if (conversation != null) {
					return conversation.getContact();
				}
			}
		}
		return null;
	}

	/** Tells the friend-list listeners, on the main looper. */
	public void fireCacheUpdate(final String userId, final String appKey) {
		MainThread.post(new Runnable() {
			@Override
			public void run() {
				for (IYWContactCacheUpdateListener listener : cacheListeners) {
					listener.onFriendCacheUpdate(userId, appKey);
				}
			}
		});
	}

	/** Asks the app for a profile and caches it; the app is told of the cached record. */
	private Contact fetchProfile(String userId) {
		IYWCrossContactProfileCallback app = profileCallback;
		if (app == null) {
			return null;
		}
		ImAccount known = ImServer.get().findAccount(userId);
		IYWContact fetched = app.onFetchContactInfo(userId, known != null ? known.getAppKey() : core.getAppKey());
		if (fetched == null) {
			return null;
		}
		Contact contact;
		synchronized (ImServer.LOCK) {
			contact = profiles.get(userId);
			if (contact == null) {
				contact = Contact.copyOf(fetched);
				profiles.put(userId, contact);
			} else {
				contact.setProfile(fetched.getShowName(), fetched.getAvatarPath());
			}
		}
		app.updateContactInfo(contact);
		return contact;
	}

	private ImAccount loggedInAccount(IWxCallback callback) {
		ImAccount me = core.getAccount();
		if (me == null || core.getLoginState() != YWLoginState.success) {
			fail(callback, ImServer.ERR_NOT_LOGGED_IN, "not logged in");
			return null;
		}
		return me;
	}

	private static void succeed(final IWxCallback callback, final Object result) {
		if (callback != null) {
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(result);
				}
			});
		}
	}

	private static void fail(final IWxCallback callback, final int code, final String info) {
		if (callback != null) {
			MainThread.post(new Runnable() {
				@Override
				public void run() {
					callback.onError(code, info);
				}
			});
		}
	}
}
