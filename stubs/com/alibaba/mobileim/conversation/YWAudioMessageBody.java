// Stand-in for the chat SDK (com.alibaba.mobileim): the body of a voice message. The content is
// where the recording is (a local path, or a url); the receiver's copy starts as not downloaded and
// YWFileManager fetches it.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.conversation.YWMessageType.DownloadState;

public class YWAudioMessageBody extends YWMessageBody {

	private static final long serialVersionUID = 1L;

	private final int playTime;
	private final int size;
	private final String mimeType;
	private volatile DownloadState downloadState;

	public YWAudioMessageBody(String content, int playTime, int size, String mimeType, DownloadState downloadState) {
		super(content);
		this.playTime = playTime;
		this.size = size;
		this.mimeType = mimeType;
		this.downloadState = downloadState;
	}

	/** Length of the recording in seconds. */
	public int getPlayTime() {
		return playTime;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setHasDownload(DownloadState state) {
		downloadState = state;
	}

	@Override
	public String getSummary() {
		return "[语音]";
	}

	@Override
	YWMessageBody copyForReceiver() {
		return new YWAudioMessageBody(getContent(), playTime, size, mimeType, DownloadState.init);
	}
}
