// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.download.VideoDownloader):
// base of the downloaders, with the listeners they report to (info codes such as 100 start,
// 101 percent, 102 speed, 103 done; error codes such as -201, -202, -203).
package com.yixia.weibo.sdk.download;

public abstract class VideoDownloader {

	public interface OnInfoListener {
		void onInfo(int what, int extra);
	}

	public interface OnErrorListener {
		void onError(int what, int extra);
	}

	/** Runs the download on the calling thread, reporting through the listeners. */
	public abstract void start() throws InvalidStreamException;
}
