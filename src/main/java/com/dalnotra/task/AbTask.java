/*
 * Calls each item's listener get() in array order off the main thread, then, once all have
 * finished, calls update() on the main thread in the same order. Null items and null listeners are
 * skipped in both loops.
 */
package com.dalnotra.task;

import android.os.AsyncTask;

/**
 * 执行AbTaskItem的异步任务：每一项先在后台线程调用get()，全部完成后在主线程依次调用update()。
 */
public class AbTask extends AsyncTask<AbTaskItem, Integer, AbTaskItem[]> {

	@Override
	protected AbTaskItem[] doInBackground(AbTaskItem... items) {
		for (AbTaskItem item : items) {
			if (item != null && item.getListener() != null) {
				item.getListener().get();
			}
		}
		return items;
	}

	@Override
	protected void onPostExecute(AbTaskItem[] items) {
		super.onPostExecute(items);
		if (items == null) {
			return;
		}
		for (AbTaskItem item : items) {
			if (item != null && item.getListener() != null) {
				item.getListener().update();
			}
		}
	}
}
