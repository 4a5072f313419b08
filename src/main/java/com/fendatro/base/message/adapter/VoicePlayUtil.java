/*
 * Plays a voice clip from a local path or a URL and reports progress to an onPlayRecordListener.
 * play() picks a route by file extension: ".wav" and ".caf" are streamed as 8000 Hz mono 16-bit
 * PCM into an AudioTrack by an AudioTrackThread, and anything else goes to a MediaPlayer prepared
 * on a MediaPalyThread. Remote clips are cached under AUDIO_RECORD_PATH with the URL's hashCode as
 * the file name, so a later play can read the file instead. Worker threads set the static
 * play_status and post the same value to handler, which turns it into listener calls on the
 * handler's thread.
 */
package com.fendatro.base.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.ConvertUtil;
import com.dalnotra.util.SyncHttp;
import com.dalnotra.util.T;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;

public class VoicePlayUtil {

	private AudioTrack at = null;
	private Context mContext;
	private MediaPlayer mPlayer = null;
	private String path;
	private View curView;
	private onPlayRecordListener curListener;
	private boolean isLeft;

	/**
	 * Tags v with url; setPath and setCurView keep that tag equal to path, and stop() replaces it
	 * with "stop".
	 */
	public VoicePlayUtil(Context context, View v, boolean isleft,
			String url, onPlayRecordListener listener) {
		mContext = context;
		curView = v;
		path = url;
		curListener = listener;
		isLeft = isleft;
		curView.setTag(url);
	}

	/**
	 * Without a view, curView stays null and isLeft stays false, so listener calls receive a null
	 * view.
	 */
	public VoicePlayUtil(Context context, String url,
			onPlayRecordListener listener) {
		mContext = context;
		path = url;
		curListener = listener;
	}

	/**
	 * Each status code is also used as the Message.what value that handler switches on.
	 */
	public static final int PLAY_STATUS_WIAT = 1;

	public static final int PLAY_STATUS_PLAYING = 2;
	public static final int PLAY_STATUS_FINISH = 3;
	public static final int PLAY_STATUS_ERROR = 4;
	/**
	 * Static, so every instance reads and writes one shared status: playing on one instance
	 * changes what getPlayStatus returns on another.
	 */
	private static int play_status = PLAY_STATUS_WIAT;
	
	public void play() {
		// An empty path is reported straight away on the calling thread, and no player is created.
		if (AbStrUtil.isEmpty(path)) {
			play_status = PLAY_STATUS_ERROR;
			if (curListener != null) {
				curListener.onError(curView, isLeft, path, "播放路径不能为空");
			}
			return;
		}
		
		// The extension test is case-sensitive, so "a.WAV" goes to MediaPlayer.
		if (path.endsWith(".wav") || path.endsWith(".caf")) {
			playByAudioTrack();
		} else {
			playByMediaPlayer();
		}
	}

	AudioTrackThread audioTrackThread = null;

