/*
 * Shows an activity styled as an update dialog for the UpdateResponse in the intent: version name,
 * update log and download size. The force-update flag from FendatroUpdateAgent2 hides the ignore
 * row, and in that mode cancel exits the whole app. The OK button installs an already downloaded
 * file or starts a download. In force mode the dialog stays open and shows progress through its
 * download listener. Otherwise the download is left to the notification and the dialog closes. The
 * activity registers itself with ScreenManager in onCreate and removes itself in onDestroy.
 */
package com.fendatro.base.update;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.dalnotra.view.util.ViewFinder;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.fendatro.base.ScreenManager;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.lib.R;

import java.io.File;

public class FendatroUpdateDialog2 extends Activity implements View.OnClickListener {
	/**
	 * Key shared with FendatroUpdateAgent2.showUpdateDialog, which puts the response under it.
	 */
	public final static String INTENT_KEY_UPDATE_RESPONSE = "INTENT_KEY_UPDATE_RESPONSE";
	// 总标题
	private TextView tv_title = null;
	// 总更新内容
	private TextView tv_message = null;
	// 总大小
	private TextView tv_totle_size = null;
	// 版本名称
	private TextView tv_name = null;
	// 下载进度容器
	private View view_pb = null;
	// 下载进度百分比
	private TextView tv_percent = null;
	// 下载进度兆数
	private TextView tv_num = null;
	// 下载进度
	private ProgressBar pb = null;
	// 忽略按钮容器
	private View ll_ignore = null;
	// 忽略按钮
	private Button btn_ignore = null;
	// 取消按钮
	private Button btn_cancel = null;
	// 确定按钮
	private Button btn_ok = null;

	private UpdateResponse response = null;

	/**
	 * 是否强制更新
	 */
	private boolean isForceUpdate = false;
	/**
	 * Size of the update in bytes. It stays 0 when target_size cannot be parsed, which disables
	 * the OK button.
	 */
	long totalSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fendatro_update_content_view);
		// Paired with removeActivity in onDestroy.
		ScreenManager.getInstance().pushActivity(FendatroUpdateDialog2.this);
		// Null when the extra is missing. setViewData then shows an error toast and finishes.
		response = (UpdateResponse) getIntent().getSerializableExtra(INTENT_KEY_UPDATE_RESPONSE);

		// The views must be found before setViewData writes to them.
		initView();
		setViewData();
	}

	private void initView() {
		tv_title = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_title_tv);
		tv_message = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_content_tv);
		tv_message.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_totle_size = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_content_size_total_tv);
		tv_name = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_content_name_tv);// 版本
		view_pb = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_content_down_pb_ll);
		tv_percent = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_down_percent_tv);
		tv_num = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_down_num_tv);
		pb = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_down_pb);
		ll_ignore = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_ignore_ll);
		btn_ignore = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_ignore_btn);
		btn_cancel = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_cancel_btn);
		btn_ok = ViewFinder.findViewById(this, R.id.fendatro_update_dialog_ok_btn);

		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_ignore.setOnClickListener(this);
	}

	private void setViewData() {
		if (response == null) {
			T.show(this, "更新发生错误，请联系客服！");
			finish();
			return;
		}
		// Read once when the dialog is shown. Later changes to the online config do not affect
		// this instance.
		isForceUpdate = FendatroUpdateAgent2.isForceUpdate();

		try {
			totalSize = Long.parseLong(response.target_size);
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_name.setText(String.format("版本名称:%s", response.version));
		setTitleText("发现新版本");
		setMessageText(response.updateLog);
		setSizeText(totalSize);

		if (isForceUpdate) {
			ll_ignore.setVisibility(View.GONE);
		} else {
			ll_ignore.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleText(String s) {
		tv_title.setText(s);
	}

	public void setMessageText(String s) {
		tv_message.setText(s);
	}

	public void setSizeText(long size) {
		// Bytes are shown as megabytes: 5242880 bytes reads "总大小: 5.00 Mb". A size of 0 or less
		// disables OK, so a download can't start without a known size.
		tv_totle_size.setText(String.format("总大小: %.2f Mb", (float) size / 1024 / 1024));
		if (size > 0) {
			btn_ok.setEnabled(true);
		} else {
			btn_ok.setEnabled(false);
		}
	}

	/**
	 * The back key is swallowed, so only the buttons close the dialog. In force mode, cancel is
	 * the only way out, and it exits the app.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getInstance().removeActivity(FendatroUpdateDialog2.this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_cancel) {
			if (isForceUpdate) {
				FendatroBaseApp.exitApp();
			} else {
				finish();
			}
		} else if (v == btn_ignore) {
			// In force mode the ignore row is hidden and this branch does nothing. Otherwise the
			// skip is recorded, and startUpdate checks it on later checks.
			if (!isForceUpdate) {
				UmengUpdateAgent.ignoreUpdate(this, response);
				finish();
			}
		} else if (v == btn_ok) {
			// Disabled so repeated taps don't start more downloads. In force mode, OnDownloadEnd
			// enables it again.
			btn_ok.setEnabled(false);
			startDownload();
		}

	}

	private void startDownload() {
		if (isForceUpdate) {
			// 直接点击安装
			File file = UmengUpdateAgent.downloadedFile(this, response);
			if (file == null) {
				UmengUpdateAgent.setRichNotification(true);
				// The dialog's listener is attached so progress shows inside this still-open
				// dialog.
				UmengUpdateAgent.setDownloadListener(umengDownloadListener);
				UmengUpdateAgent.startDownload(this, response);
			} else {
				UmengUpdateAgent.startInstall(this, file);
			}
		} else {
			// 通知栏提示更新
			File file = UmengUpdateAgent.downloadedFile(this, response);
			if (file == null) {
				UmengUpdateAgent.setRichNotification(true);
				// No listener is attached, so progress is not reported to this dialog, which
				// closes right after.
				UmengUpdateAgent.setDownloadListener(null);
				UmengUpdateAgent.startDownload(this, response);
			} else {
				UmengUpdateAgent.startInstall(this, file);
			}
			finish();
		}

	}

	private UmengDownloadListener umengDownloadListener = new UmengDownloadListener() {

		@Override
		public void OnDownloadStart() {
			// Resets the progress display to 0% each time a download starts.
			view_pb.setVisibility(View.VISIBLE);
			tv_percent.setText("0%");
			pb.setProgress(0);
			btn_ok.setText("正在下载...");
		}

		@Override
		public void OnDownloadUpdate(int progress) {

			L.i("OnDownloadUpdate:" + progress);
			tv_percent.setText(progress + "%");
			pb.setProgress(progress);
		}

		@Override
		public void OnDownloadEnd(int value, String file) {
			L.i("OnDownloadEnd:" + value + " " + file);

			view_pb.setVisibility(View.GONE);
			btn_ok.setEnabled(true);
			// An end value of 1 relabels the button "安装". Any other value restores "立即更新", and a
			// new tap runs startDownload again, which checks for a downloaded file first.
			if (value == 1) {
				btn_ok.setText("安装");
			} else {
				btn_ok.setText("立即更新");
			}

		}
	};
}
