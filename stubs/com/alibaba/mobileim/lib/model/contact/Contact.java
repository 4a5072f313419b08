// Stand-in for the chat SDK (com.alibaba.mobileim): the chat's own record of a user: id, app key,
// name and avatar, and the remark name the account gave a friend (shown instead of the name).
package com.alibaba.mobileim.lib.model.contact;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWDBContact;

public class Contact implements IYWDBContact {

	private final String userId;
	private final String appKey;
	private volatile String showName;
	private volatile String avatarPath;
	private volatile String remarkName;

	public Contact(String userId, String appKey) {
		this(userId, appKey, null, null);
	}

	public Contact(String userId, String appKey, String showName, String avatarPath) {
		this.userId = userId;
		this.appKey = appKey;
		this.showName = showName;
		this.avatarPath = avatarPath;
	}

	/** A record with the id, app key, name and avatar the given contact has now. */
	public static Contact copyOf(IYWContact contact) {
		return new Contact(contact.getUserId(), contact.getAppKey(), contact.getShowName(), contact.getAvatarPath());
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getAvatarPath() {
		return avatarPath;
	}

	/** The remark name if one was given, else the user's name. */
	@Override
	public String getShowName() {
		return remarkName != null && remarkName.length() > 0 ? remarkName : showName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	/** Takes the name and avatar of a fresher profile of the same user. */
	public void setProfile(String showName, String avatarPath) {
		this.showName = showName;
		this.avatarPath = avatarPath;
	}
}
