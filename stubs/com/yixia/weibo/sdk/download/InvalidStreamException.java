// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.download
// .InvalidStreamException): a download source that cannot be read as a stream.
package com.yixia.weibo.sdk.download;

public class InvalidStreamException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidStreamException(String message) {
		super(message);
	}
}
