// Stand-in for the Alibaba Baichuan media SDK (com.alibaba.sdk.android.media.MediaService): uploads
// go to the local file store and images load back by the name they were stored under.
package com.alibaba.sdk.android.media;

import com.alibaba.sdk.android.media.imageloader.LoadingListener;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;

import java.io.File;

public interface MediaService {

	/**
	 * Stores a copy of the file under namespace + options' dir, named by options' alias (the file's
	 * own name when there is none). Returns the task id; the listener hears on the main thread.
	 */
	String upload(File file, String namespace, UploadOptions options, UploadListener listener);

	/**
	 * Stores the bytes like upload(File, ...); name is used when options carry no alias.
	 */
	String upload(byte[] data, String name, String namespace, UploadOptions options, UploadListener listener);

	void cancelUpload(String taskId);

	/**
	 * Loads a stored file by its name, store path or image URL (the last path part, without any
	 * "@..." size suffix, is the stored name); other http(s) and file URLs are read directly.
	 */
	void loadImage(String url, LoadingListener listener);
}
