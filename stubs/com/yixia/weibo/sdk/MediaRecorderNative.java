// Stand-in for part of the yixia video recorder SDK (com.yixia.weibo.sdk.MediaRecorderNative): the
// camera recorder. No camera is used: startPreview() reports success at once (onStartPreviewSuccess),
// and a recording between startRecord() and stopRecord() is left at the output path as a small,
// valid MP4 file (an empty movie whose header gives the recorded length).
package com.yixia.weibo.sdk;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaRecorderNative {

	/** Seconds from 1904-01-01 (the MP4 epoch) to 1970-01-01. */
	private static final long MP4_EPOCH_OFFSET = 2082844800L;

	private String outputPath;
	private boolean previewing;
	private boolean recording;
	private long recordStart;
	private long duration;

	/** Where the next recording is written. */
	public void setOutputPath(String path) {
		this.outputPath = path;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public void startPreview() {
		if (!previewing) {
			previewing = true;
			onStartPreviewSuccess();
		}
	}

	/** Called once the preview runs. */
	protected void onStartPreviewSuccess() {
	}

	/** Asks the camera to focus; true when a preview is running to focus. */
	public boolean setAutoFocus() {
		return previewing;
	}

	public boolean isRecording() {
		return recording;
	}

	public void startRecord() throws IOException {
		if (recording) {
			return;
		}
		if (outputPath == null) {
			throw new IOException("no output path set");
		}
		File dir = new File(outputPath).getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		recordStart = System.currentTimeMillis();
		recording = true;
		writeMovie(0);
	}

	/** Ends the recording and returns the path of the finished file (null when none was running). */
	public String stopRecord() throws IOException {
		if (!recording) {
			return null;
		}
		recording = false;
		duration = System.currentTimeMillis() - recordStart;
		writeMovie(duration);
		return outputPath;
	}

	/** Length of the last finished recording in milliseconds. */
	public long getDuration() {
		return duration;
	}

	public void stopPreview() {
		previewing = false;
	}

	public void release() {
		if (recording) {
			try {
				stopRecord();
			} catch (IOException ignored) {
			}
		}
		stopPreview();
	}

	/** ftyp box, then a moov box holding only the movie header (timescale 1000). */
	private void writeMovie(long durationMs) throws IOException {
		long now = System.currentTimeMillis() / 1000 + MP4_EPOCH_OFFSET;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(outputPath));
		try {
			out.writeInt(24);
			out.writeBytes("ftyp");
			out.writeBytes("isom");
			out.writeInt(0x200);
			out.writeBytes("isom");
			out.writeBytes("mp41");

			out.writeInt(8 + 108);
			out.writeBytes("moov");
			out.writeInt(108);
			out.writeBytes("mvhd");
			out.writeInt(0); // version 0, no flags
			out.writeInt((int) now); // creation time
			out.writeInt((int) now); // modification time
			out.writeInt(1000); // timescale: milliseconds
			out.writeInt((int) durationMs);
			out.writeInt(0x00010000); // rate 1.0
			out.writeShort(0x0100); // volume 1.0
			out.writeShort(0);
			out.writeLong(0);
			int[] matrix = { 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 };
			for (int m : matrix) {
				out.writeInt(m);
			}
			for (int i = 0; i < 6; i++) {
				out.writeInt(0); // pre-defined
			}
			out.writeInt(1); // next track id
		} finally {
			out.close();
		}
	}
}
