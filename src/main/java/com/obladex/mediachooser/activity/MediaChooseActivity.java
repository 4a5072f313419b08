/*
 * A screen for picking images from the device media store, grouped by folder. onCreate sets up the
 * shared image loader, reads the screen size, clears the static selection list in
 * MediaChooserConstants and reads the pick limit and choice mode from the intent, then builds
 * views and data. init loads folder entries, and a pager adapter makes one ImageFragment per
 * entry, which switchFragment places in the container. Folder changes come back from the popup
 * through onBucketSelected, selection counts through onImageSelected, and the chosen paths go back
 * to the caller as a string list in the result intent.
 */
package com.obladex.mediachooser.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obladex.mediachooser.BucketEntry;
import com.obladex.mediachooser.MediaChooserConstants;
import com.obladex.mediachooser.MediaModel;
import com.obladex.mediachooser.R;
import com.obladex.mediachooser.fragment.ImageFragment;
import com.obladex.mediachooser.util.LocalImageDownloader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.List;

public class MediaChooseActivity extends FragmentActivity implements
		View.OnClickListener, OnImageSelectedListener,
		BucketPopWindow.OnBucketSelectedListener {

	private View btn_back;
	private Button btn_send, btn_pre_view, btn_bottom_droplist;
	private View title_top, title_bottom;
	private BucketPopWindow pop = null;

	private FragmentPagerAdapter adapter;
	private FrameLayout container;
	private ImageFragment mContent;
	private int screenWidth = 0;
	private int screenHeight = 0;

	private final static String[] PROJECTION_BUCKET = {
			ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME,
			ImageColumns.DATA };

	/**
	 * Folder entries; when any image exists, index 0 is the all-images entry, and positions here
	 * match pager and popup positions.
	 */
	ArrayList<BucketEntry> bucketList = new ArrayList<BucketEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化Image Loader
		initImageLoader(this);

		setContentView(R.layout.activity_media_chooser);

		// 初始化屏幕尺寸
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// 清空上次选择记录
		MediaChooserConstants.selectMediaList.clear();
		// 接收传参
		MediaChooserConstants.MAX_MEDIA_LIMIT = getIntent().getIntExtra(
				"intent_key_pic_limit ", 9);
		// choiceMode must be set before initView, which hides the send and preview buttons when it
		// is 0.
		MediaChooserConstants.choiceMode = getIntent().getIntExtra(
				"intent_key_choice_mode", 0);

		initView();
		initData();
	}

	private void initImageLoader(Context context) {
		
		// ImageLoader is a process-wide singleton, so a later instance of this screen skips
		// configuring it again.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		
		// RGB_565 uses two bytes per pixel instead of four; the loading icon stands in while
		// loading, for empty URIs and on failure, and images fade in over 300 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_loading)
				.showImageOnFail(R.drawable.ic_loading).cacheInMemory(true)
				.considerExifParams(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// LIFO ordering serves the most recent display requests first, so images just scrolled
		// into view load before older queued ones.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new LocalImageDownloader(context))
				.defaultDisplayImageOptions(defaultOptions).build();
		// 关闭日志输出
		L.writeLogs(false);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}
	}

	private void initView() {

		container = (FrameLayout) findViewById(R.id.container);
		// 初始化标题栏
		initTopTitle();
		initBottomTitle();

		// 根据模式隐藏控件
		if (MediaChooserConstants.choiceMode == 0) {
			btn_send.setVisibility(View.GONE);
			btn_pre_view.setVisibility(View.GONE);
		} else {
			btn_send.setVisibility(View.VISIBLE);
			btn_pre_view.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		// init must fill bucketList before the adapter exists, because getCount and getItem read
		// it.
		init();

		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return bucketList.size();
			}

			@Override
			public Fragment getItem(int position) {
				Fragment fragment = new ImageFragment();
				Bundle data = new Bundle();
				// Each fragment learns its folder only through the bucketName argument; an empty
				// list gives an empty name.
				data.putString("bucketName",
						bucketList.isEmpty() ? "" : bucketList.get(position).bucketName);
				fragment.setArguments(data);
				return fragment;
			}
		};
		// Starts on position 0, the all-images entry when images exist.
		switchFragment(0);
	}

	public void switchFragment(int position) {
		// instantiateItem reuses the fragment the manager already holds for this position or
		// creates one via getItem; finishUpdate commits the pending fragment transaction.
		mContent = (ImageFragment) adapter.instantiateItem(container, position);
		adapter.setPrimaryItem(container, 0, mContent);
		adapter.finishUpdate(container);
	}

	// 初始化标题栏
	private void initTopTitle() {

		title_top = findViewById(R.id.view_title_top);
		btn_back = findViewById(R.id.btn_back);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setText("发送");

		btn_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	private void initBottomTitle() {

		title_bottom = findViewById(R.id.view_title_bottom);
		btn_bottom_droplist = (Button) findViewById(R.id.btn_bottom_droplist);
		btn_pre_view = (Button) findViewById(R.id.btn_pre_view);

		btn_bottom_droplist.setOnClickListener(this);
		btn_pre_view.setOnClickListener(this);

		btn_bottom_droplist.setText("所有图片");
	}

	@Override
	public void onBackPressed() {
		// Both the system back key and btn_back end here, returning RESULT_CANCELED with no data.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onDestroy() {

		// A popup still showing when the activity is destroyed would leave its window attached, so
		// it is dismissed first.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}

		// 销毁操作
		if (bucketList != null) {
			bucketList.clear();
		}
		// The selection list is static and shared, so it is cleared both here and in onCreate.
		MediaChooserConstants.selectMediaList.clear();

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		if (v == btn_back) {
			onBackPressed();
		} else if (v == btn_send) {
			sendChooseMedia();
		} else if (v == btn_bottom_droplist) {
			// No folder entries means there is no popup to show.
			if (bucketList.isEmpty()) {
				return;
			}
			int topLoc[] = new int[2];
			title_top.getLocationOnScreen(topLoc);
			// The popup is built once and reused. Its height is screen height minus the top bar's
			// screen y minus the bottom bar height, e.g. 1920 - 75 - 144 = 1701, so with a bottom
			// offset of 144 it spans from the top bar down to the bottom bar.
			if (pop == null) {
				int popHeight = screenHeight - topLoc[1]
						- title_bottom.getMeasuredHeight();
				pop = new BucketPopWindow(this, bucketList, screenWidth,
						popHeight);
				pop.showAtLocation(title_bottom, Gravity.BOTTOM, 0,
						title_bottom.getMeasuredHeight());
			} else {
				pop.showAtLocation(title_bottom, Gravity.BOTTOM, 0,
						title_bottom.getMeasuredHeight());
			}
		} else if (v == btn_pre_view) {
			// Wraps every selected path in a MediaModel and opens the preview at index 0.
			ArrayList<MediaModel> temp = new ArrayList<MediaModel>();
			for (String url : MediaChooserConstants.selectMediaList) {
				temp.add(new MediaModel(url, true));
			}
			trunToMediaDetail(temp, 0);
		}

	}

	/**
	 * 跳转到单个图片展示界面
	 */
	public void trunToMediaDetail(ArrayList<MediaModel> items, int selectIndex) {
		Intent it = new Intent(this, ViewLocalMediaActivity.class);
		it.putExtra("items", items);
		it.putExtra("index", selectIndex);

		// Request code 1 is matched in onActivityResult.
		startActivityForResult(it, 1);
	}

	@Override
	public void onImageSelected(int selectNum) {
		// Updates the buttons, then passes the count to each ImageFragment the manager holds
		// except mContent.
		refreshTitleText(selectNum);
		List<Fragment> fragList = getSupportFragmentManager().getFragments();
		for (Fragment f : fragList) {
			if (f instanceof ImageFragment) {
				if (f != mContent) {
					((ImageFragment) f).onImageSelected(selectNum);
				}
			}
		}
	}

	private void refreshTitleText(int selectNum) {
		// With picks, both buttons are enabled and show counts, e.g. 3 picks with a limit of 9
		// gives 发送(3/9) and 预览(3); with zero they are disabled and show plain labels.
		if (selectNum > 0) {
			btn_send.setEnabled(true);
			btn_pre_view.setEnabled(true);
			btn_send.setText(String.format("发送(%d/"
					+ MediaChooserConstants.MAX_MEDIA_LIMIT + ")", selectNum));
			btn_pre_view.setText(String.format("预览(%d)", selectNum));
		} else {
			btn_send.setEnabled(false);
			btn_pre_view.setEnabled(false);
			btn_send.setText("发送");
			btn_pre_view.setText("预览");
		}
	}

	@Override
	public void onBucketSelected(int position) {
		// The popup was built on this same list, so its position indexes bucketList directly.
		btn_bottom_droplist.setText(bucketList.get(position).bucketDescripe);

		switchFragment(position);
	}

	protected String getString(Cursor c, String field) {
		return c.getString(c.getColumnIndex(field));
	}

	protected int getInt(Cursor c, String field) {
		return c.getInt(c.getColumnIndex(field));
	}

	/** 初始化图片文件夹栏目数据 */
	private void init() {

		// Three passes: list every image with its folder, keeping one entry per folder; count each
		// folder's images; then put an all-images entry with the total count at index 0.
		Cursor mCursor = null;
		try {
			mCursor = getContentResolver().query(
					Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET,
					null, null, "datetaken DESC");

			// Rows come newest first, and contains relies on BucketEntry equality to drop repeats,
			// so each kept entry is built from the first row that passed the check.
			while (mCursor.moveToNext()) {

				// The count starts at 0 and is filled in by the second pass; the display name is
				// passed twice.
				BucketEntry entry = new BucketEntry(getInt(mCursor,
						ImageColumns.BUCKET_ID), 0,
						getString(mCursor, ImageColumns.BUCKET_DISPLAY_NAME),
						getString(mCursor, ImageColumns.BUCKET_DISPLAY_NAME),
						getString(mCursor, ImageColumns.DATA));
				if (!bucketList.contains(entry)) {
					bucketList.add(entry);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
		}

		for (BucketEntry bucketEntry : bucketList) {
			try {
				// A folder's count is the number of rows matching its display name.
				mCursor = getContentResolver().query(
						Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { ImageColumns.DATA,
								ImageColumns._ID },
						ImageColumns.BUCKET_DISPLAY_NAME + "=?",
						new String[] { bucketEntry.getBucketName() },
						"datetaken DESC");
				bucketEntry.setBucketCount(mCursor.getCount());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mCursor != null) {
					mCursor.close();
					mCursor = null;
				}
			}

		}

		try {
			mCursor = getContentResolver().query(
					Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { ImageColumns.DATA },
					null, null, "datetaken DESC");

			// Added only when at least one image exists, with id 0, a null name, the total row
			// count and the newest image's path.
			if (mCursor.moveToFirst()) {
				BucketEntry entry = new BucketEntry(0, mCursor.getCount(),
						null, "所有图片", getString(mCursor, ImageColumns.DATA));
				// Inserted after the counting loop so its null name is never queried, and at index
				// 0 so position 0 is this entry.
				bucketList.add(0, entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Back from the preview, RESULT_OK sends the selection at once; any other result refreshes
		// the buttons and the current fragment from the shared list's size.
		if (requestCode == 1) {
			// 判断是否发送图片
			if (resultCode == RESULT_OK) {
				sendChooseMedia();
			} else {
				refreshTitleText(MediaChooserConstants.selectMediaList.size());
				if (mContent instanceof ImageFragment) {
					mContent.onImageSelected(MediaChooserConstants.selectMediaList
							.size());
				}
			}
		}
	}

	public void sendChooseMedia() {
		Intent it = new Intent();
		// The selected paths go under intent_key_select_pics with RESULT_OK, and the screen
		// closes.
		it.putStringArrayListExtra(
				"intent_key_select_pics",
				MediaChooserConstants.selectMediaList);
		setResult(RESULT_OK, it);
		finish();
	}
}
