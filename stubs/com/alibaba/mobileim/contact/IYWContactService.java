// Stand-in for the chat SDK (com.alibaba.mobileim): the friends and profiles of the account an IM
// core is bound to (YWIMCore.getContactService()). Friends are made by a request (addContact) that
// the other user accepts (ackAddContact). Callbacks are answered on the main looper.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.hub.ImServer;

import java.util.List;

public interface IYWContactService {

	/** Turns the black list on for every account in the process (see YWContactManager). */
	static void enableBlackList() {
		ImServer.get().setBlackListForAll(true);
	}

	/** Needs a login; onSuccess(List&lt;IYWDBContact&gt;) with the friend list. */
	void syncContacts(IWxCallback callback);

	/** The friend list as last known, without asking. */
	List<IYWDBContact> getContactsFromCache();

	/**
	 * onSuccess(Map&lt;String, IYWOnlineContact&gt;): by user id, whether some IM core is logged in
	 * as that user.
	 */
	void syncContactsOnlineStatus(List<IYWContact> contacts, IWxCallback callback);

	/**
	 * Sends a friend request with a message; remarkName is the name the requester will see for the
	 * other user once accepted. Needs a login.
	 */
	void addContact(String userId, String appKey, String remarkName, String message, IWxCallback callback);

	/** Ends the friendship on both sides. Needs a login. */
	void delContact(String userId, String appKey, IWxCallback callback);

	/**
	 * Answers the friend request of userId: agreed, both become friends; else the request is dropped.
	 * onError(ImServer.ERR_NO_REQUEST) when there is no such request. Needs a login.
	 */
	void ackAddContact(String userId, String appKey, boolean agree, String replyMessage, IWxCallback callback);

	/** Sets the name shown for a friend. Needs a login. */
	void chgContactRemark(String userId, String appKey, String remarkName, IWxCallback callback);

	void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener);

	/**
	 * Fetches the profiles of these users from the app (IYWCrossContactProfileCallback) into the
	 * chat's cache; onSuccess(List&lt;IYWContact&gt;) with the ones found.
	 */
	void fetchUserProfiles(List<String> userIds, IWxCallback callback);

	void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback);
}
