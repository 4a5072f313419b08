/*
 * Login-state events with fixed int codes 0 to 3. getValue gives the code, and valueOf(int) maps a
 * code back.
 */
package com.fendatro.base.message.client;

import com.alibaba.wxlib.exception.WXRuntimeException;

/**
 * 消息登录状态
 * 
 *
 */
public enum YWLoginEvent {
	manualLogin(0),
	autoLogin(1),
	reLogin(2),
	loginOut(3);
	private final int state;

	private YWLoginEvent(int id) {
		state = id;
	}

	public int getValue() {
		return state;
	}

	public static YWLoginEvent valueOf(int state) {
		switch (state) {
		case 0:
			return manualLogin;
		case 1:
			return autoLogin;
		case 2:
			return reLogin;
		case 3:
			return loginOut;
		default:
			// Any code outside 0 to 3 throws instead of returning null.
			throw new WXRuntimeException("bad YWLoginEvent state:" + state);
		}
	}
}
