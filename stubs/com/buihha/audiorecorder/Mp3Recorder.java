// Stand-in for the buihha MP3 audio recorder (com.buihha.audiorecorder.Mp3Recorder): no microphone is
// used. init() readies it, start() begins the MP3 file at the save path and stop() completes it with
// as many silent MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono) as the recording lasted, so the
// app finds a small, valid MP3 of the right length where it expects the recording.
package com.buihha.audiorecorder;

import android.media.AudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Mp3Recorder {

	/** State before init() (and after stop()). */
	private static final int STATE_NOT_INITIALIZED = -1;

	/** One frame: 144 * 32000 / 44100 bytes, header then silent (all-zero) side info and data. */
	private static final int FRAME_BYTES = 104;
	private static final byte[] FRAME_HEADER = { (byte) 0xFF, (byte) 0xFB, (byte) 0x10, (byte) 0xC0 };
	/** 1152 samples at 44.1 kHz. */
	private static final double FRAME_MILLIS = 1152 * 1000d / 44100;

	private int state = STATE_NOT_INITIALIZED;
	private String savePath;
	private long startTime;
	private int framesWritten;

	public Mp3Recorder() {
	}

	public synchronized void init() {
		if (state == STATE_NOT_INITIALIZED) {
			state = AudioRecord.RECORDSTATE_STOPPED;
		}
	}

	/**
	 * -1 before init(); AudioRecord.RECORDSTATE_STOPPED when ready; AudioRecord.RECORDSTATE_RECORDING
	 * while recording.
	 */
	public synchronized int getAudioRecorderState() {
		return state;
	}

	public synchronized void setSavePath(String path) {
		this.savePath = path;
	}

	public synchronized void start() throws IOException {
		if (state == STATE_NOT_INITIALIZED) {
			throw new IllegalStateException("init() must be called before start()");
		}
		if (state == AudioRecord.RECORDSTATE_RECORDING) {
			return;
		}
		if (savePath == null) {
			throw new IOException("no save path set");
		}
		File file = new File(savePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		framesWritten = 0;
		writeFrames(file, 1, false);
		startTime = System.currentTimeMillis();
		state = AudioRecord.RECORDSTATE_RECORDING;
	}

	/**
	 * Ends the recording (completing the file) and releases the recorder; init() is needed again
	 * before the next start().
	 */
	public synchronized void stop() throws IOException {
		boolean wasRecording = state == AudioRecord.RECORDSTATE_RECORDING;
		state = STATE_NOT_INITIALIZED;
		if (wasRecording) {
			long elapsed = System.currentTimeMillis() - startTime;
			int frames = (int) Math.ceil(elapsed / FRAME_MILLIS);
			if (frames > framesWritten) {
				writeFrames(new File(savePath), frames - framesWritten, true);
			}
		}
	}

	private void writeFrames(File file, int count, boolean append) throws IOException {
		byte[] frame = new byte[FRAME_BYTES];
		System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
		OutputStream out = new FileOutputStream(file, append);
		try {
			for (int i = 0; i < count; i++) {
				out.write(frame);
			}
		} finally {
			out.close();
		}
		framesWritten += count;
	}
}
