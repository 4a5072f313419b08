/*
 * Drives press-and-hold voice recording for chat. A long click on a registered button starts a
 * ChattingRecorder and shows a dialog inflated once from a ViewStub. Finger moves switch the
 * dialog between send and cancel states, and lifting the finger either cancels or stops the
 * recording. The recorder reports through mRecordCallback, which posts its work to a Handler.
 * Progress updates drive a countdown and a volume icon, success turns the recorded file into an
 * audio message passed to IRecordCallback.sendMessage, and any error shows the too-short hint.
 * recordButton, recordTime, recordCancelable and recordshortable are shared between the touch
 * handlers and these callbacks.
 */
package com.fendatro.base.message.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.utility.IMUtil;
import com.dalnotra.util.T;
import com.fendatro.base.message.recorder.ChattingRecorder;
import com.fendatro.base.message.recorder.IRecordCallback;
import com.fendatro.lib.R;

import java.io.File;

/**
 * 聊天录音视图工具类
 * 
 * 封装语音录制操作
 */
public class ChattingRecordView implements View.OnTouchListener,
		View.OnLongClickListener {
	
	private static final String TAG = ChattingRecordView.class.getSimpleName();
	
	private IRecordCallback reply;
	
	/**
	 * Holds the last level read from the recorder. The fake refresh decays it, and
	 * setHoldToSpeakImage maps it to one of four icons.
	 */
	private int amplitude = 0;
	
	/**
	 * Holds the last progress value. recordRefresh counts it toward 60, and it is reset to 0 after
	 * each success or error.
	 */
	private int recordTime = 0; //录制时间
	
	/**
	 * Bound to the thread that builds this object. All callback view changes run through it, and
	 * the three refresh runnables are removed from it whenever a recording ends.
	 */
	private Handler handler = new Handler();
	
	private Context context;
	
	//录制的引擎
	private ChattingRecorder mRecorder;
	
	//录音提示框
	private RelativeLayout recordDialog;
	
	private ViewStub recordDialogStub;
	
	private ImageView toastImage;
	
	private TextView toastTime; // 时间提示控件
	
	private TextView toastText; // "手指上滑，取消发送"
	
	private TextView toastRelease; // "释放取消发送"
	
	private ImageView holdToSpeakImage;
	
	private TextView tooShortToastText;//录制时间过短提示
	
	// true,如果在发送语音播放框内释放手指，取消发送语音
	// false，否则
	private boolean recordCancelable;
	
	// 录制时间过短时为true，会出现提示框而不发送录音
	private boolean recordshortable;
	
	// 设置录制时图像的刷新频率
	private static final int recordImageFakeRefreshInterval = 150;
	
	/**
	 * Stays null until recordRefresh first runs after a progress update; onTouchMove ignores moves
	 * until both rects exist.
	 */
	private Rect recordDialogRect;
	
	private Rect recordButtonRect;
	
	private View recordButton;
	
	/**
	 * Set by onLongClick and cleared after every up or cancel event.
	 */
	private boolean hasLongPressed = false;
	
	private AudioManager audioManager;
	
	public ChattingRecordView(Context context, ViewStub recordDialogStub, IRecordCallback reply) {
		this.context = context;
		this.reply = reply;
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.recordDialogStub = recordDialogStub;
	}
	
	/**增加录制监听*/
	public void addRecordButton(View btn) {
		// onTouch returns false, so the view still detects the long press that starts recording.
		btn.setLongClickable(true);
		btn.setOnTouchListener(this);
		btn.setOnLongClickListener(this);
	}
	
	/*
	 * 响应用户触摸录音按钮，如果sdcard不可用，则弹出提示
	 */
	public void onTouchDown() {
		// While the too-short hint is showing, new recordings are refused until the delayed hide
		// clears this flag.
		if(recordshortable) {
			return;
		}
		long sdCardSize = IMUtil.getSDFreeSize();
		// A negative free size skips this check; only values from 0 to 15 block recording.
		if(sdCardSize<16 && sdCardSize >=0 ) {
			//sd卡剩余空间不足，无法录音，提示用户
			T.show(context, context.getString(R.string.aliwx_no_enough_sdcard_size));
		} else {
			try {
				if(audioManager.getMode() != AudioManager.MODE_NORMAL) {
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
			} catch (SecurityException s) {
				WxLog.w(TAG, s);
			}
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// The stub is inflated only on the first press; later presses reuse the same
				// views.
				if(recordDialog == null) {
					recordDialog = (RelativeLayout)recordDialogStub.inflate();
					toastImage = (ImageView) recordDialog
							.findViewById(R.id.toast_image);
					toastTime = (TextView) recordDialog
							.findViewById(R.id.toast_time);
					toastText = (TextView) recordDialog
							.findViewById(R.id.toast_text);
					toastRelease = (TextView) recordDialog
							.findViewById(R.id.record_release);
					holdToSpeakImage = (ImageView) recordDialog.findViewById(R.id.hold_to_speak_image);
					tooShortToastText = (TextView) recordDialog.findViewById(R.id.too_short_toast_text);
				}
				recordDialog.setVisibility(View.VISIBLE);
				toastTime.setVisibility(View.GONE);
				toastText.setText(R.string.aliwx_move_cancel_toast);
				toastText.setVisibility(View.VISIBLE);
				toastRelease.setVisibility(View.GONE);
				holdToSpeakImage.setVisibility(View.VISIBLE);
				if(tooShortToastText!=null){
					tooShortToastText.setVisibility(View.GONE);
				}
				// The recorder is built once and reused until recycle sets it back to null.
				if(mRecorder == null) {
					mRecorder = new ChattingRecorder(mRecordCallback, 60 * 1000, 1000, 500);
				}
				mRecorder.startRecorder();
				// 开始录制时先隐藏“取消发送”图标
				toastImage.setVisibility(View.INVISIBLE);
				toastImage
						.setImageResource(R.drawable.aliwx_record_delete);
				recordDialog
						.setBackgroundResource(R.drawable.aliwx_record_dialog_bg1);
				reply.onPrepareMsg(recordButton, 2);//  已准备好发送录音消息
			} else {
				Toast.makeText(context, R.string.aliwx_insert_sdcard, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Each handler moves its view work onto handler instead of touching views where it is called.
	 */
	private IWxCallback mRecordCallback = new IWxCallback(){

		@Override
		public void onError(int code, String info) {
			WxLog.d(TAG, "onError");
			handler.post(new Runnable() {
				@Override
				public void run() {
					//录制时间太短，提示用户
					recordshortable = true;
					toastImage.setVisibility(View.GONE);
					holdToSpeakImage.setVisibility(View.GONE);
					recordDialog.setBackgroundResource(R.drawable.aliwx_record_dialog_bg1);
					toastText.setVisibility(View.GONE);
					toastTime.setVisibility(View.GONE);
					toastRelease.setVisibility(View.GONE);
					tooShortToastText.setVisibility(View.VISIBLE);
					// If the dialog is still visible, it hides after 1000 ms. If it is already
					// hidden, it reappears at 300 ms and hides at 1300 ms, so the hint is visible
					// for 1000 ms either way.
					int pendTime = 1000;
					if(recordDialog.getVisibility()!=View.VISIBLE){ //提示框已隐藏时，延迟重新显示后再隐藏
						int delayTime = 300;
						recordDialog.postDelayed(new Runnable() {
							@Override
							public void run() {
								recordDialog.setVisibility(View.VISIBLE);
							}
						}, delayTime);
						pendTime += delayTime;
					}
					recordDialog.postDelayed(new Runnable() {
						@Override
						public void run() {
							recordDialog.setVisibility(View.GONE);
							recordshortable = false;//提示窗口消失后可以继续录制
						}
					}, pendTime);
					handler.removeCallbacks(recordRefresh);
					handler.removeCallbacks(recordImageRefresh);
					handler.removeCallbacks(recordImageFakeRefresh);
					reply.stopPrepareMsg(recordButton, 2);//取消本次录音，恢复准备状态
					recordTime = 0;
				}
			});
		}

		@Override
		public void onProgress(int progress) {
			WxLog.d(TAG, "onProgress");
			recordTime = progress;
			handler.post(recordRefresh);
			handler.post(recordImageRefresh);
		}

		@Override
		public void onSuccess(final Object... args) {
			WxLog.d(TAG, "onSuccess");
			// Exactly two values are expected: a path String and an Integer duration. Anything
			// else goes through the error path and shows the too-short hint.
			if(args == null || args.length != 2) {
				onError(0, "");
				return;
			}
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					recordDialog.setVisibility(View.GONE);
					handler.removeCallbacks(recordRefresh);
					handler.removeCallbacks(recordImageRefresh);
					handler.removeCallbacks(recordImageFakeRefresh);
					createAudioMessage((String)args[0], (Integer)args[1]);
					reply.stopPrepareMsg(recordButton, 2);//完成一次录音，恢复准备状态
					recordTime = 0;
				}
			});
		}}; 

	
	/**
	 * 刷新方法，记录录音提示框和录音按钮的区域，
	 * 录制达到50秒后显示剩余时间倒计时并隐藏"手指上滑，取消发送"。
	 */
	private Runnable recordRefresh = new Runnable() {
		@Override
		public void run() {
			WxLog.d(TAG, "recordRefresh");
			// A left of 0 or less means the dialog has no usable position yet, so the previous
			// rect is kept.
			int left = recordDialog.getLeft();
			if (left > 0) {
				if(recordDialogRect == null){
					recordDialogRect = new Rect();
				}
				recordDialogRect.left = left;
				recordDialogRect.top = recordDialog.getTop();
				recordDialogRect.right = recordDialog.getRight();
				recordDialogRect.bottom = recordDialog.getBottom();
			}
			
			Rect rect = new Rect();
			recordButton.getGlobalVisibleRect(rect);
			if (rect.right - rect.left > 0) {
				if(recordButtonRect == null){
					recordButtonRect = new Rect();
				}
				recordButtonRect.left = rect.left;
				recordButtonRect.top = rect.top;
				recordButtonRect.right = rect.right;
				recordButtonRect.bottom = rect.bottom;
			}
			// The countdown appears only while not in the cancel state. Example: recordTime 53
			// shows 60 − 53 = 7, and anything past 60 shows 0.
			if (recordTime >= 50 && !recordCancelable
					&& toastRelease.getVisibility() == View.GONE) {
				toastTime.setVisibility(View.VISIBLE);
			}
			if (recordTime >= 50) {
				String temp = context.getResources().getString(
						R.string.aliwx_record_time);
				int time = 60 - recordTime;
				if (time < 0) {
					time = 0;
				}
				String result = String.format(temp, time);
				toastTime.setText(result);
				toastText.setVisibility(View.GONE);
				recordDialog
						.setBackgroundResource(R.drawable.aliwx_record_dialog_bg2);
			}
		}
	};

	private Runnable recordImageRefresh = new Runnable() {
		@Override
		public void run() {
			WxLog.d(TAG, "recordImageRefresh");
			// Cancelling the pending decay first keeps only one decay chain running per real
			// reading.
			handler.removeCallbacks(recordImageFakeRefresh);
			amplitude = 0;
			if (mRecorder != null) {
				amplitude = mRecorder.getAmplitude();
			}
			setHoldToSpeakImage();
			handler.postDelayed(recordImageFakeRefresh,
					recordImageFakeRefreshInterval);
		}
	};

	private Runnable recordImageFakeRefresh = new Runnable() {
		@Override
		public void run() {
			WxLog.d(TAG, "recordImageFakeRefresh");
			// The int multiply truncates, so 1000 becomes 800, 640, 512, 409 and so on, and 1
			// becomes 0, which ends the chain.
			amplitude *= 0.8;
			setHoldToSpeakImage();
			if (amplitude > 0) {
				handler.postDelayed(recordImageFakeRefresh,
						recordImageFakeRefreshInterval);
			}
		}
	};
	
	
	/**手指离开屏幕：在取消区域内则取消录制，否则结束录制*/
	public void onTouchUp(boolean hasLongPressed) {
		// The recording has already failed here, so only the caller's prepare state is reset.
		if(recordshortable){
			reply.stopPrepareMsg(recordButton, 2);//时间太短，取消本次录音，恢复准备状态
			return;
		}
		try {
			if(audioManager!=null && audioManager.getMode() == AudioManager.MODE_IN_CALL) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
		} catch (SecurityException s) {
			WxLog.w(TAG, s);
		}
		// A null dialog means no recording was ever started, so there is nothing to cancel or
		// stop.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && recordDialog != null) {
			if (recordCancelable) {
				reply.stopPrepareMsg(recordButton, 2);//录音过程放弃发送，恢复准备状态
				if(mRecorder != null) {
					mRecorder.cancel();
				}
				recordDialog.setVisibility(View.GONE);
				handler.removeCallbacks(recordRefresh);
				handler.removeCallbacks(recordImageRefresh);
				handler.removeCallbacks(recordImageFakeRefresh);
				recordCancelable = false;
			} else {
				// The stop path leaves the dialog visible; the recorder's onSuccess or onError
				// hides it and clears the refreshes.
				if(mRecorder != null) {
					mRecorder.stop();
				}
			}
		}
	}
	
	

	/**手指滑动改变页面状态*/
	public void onTouchMove(float x, float y) {
		if(recordDialogRect!=null && recordButtonRect!=null){
			// x and y are relative to the touched button; adding its stored left and top gives the
			// point tested against both rects.
			int x0 = (int) (recordButtonRect.left + x);
			int y0 = (int) (recordButtonRect.top + y);  
			if (recordDialogRect.contains(x0, y0)) {
				recordCancelable = true;
				toastImage.setVisibility(View.VISIBLE);
				toastImage.setImageResource(R.drawable.aliwx_record_not_send);
				toastTime.setVisibility(View.GONE);
				toastText.setVisibility(View.GONE);
				toastRelease.setVisibility(View.VISIBLE);
				toastRelease.setText(R.string.aliwx_release_stop_record);
				holdToSpeakImage.setVisibility(View.GONE);
			} else if (recordButtonRect.contains(x0, y0)) {
				recordCancelable = false;
				toastImage.setVisibility(View.INVISIBLE);
				if (recordTime >= 50) {
					toastTime.setVisibility(View.VISIBLE);
					toastText.setVisibility(View.GONE);
				} else {
					toastTime.setVisibility(View.GONE);
					toastText.setVisibility(View.VISIBLE);
				}
				toastRelease.setVisibility(View.GONE);
				holdToSpeakImage.setVisibility(View.VISIBLE);
			} else {//滑动太快,仍然认为是屏幕外即可
				recordCancelable = false;
				toastImage.setVisibility(View.VISIBLE);
				toastImage.setImageResource(R.drawable.aliwx_record_delete);
				toastTime.setVisibility(View.GONE);
				toastText.setVisibility(View.GONE);
				toastRelease.setVisibility(View.VISIBLE);
				toastRelease.setText(R.string.aliwx_move_cancel_toast);
				holdToSpeakImage.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**设置录音上显示的音量图标***/
	private void setHoldToSpeakImage() {
		// Readings are clamped to 0x7fff before banding: below 500, below 5000, below 16000, and
		// 16000 or more. A negative value matches no band and leaves the icon unchanged.
		if (amplitude > 0x7fff) {
			amplitude = 0x7fff;
		}
		if (amplitude >= 0 && amplitude < 500) {
			holdToSpeakImage
					.setImageResource(R.drawable.aliwx_hold_to_speak_icon_voice);
		} else if (amplitude >= 500 && amplitude < 5000) {
			holdToSpeakImage
					.setImageResource(R.drawable.aliwx_hold_to_speak_icon_voice2);
		} else if (amplitude >= 5000 && amplitude < 16000) {
			holdToSpeakImage
					.setImageResource(R.drawable.aliwx_hold_to_speak_icon_voice3);
		} else if (amplitude >= 16000) {
			holdToSpeakImage
					.setImageResource(R.drawable.aliwx_hold_to_speak_icon_voice4);
		}
	}
	
	/*
	 * 创建一个音频消息
	 */
	private void createAudioMessage(String audioPath, int duration) {
		File file = new File(audioPath);
		// The file length is cast to int, and the format is always passed as "amr".
		YWMessage msg = YWMessageChannel.createAudioMessage(audioPath, duration , (int)file.length(), "amr");
		reply.sendMessage(recordButton, msg);
	}
	
	/**资源回收*/
	public void recycle(){
		// After this, the next onTouchDown builds a fresh recorder.
		if(mRecorder != null) {
			mRecorder.recycle();
			mRecorder = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.recordButton = v;
		// ACTION_DOWN does nothing because recording starts from onLongClick; up and cancel both
		// end the recording the same way.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(hasLongPressed);
			hasLongPressed = false;
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_CANCEL:
			onTouchUp(hasLongPressed);
			hasLongPressed = false;
			break;
		}
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		hasLongPressed = true;
		this.recordButton = v;
		onTouchDown();
		// Returning true consumes the long click.
		return true;
	} 
	
}
