// Stand-in for the chat SDK (com.alibaba.mobileim): the online state of one user, as answered by
// IYWContactService.syncContactsOnlineStatus.
package com.alibaba.mobileim.contact;

public interface IYWOnlineContact {

	/** 0: offline; 1: online (some IM core is logged in as this user). */
	int getOnlineStatus();
}
