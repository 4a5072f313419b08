// Stand-in for the chat SDK (com.alibaba.mobileim): fetches the file of an image or voice message, or
// of an address, into a folder under a given name (YWIMCore.getFileManager()). In the in-process
// chat a message carries where its file is: a local path or file:// uri is copied, an http(s) url
// is downloaded. The work is done on the calling thread and the callback is answered there, before
// the method returns: onSuccess(targetPath) or onError(ImServer.ERR_FILE, reason).
package com.alibaba.mobileim.conversation;

import android.net.Uri;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessageType.DownloadState;
import com.alibaba.mobileim.lib.hub.ImServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class YWFileManager {

	/**
	 * The file of an image message (its original picture) or a voice message (its recording). A
	 * voice message's download state follows: downloading, then success or fail.
	 */
	public void downloadFile(YWMessage message, String targetDir, String targetName, IWxCallback callback) {
		if (message == null || message.getMessageBody() == null) {
			error(callback, "no message");
			return;
		}
		YWMessageBody body = message.getMessageBody();
		String source = body instanceof YWImageMessageBody ? ((YWImageMessageBody) body).getOriContent() : body.getContent();
		YWAudioMessageBody audio = body instanceof YWAudioMessageBody ? (YWAudioMessageBody) body : null;
		if (audio != null) {
			audio.setHasDownload(DownloadState.downloading);
		}
		String failure = fetch(source, targetDir, targetName);
		if (audio != null) {
			audio.setHasDownload(failure == null ? DownloadState.success : DownloadState.fail);
		}
		answer(callback, failure, targetDir, targetName);
	}

	/** The file at an address (local path, file:// uri or http(s) url). */
	public void downloadFile(String url, String targetDir, String targetName, IWxCallback callback) {
		answer(callback, fetch(url, targetDir, targetName), targetDir, targetName);
	}

	private static void answer(IWxCallback callback, String failure, String targetDir, String targetName) {
		if (callback == null) {
			return;
		}
		if (failure == null) {
			callback.onProgress(100);
			callback.onSuccess(new File(targetDir, targetName).getPath());
		} else {
			error(callback, failure);
		}
	}

	private static void error(IWxCallback callback, String info) {
		if (callback != null) {
			callback.onError(ImServer.ERR_FILE, info);
		}
	}

	/** Copies or downloads; null when done, else why not. */
	private static String fetch(String source, String targetDir, String targetName) {
		if (source == null || source.length() == 0) {
			return "the message has no file address";
		}
		if (targetDir == null || targetName == null) {
			return "no target folder or name";
		}
		File target = new File(targetDir, targetName);
		File dir = target.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			return "cannot make " + dir;
		}
		InputStream in = null;
		HttpURLConnection connection = null;
		try {
			String lower = source.toLowerCase();
			if (lower.startsWith("http://") || lower.startsWith("https://")) {
				connection = (HttpURLConnection) new URL(source).openConnection();
				int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					return "HTTP " + status + " for " + source;
				}
				in = connection.getInputStream();
			} else {
				File file = lower.startsWith("file://") ? new File(Uri.parse(source).getPath()) : new File(source);
				if (!file.isFile()) {
					return "no file at " + source;
				}
				if (file.getCanonicalPath().equals(target.getCanonicalPath())) {
					return null;
				}
				in = new FileInputStream(file);
			}
			copy(in, target);
			return null;
		} catch (IOException e) {
			target.delete();
			return e.toString();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void copy(InputStream in, File target) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
