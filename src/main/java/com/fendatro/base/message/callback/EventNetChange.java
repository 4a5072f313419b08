package com.fendatro.base.message.callback;

/**
 * 网络状态发生变化（消息模块的事件类型）。
 * The event that is posted is com.fendatro.base.event.EventNetChange, which extends this type, so
 * an EventBus subscriber of either type receives it.
 */
public abstract class EventNetChange {

	/**
	 * 网络是否可用
	 */
	public abstract boolean isNetAvalible();
}
