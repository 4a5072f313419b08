// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.download.NetworkException):
// a failure of the network (as opposed to one of the data or the disk), which a download may retry.
package com.yixia.weibo.sdk.download;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;

public class NetworkException extends IOException {

	private static final long serialVersionUID = 1L;

	public NetworkException(String message) {
		super(message);
	}

	/** True for timeouts, broken or refused connections, unknown hosts and protocol errors. */
	public static boolean isNetworkException(Throwable t) {
		return t instanceof NetworkException
				|| t instanceof InterruptedIOException // includes SocketTimeoutException
				|| t instanceof SocketException // includes ConnectException, NoRouteToHostException
				|| t instanceof UnknownHostException
				|| t instanceof ProtocolException;
	}
}
