/*
 * Records a video, keeps or drops it by its length, and runs the upload chain uploadVideo →
 * uploadThumb → setGuideVideo. A Handler ticks once per second while recording; it counts
 * recordTime and stops at MAX_TIME. Three fields decide the screen in refreshVideoView:
 * localVideoPath for the current recording, uploadedName for a recording already on the server,
 * and videoName for the video saved in the profile. The recorder is created and previewed in
 * onResume and released in onPause, so recording works only while the page is in front.
 */
package com.fendatro.guide.application.setting.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.bean.ContentDetailBean;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.cms.CMSHelper;
import com.fendatro.base.common.ViewGuideVideoActivity;
import com.fendatro.base.contants.FendatroAnalysisKey;
import com.fendatro.base.contants.FendatroFileUrl;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.R;
import com.fendatro.guide.constants.Constant;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.Header;

/**
 * @Description: 我的视频（向导的视频介绍）：用摄像头录制一段 mp4 视频，取一帧作封面，上传视频和封面，
 *               再把视频名保存到向导资料（gd_vedio）。已有的视频可以播放。
 *               录制通过同目录的 MediaRecorder（录像 SDK）完成。
 */
public class MyVideoActivity extends BaseActivity implements View.OnClickListener {

	/** 录制时长下限（秒），不超过此时长的视频丢弃 */
	private static final int MIN_TIME = 3;
	/** 录制时长上限（秒），到达后自动停止 */
	private static final int MAX_TIME = 30;

	// 录制状态
	private static final int RECORD_NO = 0;
	/**
	 * Only these two states exist. Recording, retaking, uploading and playing each check the state
	 * and are ignored while recording.
	 */
	private static final int RECORD_ING = 1;

	/**
	 * Each tick message stands for one elapsed second of recording.
	 */
	private static final int MSG_TICK = 1;

	private VideoView videoView;
	private ImageView thumbImageView;
	private ImageView playImageView;
	private ProgressBar progressBar;
	private TextView timeTextView;
	private TextView statusTextView;
	private Button retakeButton;
	private Button recordButton;
	private Button uploadButton;
	private LinearLayout explainLayout;

	/**
	 * Non-null only between onResume and onPause; startRecord checks it and shows a toast instead
	 * of using it when null.
	 */
	private MediaRecorder mediaRecorder;
	private int recordState = RECORD_NO;
	/** 已录制的秒数 */
	private int recordTime = 0;

	/** 本次录制的本地视频和封面 */
	private String localVideoPath;
	private String localThumbPath;

	/** 服务器上已保存的视频名，例如 "18a2b3c4d5e0f.mp4" */
	private String videoName;
	/** 本次录制已上传（但可能尚未保存到资料）的视频名；重新录制时清除 */
	private String uploadedName;

