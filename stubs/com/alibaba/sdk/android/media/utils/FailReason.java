// Stand-in for the Alibaba Baichuan media SDK (com.alibaba.sdk.android.media.utils.FailReason): why
// an upload failed.
package com.alibaba.sdk.android.media.utils;

public class FailReason {

	private final Exception exception;

	public FailReason(Exception exception) {
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}
}
