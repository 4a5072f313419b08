// Stand-in for the chat SDK (com.alibaba.mobileim): a group chat ("tribe"), known by its id and
// name; it is what a tribe conversation's body carries.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {

	private final long tribeId;
	private final String tribeName;

	public YWTribe(long tribeId, String tribeName) {
		this.tribeId = tribeId;
		this.tribeName = tribeName;
	}

	public long getTribeId() {
		return tribeId;
	}

	public String getTribeName() {
		return tribeName;
	}
}
