// Stand-in for the Alibaba Baichuan media SDK (com.alibaba.sdk.android.media.upload.UploadOptions):
// where an upload is stored (dir, alias as the stored name), its tag and the block size it is
// copied in.
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {

	private final String tag;
	private final String aliases;
	private final String dir;
	private final int blockSize;

	private UploadOptions(Builder builder) {
		this.tag = builder.tag;
		this.aliases = builder.aliases;
		this.dir = builder.dir;
		this.blockSize = builder.blockSize;
	}

	public String getTag() {
		return tag;
	}

	public String getAliases() {
		return aliases;
	}

	public String getDir() {
		return dir;
	}

	/** 0 when not set: the store's default block size is used. */
	public int getBlockSize() {
		return blockSize;
	}

	public static class Builder {
		private String tag;
		private String aliases;
		private String dir;
		private int blockSize;

		public Builder tag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder aliases(String aliases) {
			this.aliases = aliases;
			return this;
		}

		public Builder dir(String dir) {
			this.dir = dir;
			return this;
		}

		public Builder blockSize(int blockSize) {
			this.blockSize = blockSize;
			return this;
		}

		public UploadOptions build() {
			return new UploadOptions(this);
		}
	}
}
