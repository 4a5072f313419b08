// Stand-in for the chat SDK's push channel (com.alibaba.tcms): the connection manager. The
// in-process chat does not retry a lost connection by itself; clearWearyCheck drops any wait and
// tries at once: every IM core that was disconnected (its account logged in on another core) logs
// in again with its last user id and password, unless another core holds its account now.
package com.alibaba.tcms;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.lib.hub.ImServer;

public final class VConnManager {

	private static final VConnManager INSTANCE = new VConnManager();

	private VConnManager() {
	}

	public static VConnManager getInstance() {
		return INSTANCE;
	}

	/** Returns how many cores are connecting again. */
	public int clearWearyCheck() {
		int count = 0;
		for (YWIMCore core : ImServer.get().getCores()) {
			if (core.reconnect()) {
				count++;
			}
		}
		return count;
	}
}