	private void playByAudioTrack() {
		// Ends the previous writer loop before at is replaced; that thread keeps its own reference
		// to the older track.
		if (audioTrackThread != null) {
			audioTrackThread.stopWrite();
		}
		if (at != null && play_status == PLAY_STATUS_PLAYING) {
			at.stop();
			play_status = PLAY_STATUS_FINISH;
		}

		at = null;

		// The minimum buffer size for this rate and format is used as the stream buffer. The cast
		// that follows requires mContext to be an Activity, or it throws ClassCastException.
		int bufsize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// 创建AudioTrack对象
		at = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM);
		((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		play_status = PLAY_STATUS_WIAT;

		// Must come after at is assigned, because the thread copies at into its track field when
		// it is constructed.
		audioTrackThread = new AudioTrackThread();
		audioTrackThread.start();
	}

	private void playByMediaPlayer() {
		// The previous player is stopped and released before a new one is built, so only one
		// MediaPlayer is held at a time.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
		}
		mPlayer = null;
		mPlayer = new MediaPlayer();

		mPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				play_status = PLAY_STATUS_WIAT;
				if (curListener != null) {
					curListener.onStatusChange(curView, isLeft, path, play_status);
				}
			}
		});

		mPlayer.setOnCompletionListener(completionListener);

		mPlayer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false makes MediaPlayer call completionListener too, so the listener
				// can receive FINISH after this error.
				play_status =PLAY_STATUS_ERROR;
				if (curListener != null) {
					curListener.onError(curView, isLeft, path, "播放失败");
				}
				mp.stop();
				return false;
			}
		});

		// Download and prepare() both block, so they run on this thread rather than the caller's.
		new MediaPalyThread().start();
	}

	public boolean isPlaying() {
		boolean isPlaying = false;
		// The AudioTrack route has no player to ask, so it relies on the shared play_status; the
		// other route asks the MediaPlayer.
		if (path.endsWith(".wav") || path.endsWith(".caf")) {
			if (play_status == PLAY_STATUS_PLAYING) {
				isPlaying = true;
			}
		} else {
			if (mPlayer != null) {
				isPlaying = mPlayer.isPlaying();
			}
		}
		return isPlaying;
	}

	public int getPlayStatus(){
		return play_status;
	}
	
	// 获取View
	public boolean getIsLeft() {
		return isLeft;
	}

	public void setCurView(View view, String url) {
		curView = view;
		path = url;
		if (curView != null) {
			curView.setTag(path);
		}
	}

	public View getCurView() {
		return curView;
	}

	public void setPath(String url) {
		path = url;
		if (curView != null) {
			curView.setTag(path);
		}
	}

	public String getPath() {
		return path;
	}

	// 获取Listener
	public void setOnPlayRecordListener(onPlayRecordListener l) {
		curListener = l;
	}

	public onPlayRecordListener getonPlayRecordListener() {
		return curListener;
	}

	public void stop() {
		// The listener is told FINISH directly on the calling thread, not through handler.
		play_status =PLAY_STATUS_FINISH;
		if (curView != null) {
			curView.setTag("stop");
		}
		if (at != null) {
			at.stop();
			at.release();
			at = null;
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}

		// The writer checks the flag after each read, so its loop ends at the next chunk.
		if (audioTrackThread != null) {
			audioTrackThread.stopWrite();
		}
		if (curListener != null) {
			curListener.onStatusChange(curView, isLeft, path, PLAY_STATUS_FINISH);
		}
	}

	/**
	 * Releases both players but leaves play_status, the view tag and the listener untouched.
	 */
	public void clearData() {
		if (at != null) {
			at.stop();
			at.release();
			at = null;
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/* 声音播放完毕的消息回调接口. */
	private OnCompletionListener completionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			play_status = PLAY_STATUS_FINISH;
			if (curListener != null) {
				curListener.onStatusChange(curView, isLeft, path, play_status);
			}
		}
	};

	/**
	 * A Handler built without a Looper binds to the thread that creates this instance, so listener
	 * callbacks run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PLAY_STATUS_WIAT:
				if (curListener != null) {
					curListener.onStatusChange(curView, isLeft, path,
							PLAY_STATUS_WIAT);
				}
				break;
			case PLAY_STATUS_PLAYING:
				if (curListener != null) {
					curListener.onStatusChange(curView, isLeft, path,
							PLAY_STATUS_PLAYING);
				}
				break;
			case PLAY_STATUS_FINISH:
				if (curListener != null) {
					curListener.onStatusChange(curView, isLeft, path,
							PLAY_STATUS_FINISH);
				}
				break;
			case PLAY_STATUS_ERROR:
				if (curListener != null) {
					curListener.onError(curView, isLeft, path,
							"播放失败");
				}
				break;
			}
		}
	};

	class MediaPalyThread extends Thread {
		/**
		 * Captured at construction, so a later play() that replaces mPlayer does not change which
		 * player this thread drives.
		 */
		private final MediaPlayer player = mPlayer;

		@Override
		public void run() {
			super.run();
			
			File file = new File(FendatroConstant.AUDIO_RECORD_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// A path that exists on disk is played as is; otherwise the cache file is tried, e.g.
			// a URL whose hashCode is -12345 maps to AUDIO_RECORD_PATH + "-12345".
			boolean isLocaFile = true;
			file = new File(path);
			
			if (!file.exists()) {
				isLocaFile = false;
				file = new File(FendatroConstant.AUDIO_RECORD_PATH + path.hashCode());
			}

			if (!file.exists()) {
				try {
					
					HttpURLConnection conn = SyncHttp.httpGetConn(path);
					// Only HTTP 200 is accepted; a null connection or any other code is reported
					// as an error.
					if (conn != null && conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						if (is == null || !AbFileUtil.writeBytes2File(ConvertUtil.is2Bytes(is), file)) {
							play_status =PLAY_STATUS_ERROR;
							handler.sendEmptyMessage(PLAY_STATUS_ERROR);
							return;
						}
					} else {
						play_status =PLAY_STATUS_ERROR;
						handler.sendEmptyMessage(PLAY_STATUS_ERROR);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					play_status =PLAY_STATUS_ERROR;
					handler.sendEmptyMessage(PLAY_STATUS_ERROR);
					return;
				}

			}

			try {
				// Runs on the worker thread against the player captured when this thread was
				// created; a failure after stop or a new play is not reported.
				player.setDataSource(isLocaFile ? path : FendatroConstant.AUDIO_RECORD_PATH + path.hashCode());
				player.prepare();
				player.start();
				play_status = PLAY_STATUS_PLAYING;
				handler.sendEmptyMessage(PLAY_STATUS_PLAYING);
			} catch (Exception e) {
				e.printStackTrace();
				// An error is reported only if this thread's player is still the current one.
				if (player == mPlayer) {
					play_status =PLAY_STATUS_ERROR;
					handler.sendEmptyMessage(PLAY_STATUS_ERROR);
				}
			}
		}
	}

	/**
	 * 录音播放线程
	 */
	class AudioTrackThread extends Thread {

		private boolean isStop = false;
		private final AudioTrack track = at;

		public AudioTrackThread() {
			isStop = false;
		}

		@Override
		public void run() {
			File file = new File(FendatroConstant.AUDIO_RECORD_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// This route always reads through the hash-named cache file, downloading into it when
			// it is absent.
			file = new File(FendatroConstant.AUDIO_RECORD_PATH + path.hashCode());
			InputStream is = null;
			if (!file.exists()) {
				try {
					is = SyncHttp.httpGet(path);
					byte[] bytes = ConvertUtil.is2Bytes(is);
					is = new ByteArrayInputStream(bytes);
					
					if (is != null) {
						AbFileUtil.writeBytes2File(bytes, file);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			if (is == null) {
				play_status =PLAY_STATUS_ERROR;
				handler.sendEmptyMessage(PLAY_STATUS_ERROR);
			} else {
				play_status = PLAY_STATUS_PLAYING;
				handler.sendEmptyMessage(PLAY_STATUS_PLAYING);

				// Reads 44100-byte chunks; at 8000 Hz, 16-bit mono (16000 bytes per second), one
				// chunk holds about 2.76 s of sound.
				byte[] out_bytes = new byte[44100];
				// 开启音频
				track.play();
				// 循环播放
				try {
					while (true) {
						int l = is.read(out_bytes);
						// Checking isStop after the read means one chunk may be read but is not
						// written once stopWrite() is called.
						if (l == -1 || isStop) {
							break;
						}
						// 往当前缓冲区写入从输入流中读出的数据
						track.write(out_bytes, 0, l);
					}
					track.flush();
				} catch (Exception e) {
					e.printStackTrace();
					play_status =PLAY_STATUS_ERROR;
					handler.sendEmptyMessage(PLAY_STATUS_ERROR);
				}
				// FINISH is posted only when the loop ended by itself; after stopWrite() or
				// stop(), the status is already FINISH and no second notice is sent.
				if (play_status != PLAY_STATUS_FINISH && !isStop) {
					track.stop();
					play_status = PLAY_STATUS_FINISH;
					handler.sendEmptyMessage(PLAY_STATUS_FINISH);
				}
			}

		}

		/**
		 * Sets a flag only; the writer thread stops itself at its next read.
		 */
		public void stopWrite() {
			isStop = true;
		}
	}
	
	private void downloadVoice(String url){
		File file = new File(FendatroConstant.AUDIO_RECORD_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(FendatroConstant.AUDIO_RECORD_PATH + url.hashCode());
		if (!file.exists()) {
			HttpManager.get(mContext, url, new FendatroHttpResponseHandler(mContext){
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					File file = new File(FendatroConstant.AUDIO_RECORD_PATH + url.hashCode());
					AbFileUtil.writeBytes2File(responseBody, file);
					
					VoicePlayUtil.this.play();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					T.showShort(VoicePlayUtil.this.mContext, "下载录音失败");
				}
			});
		} 
	}
}
