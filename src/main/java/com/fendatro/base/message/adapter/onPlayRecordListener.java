package com.fendatro.base.message.adapter;

import android.view.View;

/**
 * Callbacks from VoicePlayUtil's handler arrive on the handler's thread; status uses the
 * PLAY_STATUS_ constants.
 */
public interface onPlayRecordListener {
	/**
	 * 播放状态变化
	 * @param v 控件
	 * @param isLeft 是否为左侧控件
	 * @param path 文件路径
	 * @param status 播放状态
	 */
	public void onStatusChange(View v, boolean isLeft, String path, int status);

	/**
	 * 播放出错
	 * @param v 控件
	 * @param isLeft 是否为左侧控件
	 * @param path 文件路径
	 * @param message 错误信息
	 */
	public void onError(View v, boolean isLeft, String path, String message);
}
