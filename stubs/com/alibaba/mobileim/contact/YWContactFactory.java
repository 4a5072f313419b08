// Stand-in for the chat SDK (com.alibaba.mobileim): makes the contact that names a user of an app,
// e.g. to open a conversation with it.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.lib.model.contact.Contact;

public final class YWContactFactory {

	private YWContactFactory() {
	}

	public static IYWContact createAPPContact(String userId, String appKey) {
		return new Contact(userId, appKey);
	}
}
