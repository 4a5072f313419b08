/*
 * Plugs this app's screens into the shared peer-to-peer message listener. The base class asks for
 * the start, main and chat activity classes and the main-screen tab index, and these overrides
 * answer with this app's own. getInstance creates one instance on first use and keeps it in the
 * public static field.
 */
package com.fendatro.guide.application.IListener;

import com.fendatro.base.message.FendatroBaseP2PListener;
import com.fendatro.guide.application.StartActivity;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.message.MessageChatActivity;

public class FendatroP2PListener extends FendatroBaseP2PListener {

	/**
	 * 单例模式，保证程序中只有一个该类的实例
	 */
	public static FendatroP2PListener unique = null;

	public static FendatroBaseP2PListener getInstance() {
		if (unique == null) {
			unique = new FendatroP2PListener();
		}
		return unique;
	}

	@Override
	protected Class requestStartActivityClass() {
		return StartActivity.class;
	}

	@Override
	protected Class requestMainActivityClass() {
		return FendatroGuideActivity.class;
	}

	@Override
	protected Class requestChatActivityClass() {
		return MessageChatActivity.class;
	}

	/**
	 * Tab index of the main activity to show; keep it in step with the tab order of
	 * FendatroGuideActivity.
	 */
	@Override
	protected int requestMainActivityIndex() {
		return 1;
	}

}
