// Stand-in for the chat SDK (com.alibaba.mobileim): told when the friend list of the logged-in
// account changes (a friend added, removed or renamed, or the cache synced). Called on the main
// looper.
package com.alibaba.mobileim.contact;

public interface IYWContactCacheUpdateListener {

	/** The entry of this user changed; after a whole sync both are null. */
	void onFriendCacheUpdate(String userId, String appKey);
}