	/**
	 * Id of the upload in progress, which the cancel listener passes to cancelUpload; the cover
	 * upload overwrites it, so a later cancel targets that upload.
	 */
	private String albcTaskId;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_my_video);
		initTitle("我的视频");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		GuideDetailBean guideDetailBean = FendatroApp.getUserDetailBean();
		// Without a cached profile the page starts as if no video had been saved.
		videoName = guideDetailBean == null ? null : guideDetailBean.getGd_vedio();
	}

	@Override
	public void initView() {
		videoView = (VideoView) findViewById(R.id.my_video_activity_video_view);
		thumbImageView = (ImageView) findViewById(R.id.my_video_activity_thumb_iv);
		playImageView = (ImageView) findViewById(R.id.my_video_activity_play_iv);
		progressBar = (ProgressBar) findViewById(R.id.my_video_activity_progress);
		timeTextView = (TextView) findViewById(R.id.my_video_activity_time_tv);
		statusTextView = (TextView) findViewById(R.id.my_video_activity_status_tv);
		retakeButton = (Button) findViewById(R.id.my_video_activity_retake_btn);
		recordButton = (Button) findViewById(R.id.my_video_activity_record_btn);
		uploadButton = (Button) findViewById(R.id.my_video_activity_upload_btn);
		explainLayout = (LinearLayout) findViewById(R.id.my_video_activity_explain_layout);
	}

	@Override
	public void setViewData() {
		// With the maximum equal to MAX_TIME, each tick moves the bar one step, and it is full
		// after 30 ticks.
		progressBar.setMax(MAX_TIME);
		progressBar.setProgress(0);
		timeTextView.setText("0 ″");

		retakeButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		playImageView.setOnClickListener(this);
		thumbImageView.setOnClickListener(this);

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});

		refreshVideoView();
		initExplain();

		MobclickAgent.onEvent(this, FendatroAnalysisKey.KEY_GUIDE_MY_VIDEO, "into_activity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
		}
		// A new recorder is made whenever onPause released the previous one, so returning to the
		// page restores the preview.
		mediaRecorder.startPreview();
	}

	@Override
	protected void onPause() {
		// 离开页面时结束录制，释放摄像头
		if (recordState == RECORD_ING) {
			// false suppresses the "too short" toast when leaving the page; a short recording is
			// still dropped.
			stopRecord(false);
		}
		stopPlay();
		if (mediaRecorder != null) {
			mediaRecorder.release();
			// Setting the field to null makes startRecord report an init failure instead of using
			// a released recorder.
			mediaRecorder = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes pending ticks so the handler does not touch views after the page is destroyed.
		recordHandler.removeMessages(MSG_TICK);
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.my_video_activity_record_btn) {
			if (recordState == RECORD_ING) {
				stopRecord(true);
			} else if (recordState == RECORD_NO) {
				startRecord();
			}
		} else if (id == R.id.my_video_activity_retake_btn) {
			// Retake only resets the fields and redraws, which falls back to the saved video if
			// there is one; the recorded file stays on disk.
			if (recordState == RECORD_NO) {
				clearLocalVideo();
				refreshVideoView();
			}
		} else if (id == R.id.my_video_activity_upload_btn) {
			if (recordState != RECORD_NO) {
				return;
			}
			// uploadedName is set once the video upload has succeeded, so pressing upload again
			// after a failed profile save only repeats the save.
			if (!AbStrUtil.isEmpty(uploadedName)) {
				// 视频已上传，只需重新保存到向导资料
				setGuideVideo(uploadedName);
			} else if (AbStrUtil.isEmpty(localVideoPath)) {
				showToast("请先录制视频");
			} else {
				uploadVideo();
			}
		} else if (id == R.id.my_video_activity_play_iv || id == R.id.my_video_activity_thumb_iv) {
			playVideo();
		}
	}

	/**
	 * @Description: 开始录制
	 */
	private void startRecord() {
		if (!AbFileUtil.isCanUseSD()) {
			showToast("SD卡不可用");
			return;
		}
		// The check short-circuits: if the camera permission fails, the audio permission is not
		// checked in this press.
		if (!checkPermission(Manifest.permission.CAMERA, "相机")
				|| !checkPermission(Manifest.permission.RECORD_AUDIO, "录音")) {
			return;
		}
		if (mediaRecorder == null) {
			showToast("录像初始化失败，请重试");
			return;
		}
		// Stops inline playback and forgets the previous recording before a new file is started.
		stopPlay();
		clearLocalVideo();

		File folder = new File(Constant.VIDEO_RECORD_PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// 每次录制使用新的文件名，旧的录制不会被覆盖
		mediaRecorder.setOutputPath(Constant.VIDEO_RECORD_PATH + System.currentTimeMillis() + ".mp4");
		try {
			mediaRecorder.startRecord();
		} catch (IOException e) {
			e.printStackTrace();
			showToast("录像失败，请重试");
			return;
		}
		MobclickAgent.onEvent(this, FendatroAnalysisKey.KEY_GUIDE_MY_VIDEO, "start_record");

		// The state changes only after startRecord succeeded, so a failure leaves the page idle
		// and unchanged.
		recordState = RECORD_ING;
		recordTime = 0;
		progressBar.setProgress(0);
		timeTextView.setText("0 ″");
		statusTextView.setText("录制中…");
		recordButton.setText("停止录制");
		retakeButton.setEnabled(false);
		uploadButton.setEnabled(false);
		thumbImageView.setVisibility(View.GONE);
		playImageView.setVisibility(View.GONE);
		// The first tick comes one second later; handleMessage then reschedules itself until the
		// stop.
		recordHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
	}

	/**
	 * @Description: 停止录制；时长足够的视频留作本次录制，并取一帧作封面
	 * @param isShowToast 是否提示录制过短
	 */
	private void stopRecord(boolean isShowToast) {
		// Pending ticks are cleared even when not recording, so no stale tick survives.
		recordHandler.removeMessages(MSG_TICK);
		if (recordState != RECORD_ING) {
			return;
		}
		// The state returns to idle before the stop call, so a failed stop does not leave the page
		// stuck in recording.
		recordState = RECORD_NO;
		String videoPath = null;
		try {
			videoPath = mediaRecorder.stopRecord();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (AbStrUtil.isEmpty(videoPath) || !new File(videoPath).exists()) {
			showToast("录像失败，请重试");
			clearLocalVideo();
		} else if (recordTime <= MIN_TIME) {
			if (isShowToast) {
				showToast("录制时间过短");
			}
			AbFileUtil.deleteFile(videoPath);
			clearLocalVideo();
		} else {
			localVideoPath = videoPath;
			localThumbPath = createThumb(videoPath);
			// A new recording is not on the server yet, so any earlier upload name no longer
			// applies.
			uploadedName = null;
		}
		refreshVideoView();
	}

	/**
	 * 取视频第一帧保存为同名 jpg 作封面；取不到时返回 null
	 */
	private String createThumb(String videoPath) {
		Bitmap frame = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			frame = retriever.getFrameAtTime(0);
		} catch (RuntimeException e) {
			// setDataSource throws IllegalArgumentException for a bad path, and that is a
			// RuntimeException, so the method then returns null instead of crashing.
			L.e("createThumb: " + e.toString());
		} finally {
			try {
				// Releases the retriever in finally, whether or not the frame was read.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (frame == null) {
			return null;
		}
		// The cover is saved next to the video under the same name with a .jpg extension, at JPEG
		// quality 80.
		File thumb = BitmapUtils.saveBitmap2JPG(frame, videoPath.replace(".mp4", ".jpg"), 80);
		BitmapUtils.recycle(frame);
		return thumb == null ? null : thumb.getPath();
	}

	@SuppressLint("HandlerLeak")
	private Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checking the state drops a tick that arrives after recording has stopped.
			if (msg.what == MSG_TICK && recordState == RECORD_ING) {
				recordTime++;
				progressBar.setProgress(recordTime);
				timeTextView.setText(recordTime + " ″");
				// At 30 ticks the recording stops with the toast enabled; any earlier tick
				// schedules the next one.
				if (recordTime >= MAX_TIME) {
					stopRecord(true);
				} else {
					sendEmptyMessageDelayed(MSG_TICK, 1000);
				}
			}
		}
	};

	/**
	 * 丢弃本次录制
	 */
	private void clearLocalVideo() {
		// Only fields and the progress display are reset; no file is deleted.
		localVideoPath = null;
		localThumbPath = null;
		uploadedName = null;
		recordTime = 0;
		progressBar.setProgress(0);
		timeTextView.setText("0 ″");
	}

	/**
	 * 根据当前是否有本地录制/已保存的视频刷新预览区和按钮
	 */
	private void refreshVideoView() {
		// Order of choice: a local recording first, then the saved video, otherwise the empty
		// prompt.
		recordButton.setText("开始录制");
		recordButton.setEnabled(true);
		boolean hasLocal = !AbStrUtil.isEmpty(localVideoPath);
		// Retake and upload make sense only for a local recording.
		retakeButton.setEnabled(hasLocal);
		uploadButton.setEnabled(hasLocal);

		if (hasLocal) {
			showThumb(localThumbPath, null);
			if (!AbStrUtil.isEmpty(uploadedName)) {
				statusTextView.setText("视频已上传");
			} else {
				statusTextView.setText("录制完成，可以播放或上传");
			}
		} else if (!AbStrUtil.isEmpty(videoName)) {
			// 封面与视频同名，扩展名为 .jpg（见主页的视频显示）
			String picName = videoName.replace(".mp4", ".jpg");
			File localPic = new File(Constant.VIDEO_RECORD_PATH + picName);
			// Prefers a local cover file under the saved name, which uploadThumb writes, and
			// otherwise loads the cover from the download URL.
			showThumb(localPic.exists() ? localPic.getPath() : null, FendatroFileUrl.URL_DOWNLOAD_FILE_VEDIO_IMG + picName);
			statusTextView.setText("已上传的视频，点击播放；也可以重新录制");
		} else {
			thumbImageView.setVisibility(View.GONE);
			playImageView.setVisibility(View.GONE);
			// With the current limits this prompt reads "4-30秒".
			statusTextView.setText(String.format("您还没有视频介绍，点击开始录制（%d-%d秒）", MIN_TIME + 1, MAX_TIME));
		}
	}

	private void showThumb(String localPath, String url) {
		thumbImageView.setVisibility(View.VISIBLE);
		playImageView.setVisibility(View.VISIBLE);
		// A local file wins over the URL; with neither, the old image is cleared so no stale cover
		// remains.
		if (!AbStrUtil.isEmpty(localPath) && new File(localPath).exists()) {
			thumbImageView.setImageBitmap(BitmapFactory.decodeFile(localPath));
		} else if (!AbStrUtil.isEmpty(url)) {
			BitmapHelper.getInstance().displayImage(url, thumbImageView);
		} else {
			thumbImageView.setImageDrawable(null);
		}
	}

	/**
	 * 播放：本地录制的视频在本页播放，已保存的视频打开视频页
	 */
	private void playVideo() {
		if (recordState != RECORD_NO) {
			return;
		}
		if (!AbStrUtil.isEmpty(localVideoPath)) {
			thumbImageView.setVisibility(View.GONE);
			playImageView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			// A local recording plays inline, and the completion listener calls stopPlay to bring
			// the cover back.
			videoView.setVideoPath(localVideoPath);
			videoView.start();
		} else if (!AbStrUtil.isEmpty(videoName)) {
			Intent intent = new Intent(this, ViewGuideVideoActivity.class);
			intent.putExtra("ViewGuideVideoActivity.INTENT_KEY_VIDEO_NAME", videoName);
			startActivity(intent);
		}
	}

	private void stopPlay() {
		// Does nothing when no inline playback is visible, so onPause and startRecord can call it
		// at any time.
		if (videoView.getVisibility() == View.VISIBLE) {
			videoView.stopPlayback();
			videoView.setVisibility(View.GONE);
			// The cover and play icon come back only when there is a video to show.
			if (!AbStrUtil.isEmpty(localVideoPath) || !AbStrUtil.isEmpty(videoName)) {
				thumbImageView.setVisibility(View.VISIBLE);
				playImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 上传视频，成功后上传同名封面，再保存到向导资料
	 */
	private void uploadVideo() {
		MobclickAgent.onEvent(this, FendatroAnalysisKey.KEY_GUIDE_MY_VIDEO, "upload_video");
		final FendatroLoadDialog uploadDialog = new FendatroLoadDialog(this);
		// Cancelling the loading dialog cancels whichever upload albcTaskId holds at that moment.
		uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				L.d("uploadVideo - onCancel");
				AlbcManager.getInstance().cancelUpload(albcTaskId);
			}
		});
		uploadDialog.show();

		albcTaskId = AlbcManager.getInstance().uploadVedio(this, localVideoPath,
				new FendatroHttpResponseHandler(this, true, false) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						UploadResultBean resultBean = FendatroParse.getParseObjectBean(responseBody,
								UploadResultBean.class);
						if (resultBean == null) {
							showToast("数据异常，请重试");
						} else if (!resultBean.isSuccess()) {
							resultBean.showMessageWithCode();
						} else {
							// The server's name for the file, not the local file name, is passed
							// on; the cover and the profile both use it.
							String name = resultBean.getName();
							L.i("video name = " + name);
							uploadThumb(name);
						}
					}

					@Override
					public void onFinish() {
						// The loading dialog closes when the video upload request finishes,
						// whether it succeeded or failed.
						if (uploadDialog.isShowing()) {
							uploadDialog.dismiss();
						}
						super.onFinish();
					}
				});
	}

	/**
	 * 封面以视频名（扩展名 .jpg）上传到视频目录；封面上传失败不影响视频保存
	 */
	private void uploadThumb(final String name) {
		// Without a cover file, the cover upload is skipped and the video is saved straight to the
		// profile.
		File thumb = AbStrUtil.isEmpty(localThumbPath) ? null : new File(localThumbPath);
		if (thumb == null || !thumb.exists()) {
			setGuideVideo(name);
			return;
		}
		// Copying the cover under the server's video name, with .jpg, makes the uploaded cover
		// match the video, and refreshVideoView finds it locally later.
		File cover = new File(Constant.VIDEO_RECORD_PATH + name.replace(".mp4", ".jpg"));
		if (!AbFileUtil.copyFile(thumb, cover)) {
			setGuideVideo(name);
			return;
		}
		albcTaskId = AlbcManager.getInstance().uploadVedioImage(this, cover.getPath(),
				new FendatroHttpResponseHandler(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						UploadResultBean resultBean = FendatroParse.getParseObjectBean(responseBody,
								UploadResultBean.class);
						// A failed cover upload is only logged, because the video itself is
						// already uploaded.
						if (resultBean == null || !resultBean.isSuccess()) {
							L.e("video cover upload failed");
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish saves the video to the profile whether the cover upload
						// succeeded or not.
						setGuideVideo(name);
					}
				});
	}

	/**
	 * 把视频名保存到向导资料；资料的其他字段按当前的值一起发送
	 */
	private void setGuideVideo(final String name) {
		final GuideDetailBean guideDetailBean = FendatroApp.getUserDetailBean();
		// Returning here leaves uploadedName unset, so the next upload press uploads the video
		// again.
		if (guideDetailBean == null) {
			showToast("未获取到向导资料，请重试");
			return;
		}
		// Set before the request, so if the save fails, the upload button retries only the save.
		uploadedName = name;
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_UPDATE_GUIDE),
				FendatroParams.updateGuideParams(guideDetailBean, name),
				new FendatroHttpResponseHandler(this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ResultOnlyBean resultBean = FendatroParse.getParseObjectBean(responseBody,
								ResultOnlyBean.class);
						if (resultBean == null) {
							showToast("数据异常，请重试");
						} else if (!resultBean.isSuccess()) {
							resultBean.showMessageWithCode();
						} else {
							// After a successful save, the cached profile and videoName are
							// updated, and RESULT_OK lets the calling page refresh.
							guideDetailBean.setGd_vedio(name);
							FendatroApp.setUserDetailBean(guideDetailBean);
							videoName = name;
							showToast("上传成功");
							setResult(RESULT_OK);
							refreshVideoView();
						}
					}
				});
	}

	/**
	 * 录制说明（内容管理中的视频讲解）
	 */
	private void initExplain() {
		// Fills the map from the cache first and asks the server only if it is still empty; on
		// failure the explanation area stays empty.
		if (!MyVideoExplainManager.isHasData()) {
			MyVideoExplainManager.initExplainMap();
		}
		if (MyVideoExplainManager.isHasData()) {
			showExplain();
		} else {
			MyVideoExplainManager.getExplainHttpContent(this, false,
					new MyVideoExplainManager.CostExplainContentListener() {
						@Override
						public void onSuccess() {
							MyVideoExplainManager.initExplainMap();
							showExplain();
						}

						@Override
						public void onFailed() {
						}
					});
		}
	}

	private void showExplain() {
		// Clears old views so repeated calls do not add the explanations twice.
		explainLayout.removeAllViews();
		String[] ids = new String[] { CMSHelper.PolicyGeneral.VideoExpalin.CONTENT_ID_VIDEO_EXPALIN_1,
				CMSHelper.PolicyGeneral.VideoExpalin.CONTENT_ID_VIDEO_EXPALIN_2,
				CMSHelper.PolicyGeneral.VideoExpalin.CONTENT_ID_VIDEO_EXPALIN_3,
				CMSHelper.PolicyGeneral.VideoExpalin.CONTENT_ID_VIDEO_EXPALIN_4 };
		for (String ctId : ids) {
			ContentDetailBean detailBean = MyVideoExplainManager.explainMap.get(ctId);
			// Entries that are missing or have no file content are skipped, and the others keep
			// their fixed order.
			if (detailBean == null || detailBean.getFile_content() == null) {
				continue;
			}
			Map<String, String> item = CMSHelper.splitContentDetailItem(detailBean);
			// A title field in the split content wins; if it is empty, the content's own ct_title
			// is used.
			String title = AbStrUtil.isEmpty(item.get(MyVideoExplainManager.TITLE_FIELD_KEY)) ? detailBean.getCt_title()
					: item.get(MyVideoExplainManager.TITLE_FIELD_KEY);
			String content = item.get(MyVideoExplainManager.CONTENT_FIELD_KEY);

			TextView titleTextView = new TextView(this);
			titleTextView.setText(AbStrUtil.stringNotNull(title));
			titleTextView.setTextColor(getResources().getColor(R.color.text_black));
			titleTextView.setTextSize(15);
			titleTextView.setPadding(0, 20, 0, 6);
			explainLayout.addView(titleTextView);

			TextView contentTextView = new TextView(this);
			contentTextView.setText(AbStrUtil.stringNotNull(content));
			contentTextView.setTextColor(getResources().getColor(R.color.text_gray));
			contentTextView.setTextSize(13);
			explainLayout.addView(contentTextView);
		}
	}
}
