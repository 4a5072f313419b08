// Stand-in for the chat SDK (com.alibaba.mobileim): the callback every asynchronous call of the
// in-process chat answers through. The chat calls it on the main looper unless a method says
// otherwise (the file manager answers on the calling thread).
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

	/** The call succeeded; what result holds is described by each method that takes the callback. */
	void onSuccess(Object... result);

	/** Progress from 0 to 100. */
	void onProgress(int progress);

	/** The call failed with a code and a readable reason. */
	void onError(int code, String info);
}
