/*
 * Full-screen preview that pages through a list of images, lets the user select or unselect the
 * current one, and finishes on send or back. The view tree is built in code: a PhotoViewPager
 * fills a FrameLayout, and two translucent bars sit over it. Selection lives in the static
 * MediaChooserConstants.selectMediaList, which this screen edits directly. The result therefore
 * carries no data: RESULT_OK after send, RESULT_CANCELED after back, with any toggles kept in
 * either case. refreshBars runs after each page change or toggle to keep the title, check label
 * and send count in step.
 */
package com.obladex.mediachooser.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotra.widget.viewpager.PhotoViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.obladex.mediachooser.MediaChooserConstants;
import com.obladex.mediachooser.MediaModel;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图预览：左右滑动浏览（可缩放），右上角勾选或取消当前图片，底部"发送"。
 * 参数："items"（ArrayList&lt;MediaModel&gt;）和"index"（起始位置）。
 * 勾选直接改动MediaChooserConstants.selectMediaList；点发送返回RESULT_OK，返回键返回RESULT_CANCELED。
 */
public class ViewLocalMediaActivity extends Activity implements View.OnClickListener {

	private ArrayList<MediaModel> items = new ArrayList<MediaModel>();
	private int currentIndex = 0;

	private PhotoViewPager viewPager;
	private TextView titleText;
	private Button checkButton;
	private Button sendButton;
	private View backButton;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing or non-list extra leaves items as the empty list, so the screen still works
		// with zero pages.
		Object extra = getIntent().getSerializableExtra("items");
		if (extra instanceof ArrayList) {
			items = (ArrayList<MediaModel>) extra;
		}
		currentIndex = getIntent().getIntExtra("index", 0);
		// An out-of-range index falls back to 0: index 5 with 3 items opens the first image. With
		// no items the index stays 0, and the isEmpty checks guard every use of it.
		if (currentIndex < 0 || currentIndex >= items.size()) {
			currentIndex = 0;
		}
		// buildContent assigns viewPager and the bar views, so it must run before the adapter and
		// refreshBars touch them.
		setContentView(buildContent());
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps currentIndex matching the visible page, since toggling and sending both
				// act on currentIndex.
				currentIndex = position;
				refreshBars();
			}
		});
		refreshBars();
	}

	private int dp(float value) {
		// Adds 0.5 before truncating to round to the nearest pixel: 50 dp at density 2.75 is
		// 137.5, and adding 0.5 gives 138.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private View buildContent() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);

		viewPager = new PhotoViewPager(this);
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout top = new LinearLayout(this);
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setGravity(Gravity.CENTER_VERTICAL);
		top.setBackgroundColor(Color.argb(0xCC, 0x22, 0x22, 0x22));
		top.setPadding(dp(8), 0, dp(8), 0);
		Button back = new Button(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setBackgroundColor(Color.TRANSPARENT);
		backButton = back;
		top.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		titleText = new TextView(this);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleText.setGravity(Gravity.CENTER);
		top.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		checkButton = new Button(this);
		checkButton.setTextColor(Color.WHITE);
		checkButton.setBackgroundColor(Color.TRANSPARENT);
		top.addView(checkButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The top bar is added after the pager, so it draws above it; both bars are 50 dp high and
		// pinned to the top and bottom edges.
		root.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50),
				Gravity.TOP));

		LinearLayout bottom = new LinearLayout(this);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		bottom.setBackgroundColor(Color.argb(0xCC, 0x22, 0x22, 0x22));
		bottom.setPadding(dp(8), 0, dp(8), 0);
		sendButton = new Button(this);
		sendButton.setTextColor(Color.WHITE);
		sendButton.setBackgroundColor(Color.rgb(0x1A, 0xAD, 0x19));
		bottom.addView(sendButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, dp(36)));
		root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(50), Gravity.BOTTOM));

		backButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		return root;
	}

	private void refreshBars() {
		// Shows a one-based position: currentIndex 2 of 10 items reads "3/10".
		titleText.setText(items.isEmpty() ? "" : (currentIndex + 1) + "/" + items.size());
		boolean checked = !items.isEmpty()
				&& MediaChooserConstants.selectMediaList.contains(items.get(currentIndex).url);
		checkButton.setText(checked ? "\u2713 已选" : "选择");
		int count = MediaChooserConstants.selectMediaList.size();
		// With two images selected and a limit of 9 the button reads "发送(2/9)"; with none selected
		// it shows the plain label.
		sendButton.setText(count > 0 ? "发送(" + count + "/" + MediaChooserConstants.MAX_MEDIA_LIMIT
				+ ")" : "发送");
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		} else if (v == checkButton) {
			toggleCurrent();
		} else if (v == sendButton) {
			// 什么都没选时发送当前这张
			if (MediaChooserConstants.selectMediaList.isEmpty() && !items.isEmpty()) {
				// Also sets the model's status, so items stays consistent with the shared list.
				MediaModel model = items.get(currentIndex);
				model.status = true;
				MediaChooserConstants.selectMediaList.add(model.url);
			}
			// The result has no extras; the chosen paths are in
			// MediaChooserConstants.selectMediaList.
			setResult(RESULT_OK);
			finish();
		}
	}

	private void toggleCurrent() {
		if (items.isEmpty()) {
			return;
		}
		MediaModel model = items.get(currentIndex);
		ArrayList<String> selected = MediaChooserConstants.selectMediaList;
		// Removing is always allowed and only adding checks the limit, so at 9 of 9 the user can
		// still unselect.
		if (selected.contains(model.url)) {
			selected.remove(model.url);
			model.status = false;
		} else {
			if (selected.size() >= MediaChooserConstants.MAX_MEDIA_LIMIT) {
				Toast.makeText(this, "最多只能选择" + MediaChooserConstants.MAX_MEDIA_LIMIT + "张图片",
						Toast.LENGTH_SHORT).show();
				return;
			}
			selected.add(model.url);
			model.status = true;
		}
		refreshBars();
	}

	@Override
	public void onBackPressed() {
		// Toggles made on this screen are not undone here; only the result code differs from send.
		setResult(RESULT_CANCELED);
		finish();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This works because instantiateItem returns the PhotoView itself as the page key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// If ImageLoader has not been initialised the page stays blank. wrap turns the plain
			// path into a file URI.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(
						ImageDownloader.Scheme.FILE.wrap(items.get(position).url), photoView);
			}
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
