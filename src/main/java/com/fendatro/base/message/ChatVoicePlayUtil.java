/*
 * Plays the audio of one chat voice message with MediaPlayer. It reports wait, playing, finish and
 * error states to an onPlayRecordListener, together with the bound view, side flag and path.
 * play() replaces any earlier player and starts a background thread, which ensures the audio is in
 * a local cache file named by the MD5 of the message content. That thread fetches the file through
 * the IM file manager or plain HTTP, then prepares and starts the player. Background results go
 * through a Handler, while MediaPlayer callbacks and stop() call the listener directly.
 */
package com.fendatro.base.message;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWFileManager;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.ConvertUtil;
import com.dalnotra.util.SyncHttp;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.download.FendatroFileManager;
import com.fendatro.base.message.adapter.onPlayRecordListener;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.utils.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

/**
 * 聊天声音播放管理类
 */
public class ChatVoicePlayUtil {

	private Context mContext = null;

	private MediaPlayer mPlayer = null;

	private View curView = null;// 当前view
	
	/**
	 * Content of the audio message body: used as the HTTP download address when the SDK has not
	 * finished downloading, passed to the listener and stored as the view's tag.
	 */
	private String path = null;

	private onPlayRecordListener curListener = null;
	
	public static final int PLAY_STATUS_WIAT = 1;
    public static final int PLAY_STATUS_PLAYING = 2;
    public static final int PLAY_STATUS_FINISH = 3;
    public static final int PLAY_STATUS_ERROR = 4;

    /**
     * Static, so every instance shares it: it holds the status last set by any instance.
     */
    private static int play_status = PLAY_STATUS_WIAT;
    private boolean isLeft=false;//是否是接受方

    private YWMessage ywMessage;
	
	/**
	 * Created without a Looper, so it binds to the thread that constructs this object. Construct
	 * on the UI thread for worker results to reach the listener there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The what values are the PLAY_STATUS constants themselves, so each case forwards the
			// matching state.
			case PLAY_STATUS_WIAT:
				if (curListener != null) {
					curListener.onStatusChange(curView, isLeft,path,
							PLAY_STATUS_WIAT);
				}
				break;
			case PLAY_STATUS_FINISH:
				if (curListener != null) {
					curListener.onStatusChange(curView,isLeft, 
							path, PLAY_STATUS_FINISH);
				}
				break;
			case PLAY_STATUS_PLAYING:
				if (curListener != null) {
					curListener.onStatusChange(curView,isLeft,
							path, PLAY_STATUS_PLAYING);
				}
				break;
			case PLAY_STATUS_ERROR:
				if (curListener != null) {
					curListener.onError(curView,isLeft, 
							path,"播放失败");
				}
				break;
			}
		}
	};
	
	public ChatVoicePlayUtil(Context context,View view,boolean isLeft,YWMessage audioMessage,onPlayRecordListener listener){
		mContext = context;
		curView = view;
		ywMessage = audioMessage;
    	curListener = listener;
    	this.isLeft = isLeft;
    	path = audioMessage.getMessageBody().getContent();
    	// Tagging the view with the path ties it to this message; stop() later overwrites the tag
    	// with the string stop.
    	view.setTag(path);
	}
	
	// 1.播放
	public void play() {
		// An empty path fails at once through the listener, without creating a player.
		if (AbStrUtil.isEmpty(path)) {
			play_status = PLAY_STATUS_ERROR;
			if (curListener != null) {
				curListener.onError(curView, isLeft,path, "播放路径不能为空");
			}
		} else {
			playByMediaPlayer();
		}
	}
	
	//使用MediaPlayer播放
	private void playByMediaPlayer(){
		// The previous player is stopped and released before being replaced.
		if (mPlayer != null) {
			// 停止上一次播放
			mPlayer.stop();
			mPlayer.release();
		}
		mPlayer = null;
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// Prepared is reported as the wait status; playing is reported separately by the
				// worker thread after start().
				play_status = PLAY_STATUS_WIAT;
				if (curListener != null) {
					curListener.onStatusChange(curView, isLeft, path,
							play_status);
				}
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			//播放完毕
			public void onCompletion(MediaPlayer mp) {
				play_status = PLAY_STATUS_FINISH;
				if (curListener != null) {
					curListener.onStatusChange(curView, isLeft,path,
							play_status);
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				play_status = PLAY_STATUS_ERROR;
				if (curListener != null) {
					curListener.onError(curView,isLeft, 
							path, "播放失败");
				}
				// Returning false makes MediaPlayer also call the completion listener, so an error
				// is followed by a finish status.
				mp.stop();
				return false;
			}
		});

		// The thread captures mPlayer when it is created, so a later play() or stop() does not
		// redirect it.
		new MediaPalyThread().start();
	}

	class MediaPalyThread extends Thread {
		/**
		 * Copied at thread creation. The catch blocks compare it with mPlayer to tell whether this
		 * thread's player is still the current one.
		 */
		private final MediaPlayer player = mPlayer;

