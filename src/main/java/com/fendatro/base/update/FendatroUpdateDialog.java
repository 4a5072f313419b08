/*
 * Shows the details of a pending update and downloads and installs its APK. onCreate reads the
 * VersionBean extra, binds the views and fills them, and finishes at once when the bean is
 * missing. initDownFile builds a DownFile record and, if DownFileDao already stores one under the
 * same name, resumes it. An integer state on mDownFile (0 initial, 1 done, 2 downloading, 3
 * paused) decides what a tap on the OK button does in onClick and what refreshStatus shows.
 * GetFileSizeTask asks the server for the content length, and a non-positive length keeps the OK
 * button disabled. The download runs through AbTask and AbFileDownloader and reports to
 * mDownloadProgressListener, which updates the progress views and installs the file when it is
 * complete.
 */
package com.fendatro.base.update;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnotra.download.AbDownloadProgressListener;
import com.dalnotra.download.AbDownloadThread;
import com.dalnotra.download.AbFileDownloader;
import com.dalnotra.download.DownFile;
import com.dalnotra.download.DownFileDao;
import com.dalnotra.task.AbTask;
import com.dalnotra.task.AbTaskItem;
import com.dalnotra.task.AbTaskListener;
import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbMd5;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.T;
import com.dalnotra.view.util.ViewFinder;
import com.umeng.update.UmengUpdateAgent;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.VersionBean;
import com.fendatro.lib.R;

import java.io.File;

/**
 * apk更新
 */

public class FendatroUpdateDialog extends Activity implements View.OnClickListener {

	public static final String INTENT_KEY_UPDATE_RESPONSE = "INTENT_KEY_UPDATE_RESPONSE";

	private TextView tv_title = null;
	private TextView tv_message = null;
	private TextView tv_totle_size = null;// 总大小
	private TextView tv_name = null;// 版本名称
	private View view_pb = null;
	private TextView tv_percent = null;// 下载百分比
	private TextView tv_num = null;// 下载数量大小

	private ProgressBar pb = null;
	private Button btn_cancel = null;
	private Button btn_ok = null;
	private VersionBean response = null;
	private DownFileDao mDownFileDao = null;
	/**
	 * This is replaced in initDownFile once a bean is present.
	 */
	private DownFile mDownFile = new DownFile();

