// Stand-in for the chat SDK (com.alibaba.mobileim): makes the messages the app sends through a
// conversation's YWMessageSender: text, image and voice, and the custom messages of notice accounts.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.conversation.YWMessageType.DownloadState;

import java.io.File;

public final class YWMessageChannel {

	private YWMessageChannel() {
	}

	public static YWMessage createTextMessage(String text) {
		return new YWMessage(YWMessage.SUB_TYPE_TEXT, new YWMessageBody(text));
	}

	/**
	 * An image message. The paths may be local files or urls; a local file is kept as a file:// uri
	 * so that image loaders on both sides can open it.
	 *
	 * @param size file length in bytes
	 */
	public static YWMessage createImageMessag(String imagePath, String thumbnailPath, int width, int height, int size, String mimeType) {
		return new YWMessage(YWMessage.SUB_TYPE_IMAGE,
				new YWImageMessageBody(toUri(thumbnailPath), toUri(imagePath), width, height, size, mimeType));
	}

	/**
	 * A voice message of a recording on this device, so the sender's copy counts as downloaded.
	 *
	 * @param playTime length in seconds
	 * @param size file length in bytes
	 */
	public static YWMessage createAudioMessage(String audioPath, int playTime, int size, String mimeType) {
		return new YWMessage(YWMessage.SUB_TYPE_AUDIO,
				new YWAudioMessageBody(audioPath, playTime, size, mimeType, DownloadState.success));
	}

	/**
	 * A custom message: content for the receiving app to read, summary the line shown for it (the
	 * platform's notice accounts send notices so).
	 */
	public static YWMessage createCustomMessage(String content, String summary) {
		return new YWMessage(YWMessage.SUB_TYPE_CUSTOM, new YWCustomMessageBody(content, summary));
	}

	private static String toUri(String path) {
		if (path != null && path.startsWith(File.separator)) {
			return "file://" + path;
		}
		return path;
	}
}
