// Stand-in for the chat SDK's support library (com.alibaba.wxlib): the unchecked exception the SDK
// throws for a wrong argument or state, e.g. an unknown enum value or an unregistered app key.
package com.alibaba.wxlib.exception;

public class WXRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WXRuntimeException(String message) {
		super(message);
	}
}