	private AbFileDownloader mFileDownloader = null;
	private String versionName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fendatro_update_content_view);
		ScreenManager.getInstance().pushActivity(this);
		// This is null when the extra is absent, and setViewData then finishes the activity.
		response = (VersionBean) getIntent().getSerializableExtra(INTENT_KEY_UPDATE_RESPONSE);
		initView();
		setViewData();
	}
	
	private void initView() {
		tv_title = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_title_tv);
		tv_message = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_content_tv);
		tv_totle_size = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_content_size_total_tv);
		tv_name = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_content_name_tv);
		view_pb = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_content_down_pb_ll);
		tv_percent = ViewFinder.findViewById(this,R.id.fendatro_update_dialog_down_percent_tv);
		tv_num = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_down_num_tv);
		pb = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_down_pb);
		btn_cancel =  ViewFinder.findViewById(this, R.id.fendatro_update_dialog_cancel_btn);
		btn_ok = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_ok_btn);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	
	private void setViewData() {
		if (response ==null) {
			T.show(this, "更新发生错误，请联系客服！");
			finish();
		} else {
			versionName = response.getVersionname();
			tv_name.setText(String.format("版本名称:%s",versionName));
			setTitleText("发现新版本");
			setMessageText(response != null ? response.getUpdatelog() : "");
			// This first uses the size from the bean, and GetFileSizeTask later replaces it with
			// the server's content length.
			setSizeText(response.getFilesize());
			mDownFileDao = DownFileDao.getInstance(this);
			initDownFile();
			initFileSize();
			refreshStatus();
		}
	}

	/**
	 * 初始化下载对象
	 */
	private void initDownFile() {

		mDownFile = new DownFile();
		mDownFile.setDescription(tv_message.getText().toString());
		mDownFile.setPakageName(getPackageName());
		mDownFile.setState(0);
		mDownFile.setDownUrl(response.getApppath());
		// The name joins an MD5 of the version name with the file name from the URL, so each
		// version gets its own stored record and its own resume point.
		mDownFile.setName(AbMd5.MD5(versionName)
				+ AbFileUtil.getFileNameFromUrl(mDownFile.getDownUrl()));
		mDownFile.setTotalLength(response.getFilesize());
		mDownFile.setSuffix(".apk");
		DownFile temp = mDownFileDao.getDownFileByName(mDownFile.getName());
		// A stored record is adopted. It counts as done (1) only when the downloaded length equals
		// a non-zero total, and otherwise as paused (3), so a partial download can resume.
		if ((temp != null) && (mDownFile.getName().equals(temp.getName()))) {
			mDownFile = temp;
			if ((mDownFile.getDownLength() == mDownFile.getTotalLength())
					&& (mDownFile.getTotalLength() != 0)) {
				mDownFile.setState(1);
			} else {
				mDownFile.setState(3);
			}
		} else {
			mDownFile.setState(0);
		}
	}

	private void initFileSize() {
		GetFileSizeTask task = new GetFileSizeTask();
		task.execute(mDownFile.getDownUrl());
	}

	/**
	 * 标题
	 * 
	 * @param title
	 */
	public void setTitleText(String title) {
		tv_title.setText(title);
	}

	/**
	 * 内容
	 * 
	 * @param message
	 */
	public void setMessageText(String message) {
		tv_message.setText(message);
	}

	/***
	 * 大小
	 * 
	 * @param size
	 */
	public void setSizeText(long size) {
		// Bytes are converted to megabytes with two decimals; for example, 5242880 shows as 5.00.
		// A size of zero or less disables the OK button.
		tv_totle_size.setText(String.format("总大小: %.2f Mb", size / 1024f / 1024f));
		if (size > 0) {
			btn_ok.setEnabled(true);
		} else {
			btn_ok.setEnabled(false);
		}
	}
   

	@Override
	public void onBackPressed() {
		// During a forced update, back presses are ignored.
		if (!response.isForceupdate()) {// 非强制更新
			super.onBackPressed();
		}
	}

	protected void onStop() {
		super.onStop();

	}

	protected void onDestroy() {
		// The download is stopped before the screen is removed from ScreenManager, so the download
		// threads are told to stop when the activity goes away.
		stopDownLoad();
		ScreenManager.getInstance().removeActivity(this);
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		if (v == btn_cancel) {
			stopDownLoad();
			if (response.isForceupdate()) {
				FendatroBaseApp.exitApp();
			} else {
				finish();
			}
		} else if (v == btn_ok) {// ok
			// The storage check comes before any change of state, so a tap without a card leaves
			// the state as it was.
			if (!AbFileUtil.isCanUseSD()) {
				T.show(this, "没找到存储卡");
				return;
			}

			// 状态: 0 初始, 1 完成, 2 下载中, 3 暂停
			if ((mDownFile.getState() == 0)
					|| (mDownFile.getState() == 3)) {
				// The state is set to 2 before the task runs, so the refreshStatus call below
				// already shows the pause label, and a second tap moves the state to 3 and stops
				// the download.
				mDownFile.setState(2);

				AbTask mAbTask = new AbTask();
				AbTaskItem item = new AbTaskItem();
				item.setListener(new AbTaskListener() {

					public void update() {

					}

					public void get() {
						try {
							// The total length is read again just before downloading, so
							// percentages use the server's current length; exceptions are only
							// printed.
							int totalLength = AbFileUtil
									.getContentLengthFromUrl(mDownFile.getDownUrl());
							mDownFile.setTotalLength(totalLength);
							// 启动下载
							mFileDownloader = new AbFileDownloader(
									FendatroUpdateDialog.this, mDownFile,
									10);
							mFileDownloader
									.download(mDownloadProgressListener);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				mAbTask.execute(item);

			} else if (mDownFile.getState() == 2) {
				mDownFile.setState(3);
				stopDownLoad();
			} else if (mDownFile.getState() == 1) {
				startInstall();
			}
			// This runs right after the task is queued, so it shows the new state rather than any
			// progress.
			refreshStatus();
		}
	}

	/**
	 * 根据下载状态刷新界面
	 */
	private void refreshStatus() {
		if (mDownFile.getState() == 0) {
			view_pb.setVisibility(View.GONE);
			btn_ok.setText("下载更新");
		} else if (mDownFile.getState() == 2) {

			view_pb.setVisibility(View.VISIBLE);
			int percent = 0;
			// The zero check avoids division by zero; for example, 3 MB of 12 MB gives 300/12 =
			// 25%.
			if (mDownFile.getTotalLength() != 0) {
				percent = (int) ((mDownFile.getDownLength() * 100) / mDownFile
						.getTotalLength());
			}
			tv_percent.setText(String.valueOf(percent) + "%");
			tv_num.setText(AbStrUtil.getSizeDescFormat(mDownFile.getDownLength()) + "/"
					+ AbStrUtil.getSizeDescFormat(mDownFile.getTotalLength()));
			pb.setProgress(percent);
			btn_ok.setText("暂停");
		} else if (mDownFile.getState() == 3) {
			view_pb.setVisibility(View.VISIBLE);
			int percent = 0;
			if (mDownFile.getTotalLength() != 0) {
				percent = (int) ((mDownFile.getDownLength() * 100) / mDownFile
						.getTotalLength());
			}
			tv_percent.setText(String.valueOf(percent) + "%");
			tv_num.setText(AbStrUtil.getSizeDescFormat(mDownFile.getDownLength()) + "/"
					+ AbStrUtil.getSizeDescFormat(mDownFile.getTotalLength()));
			pb.setProgress(percent);
			btn_ok.setText("继续下载更新");
		} else if (mDownFile.getState() == 1) {
			// State 1 leaves the visibility of the progress area as it was.
			pb.setProgress(100);
			btn_ok.setText("安装");
		}
	}

	/**
	 * 安装下载好的APK
	 */
	private void startInstall() {
		// Installation happens only if a file exists at the record's download path; otherwise a
		// toast is shown.
		File apkFile = new File(mDownFile.getDownPath());
		if (apkFile.exists()) {
			UmengUpdateAgent.startInstall(this, apkFile);
		} else {
			T.show(this, "未找到对应APK文件");
		}
	}

	private void stopDownLoad() {
		// The stop flag is cleared on both the downloader and its thread, and the field is nulled
		// so that a later tap creates a new downloader.
		if (mFileDownloader != null) {
			mFileDownloader.setFlag(false);
			AbDownloadThread mDownloadThread = mFileDownloader.getThreads();
			if (mDownloadThread != null) {
				mDownloadThread.setFlag(false);
			}
			mFileDownloader = null;
		}
	}

	/**
	 * 文件大小获取
	 */
	class GetFileSizeTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stays disabled during the lookup, and onPostExecute enables it again only
			// for a positive size.
			btn_ok.setEnabled(false);
		}

		protected Integer doInBackground(String... params) {
			return AbFileUtil.getContentLengthFromUrl(params[0]);
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The Integer result is unboxed and widened to the long that setSizeText takes.
			setSizeText(result.intValue());
		}
	}

	final AbDownloadProgressListener mDownloadProgressListener = new AbDownloadProgressListener() {
		@Override
		public void onDownloadSize(final long downloadSize) {
			// A zero total means no percentage can be computed, so the update is skipped.
			if (mDownFile.getTotalLength() == 0) {
				return;
			}
			final int percent = (int) ((downloadSize * 100) / mDownFile.getTotalLength());
			// A post is made only when the whole-number percent changes; for example, going from
			// 40.2% to 40.7% posts nothing.
			if (percent != pb.getProgress()) {
				pb.post(new Runnable() {
					@Override
					public void run() {
						pb.setProgress(percent);
						tv_percent.setText(String.valueOf(percent) + "%");
						tv_num.setText(AbStrUtil.getSizeDescFormat(downloadSize) + "/"
								+ AbStrUtil.getSizeDescFormat(mDownFile.getTotalLength()));
					}
				});
			}

			// 下载完成后安装
			if (mDownFile.getTotalLength() == downloadSize) {
				mDownFile.setState(1);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startInstall();
						refreshStatus();
					}
				});
			}

		}
	};

}
