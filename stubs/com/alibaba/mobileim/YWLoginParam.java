// Stand-in for the chat SDK (com.alibaba.mobileim): the user id and password an IM core logs in
// with. The in-process chat has no server that could check the password: any account logs in.
package com.alibaba.mobileim;

public class YWLoginParam {

	private final String userId;
	private final String password;

	private YWLoginParam(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public static YWLoginParam createLoginParam(String userId, String password) {
		return new YWLoginParam(userId, password);
	}

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}
}
