// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse): what an update check found;
// travels in intents, so it is Serializable.
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Version name of the offered build. */
	public String version;

	/** What changed in it. */
	public String updateLog;

	/** Its download size in bytes, as text. */
	public String target_size;
}
