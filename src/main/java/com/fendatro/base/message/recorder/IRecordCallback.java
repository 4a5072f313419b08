/*
 * Callbacks for a voice button: start and end of recording preparation, then the finished
 * recording sent as a message.
 */
package com.fendatro.base.message.recorder;

import android.view.View;

import com.alibaba.mobileim.conversation.YWMessage;

public interface IRecordCallback {
	// 准备录制语音start
	public abstract void onPrepareMsg(View btn, int btnIndex);

	// 准备录制语音end
	public abstract void stopPrepareMsg(View btn, int btnIndex);

	// 停止录制，返回record
	public abstract void sendMessage(View btn, YWMessage msg);
}
