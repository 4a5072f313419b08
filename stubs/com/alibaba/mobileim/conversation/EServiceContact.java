// Stand-in for the chat SDK (com.alibaba.mobileim): a customer-service account as the other side of
// a conversation, a service id with an optional group of service staff. It belongs to the app key
// given to YWAPI.init; its name and avatar come from the app.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.lib.hub.ImServer;

public class EServiceContact implements IYWContact {

	private final String serviceId;
	private final int groupId;
	private final String appKey;

	public EServiceContact(String serviceId) {
		this(serviceId, 0);
	}

	public EServiceContact(String serviceId, int groupId) {
		this.serviceId = serviceId;
		this.groupId = groupId;
		this.appKey = ImServer.get().getDefaultAppKey();
	}

	@Override
	public String getUserId() {
		return serviceId;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getAvatarPath() {
		return null;
	}

	@Override
	public String getShowName() {
		return null;
	}

	/** The group of service staff asked for, 0 for any. */
	public int getGroupId() {
		return groupId;
	}
}