		public void run() {
			super.run();
			try {
				// downloadFile gives the SDK the same MD5 name, so both download paths aim at one
				// cache file per message.
				String localPath = FendatroFileManager.getAutioSavePath(MD5Utils.genMD5String(ywMessage.getMessageBody().getContent()));
				// When the SDK reports the download as finished but the cached file is missing, a
				// re-download is requested and this thread waits for its answer before checking the
				// file again.
				if (((YWAudioMessageBody)ywMessage.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.success) {
					File file = new File(localPath);
					if (!file.exists()) {// 如果不存在尝试再次下载，
						final CountDownLatch downloaded = new CountDownLatch(1);
						downloadFile(ywMessage, new IWxCallback() {
							@Override
							public void onSuccess(Object... result) {
								downloaded.countDown();
							}

							@Override
							public void onProgress(int progress) {
							}

							@Override
							public void onError(int code, String info) {
								downloaded.countDown();
							}
						});
						// Both success and error count the latch down, so the wait always ends and
						// the file check below decides the outcome.
						downloaded.await();
						if (!file.exists()) {
							play_status = PLAY_STATUS_ERROR;
					        handler.sendEmptyMessage(PLAY_STATUS_ERROR);
							return;
						}
					}
				}else{
					// When the SDK has not downloaded the audio, the parent directory and an empty
					// file are created first, then the HTTP body from path is written into the
					// file. A missing connection, a non-200 response, a null stream or a failed
					// write each report an error and end the thread.
					File file = new File(localPath);
					if (!file.getParentFile().exists())
						file.getParentFile().mkdirs();
					if (!file.exists()) {
						file.createNewFile();
					}
					HttpURLConnection conn = SyncHttp.httpGetConn(path);
					if (conn == null || conn.getResponseCode() != 200) {
						play_status = PLAY_STATUS_ERROR;
				        handler.sendEmptyMessage(PLAY_STATUS_ERROR);
						return;
					}
					InputStream is = conn.getInputStream();
					if (is == null) {
						play_status = PLAY_STATUS_ERROR;
				        handler.sendEmptyMessage(PLAY_STATUS_ERROR);
				        return;
					}
					boolean isContent = AbFileUtil.writeBytes2File(
							ConvertUtil.is2Bytes(is), file);
					if (!isContent) {
						play_status = PLAY_STATUS_ERROR;
				        handler.sendEmptyMessage(PLAY_STATUS_ERROR);
				        return;
					}
				}
				// prepare() blocks, which is why this runs on its own thread, against the player
				// captured when the thread was created; a failure after stop or a new play is not
				// reported.
				player.setDataSource(localPath);
				player.prepare();
				player.start();
				play_status = PLAY_STATUS_PLAYING;
		        handler.sendEmptyMessage(PLAY_STATUS_PLAYING);
			} catch (IOException e) {
				e.printStackTrace();
				if (player == mPlayer) {
					play_status = PLAY_STATUS_ERROR;
			        handler.sendEmptyMessage(PLAY_STATUS_ERROR);
				}
			}catch(Exception e){
				e.printStackTrace();
				if (player == mPlayer) {
					play_status = PLAY_STATUS_ERROR;
			        handler.sendEmptyMessage(PLAY_STATUS_ERROR);
				}
			}
		}
		
		 /**
		  * Asks the IM SDK to download the message audio into AUDIO_RECORD_PATH under its MD5
		  * name. Without a file manager the callback gets error code 2 at once, which still
		  * releases the waiting latch.
		  */
		 private void downloadFile(YWMessage message, IWxCallback callback) {
		        YWFileManager fileManager = WXSDKHelper.getInstance().getIMCore().getFileManager();
		        if (fileManager != null) {
		            String targetFileDir = FendatroConstant.AUDIO_RECORD_PATH;
		            String targetFileName = MD5Utils.genMD5String(message.getMessageBody().getContent());
		            fileManager.downloadFile(message, targetFileDir, targetFileName, callback);
		        } else {
		            if (callback != null) {
		                callback.onError(2, "getFileManager is null");
		            }
		        }
		    }
	}
	
	/**
	 * 当前是否在播放
	 */
	public boolean isPlaying(){
		// False when no player exists, including after stop() or clearData().
		if(mPlayer!=null){
			return mPlayer.isPlaying();
		}
		return false;
	}
	

	/**
	 * Returns the shared static status, which another instance may have set.
	 */
	public int getPlayStatus() {
		return play_status;
	}
	
	public boolean getIsLeft(){
		return isLeft;
	}

	/**
	 * Rebinds the helper to another view and takes that message's content as the path and tag.
	 */
	public void setCurView(View view,YWMessage ywMessage) {
		curView = view;
		path = ywMessage.getMessageBody().getContent();
		if(curView!=null){
			curView.setTag(path);
		}
	}

	public View getCurView() {
		return curView;
	}

	public void setPath(String path) {
		this.path = path;
		if(curView!=null){
			curView.setTag(path);
		}
	}

	public String getPath() {
		return path;
	}

	public void setOnPlayRecordListener(onPlayRecordListener l) {
		curListener = l;
	}

	

	// 3.主动停止
	public void stop() {
		// Status and view tag change before the player is released, and the listener is then told
		// finish directly on the calling thread.
		play_status = PLAY_STATUS_FINISH;
		if(curView!=null){
			curView.setTag("stop");
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		
		if (curListener != null) {
			curListener.onStatusChange(curView, isLeft, 
					path, PLAY_STATUS_FINISH);
		}
	}
	
	/**
	 * Releases the player like stop(), but leaves status, tag and listener untouched and sends no
	 * callback.
	 */
	public void clearData(){
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
	
}
