// Stand-in for the chat SDK (com.alibaba.mobileim): the login state of one IM core (YWIMCore) of
// the in-process chat.
package com.alibaba.mobileim.login;

public enum YWLoginState {
	/** Never logged in, or logged out. */
	idle,
	/** A login was asked for and is being answered. */
	logining,
	/** Logged in: messages are delivered to this core and pushed to its listeners. */
	success,
	/** Was logged in and lost the connection (the same account logged in on another core). */
	disconnect,
	/** The last login was refused. */
	fail
}
