/*
 * Lets the image loader open a bare absolute file path, such as a media store DATA value, as a
 * buffered file stream. A path that is not a regular file fails with IOException, and any other
 * URI goes to the base downloader.
 */
package com.obladex.mediachooser.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片下载器：除UIL支持的各种地址外，也接受不带"file://"的本地文件路径（如MediaStore中的DATA列）。
 */
public class LocalImageDownloader extends BaseImageDownloader {

	private static final int BUFFER_SIZE = 32 * 1024;

	public LocalImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra)
			throws IOException {
		// The leading slash is the only test, so a relative path like "img/a.jpg" falls through to
		// the base class.
		if (imageUri != null && imageUri.startsWith("/")) {
			File file = new File(imageUri);
			if (file.isFile()) {
				return new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
			}
			throw new IOException("file not found: " + imageUri);
		}
		return super.getStreamFromOtherSource(imageUri, extra);
	}
}
