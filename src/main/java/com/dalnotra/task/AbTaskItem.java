/*
 * Holds the single listener that AbTask calls; AbTask skips the item while the listener is null.
 */
package com.dalnotra.task;

/**
 * 交给AbTask执行的一项任务：后台调用listener.get()，完成后在主线程调用listener.update()。
 */
public class AbTaskItem {

	private AbTaskListener listener;

	public AbTaskListener getListener() {
		return listener;
	}

	public void setListener(AbTaskListener listener) {
		this.listener = listener;
	}
}
