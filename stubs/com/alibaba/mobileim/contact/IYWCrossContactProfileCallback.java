// Stand-in for the chat SDK (com.alibaba.mobileim): the app's source of user names and avatars.
// The chat asks it when it needs a profile (YWContactManager.getWXIMContact,
// IYWContactService.fetchUserProfiles) and tells it when the chat's own copy changed.
package com.alibaba.mobileim.contact;

import android.content.Intent;

import com.alibaba.mobileim.lib.model.contact.Contact;

public interface IYWCrossContactProfileCallback {

	/** The profile of a user, or null when the app does not know it (yet). */
	IYWContact onFetchContactInfo(String userId, String appKey);

	/** The screen that shows a user's profile, or null for none. */
	Intent onShowProfileActivity(String userId, String appKey);

	/** The chat's cached copy of this contact was updated. */
	void updateContactInfo(Contact contact);
}
