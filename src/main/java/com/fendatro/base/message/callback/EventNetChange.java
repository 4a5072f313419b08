package com.fendatro.base.message.callback;

public abstract class EventNetChange {
	public abstract boolean isNetAvalible();
}
