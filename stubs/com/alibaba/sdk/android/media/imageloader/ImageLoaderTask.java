// Stand-in for the Alibaba Baichuan media SDK (com.alibaba.sdk.android.media.imageloader): one image
// load; once complete its ImageInfo holds the image's bytes.
package com.alibaba.sdk.android.media.imageloader;

public class ImageLoaderTask {

	private final String url;
	private ImageInfo imageInfo;

	public ImageLoaderTask(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/** Null until the load has completed. */
	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	public static class ImageInfo {
		private final byte[] data;

		public ImageInfo(byte[] data) {
			this.data = data;
		}

		public byte[] getData() {
			return data;
		}
	}
}
