package com.dalnotra.task;

/***
 * 任务回调处理.
 */
public class AbTaskListener {

	/**
	 * 获取返回数据
	 */
	public void get() {
	}

	/**
	 * 更新UI
	 */
	public void update() {
	}

}
