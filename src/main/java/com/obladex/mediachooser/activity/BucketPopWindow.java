/*
 * A popup window that lists image folder entries and lets the user pick one. The constructor
 * stores the list and size, then initView inflates the layout and sets size, focus, animation and
 * a translucent background, and initData attaches the adapter and the item click handler. Tapping
 * an item marks it in the adapter, tells the hosting context if it implements
 * OnBucketSelectedListener, and closes the popup.
 */
package com.obladex.mediachooser.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obladex.mediachooser.BucketEntry;
import com.obladex.mediachooser.R;
import com.obladex.mediachooser.adapter.BucketListAdapter;

import java.util.List;

public class BucketPopWindow extends PopupWindow {

	private Context mContext;
	private View mainView;
	private ListView lv;
	private BucketListAdapter mBucketAdapter = null;
	private int width;
	private int height;
	private List<BucketEntry> bucketList;

	public BucketPopWindow(Context context, List<BucketEntry> bucketList,
			int width, int height) {
		super(context);

		this.mContext = context;
		this.width = width;
		this.height = height;
		this.bucketList = bucketList;

		// initView must run first, because initData uses the list view that initView looks up.
		initView();
		initData();
	}

	private void initView() {

		mainView = LayoutInflater.from(mContext).inflate(
				R.layout.list_pop_media_folder, null);

		lv = (ListView) mainView.findViewById(R.id.lv_pop_media_choose);

		setContentView(mainView);
		// 设置弹出窗体的宽
		this.setWidth(width);
		// 设置弹出窗体的高
		this.setHeight(height);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mainView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches land on the root view; a release above the list's top edge, on the
				// dimmed area, closes the popup.
				int height = lv.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, not only the ones that
				// dismiss.
				return true;
			}
		});
	}

	private void initData() {

		// With entries, the first one is marked as checked when the popup opens; with none, only a
		// toast is shown and no adapter is set.
		if (bucketList.size() > 0) {
			mBucketAdapter = new BucketListAdapter(mContext, bucketList);
			lv.setAdapter(mBucketAdapter);
			mBucketAdapter.check(0);
		} else {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.no_media_file_available),
					Toast.LENGTH_SHORT).show();
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same list the caller passed in, so the listener can use
				// it directly on its own copy of that list.
				mBucketAdapter.check(position);
				if (mContext instanceof OnBucketSelectedListener) {
					((OnBucketSelectedListener) mContext)
							.onBucketSelected(position);
				}
				dismiss();
			}
		});
	}

	/**
	 * 文件夹Bucket切换时回调
	 * 
	 */
	public interface OnBucketSelectedListener {
		public void onBucketSelected(int position);
	}
}
