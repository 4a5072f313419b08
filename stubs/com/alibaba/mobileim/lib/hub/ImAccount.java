// Stand-in for the chat SDK (com.alibaba.mobileim), part of the in-process chat: what the chat keeps
// for one user id, whether or not an IM core is logged in as that user (the "server side" of the
// account): its conversations, friends, friend requests and black list. Read and changed only
// while holding ImServer.LOCK.
package com.alibaba.mobileim.lib.hub;

import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ImAccount {

	/** A friend request waiting for the receiver's answer. */
	public static final class FriendRequest {
		public final String fromUserId;
		public final String fromAppKey;
		/** The name the requester gave the receiver. */
		public final String remarkName;
		public final String message;

		FriendRequest(String fromUserId, String fromAppKey, String remarkName, String message) {
			this.fromUserId = fromUserId;
			this.fromAppKey = fromAppKey;
			this.remarkName = remarkName;
			this.message = message;
		}
	}

	private final String userId;
	private volatile String appKey;
	/** By conversation id (the other user's id for P2P), in order of creation. */
	private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
	/** By user id. */
	private final Map<String, Contact> friends = new LinkedHashMap<String, Contact>();
	/** Requests to this account, by the requester's user id. */
	private final Map<String, FriendRequest> requests = new LinkedHashMap<String, FriendRequest>();
	/** User ids whose messages this account refuses while its black list is on. */
	private final Set<String> blackList = new LinkedHashSet<String>();
	private boolean blackListEnabled;

	ImAccount(String userId, String appKey) {
		this.userId = userId;
		this.appKey = appKey;
	}

	public String getUserId() {
		return userId;
	}

	/** The app key the account last logged in with (or was first named with). */
	public String getAppKey() {
		return appKey;
	}

	void setAppKey(String appKey) {
		if (appKey != null && appKey.length() > 0) {
			this.appKey = appKey;
		}
	}

	public Map<String, Conversation> getConversations() {
		return conversations;
	}

	public Map<String, Contact> getFriends() {
		return friends;
	}

	public Map<String, FriendRequest> getRequests() {
		return requests;
	}

	public void addRequest(String fromUserId, String fromAppKey, String remarkName, String message) {
		requests.put(fromUserId, new FriendRequest(fromUserId, fromAppKey, remarkName, message));
	}

	public Set<String> getBlackList() {
		return blackList;
	}

	public boolean isBlackListEnabled() {
		return blackListEnabled;
	}

	public void setBlackListEnabled(boolean enabled) {
		blackListEnabled = enabled;
	}
}
