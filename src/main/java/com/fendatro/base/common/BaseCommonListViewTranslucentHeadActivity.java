/*
 * Abstract screen with a title bar laid over a list whose first header is a view supplied by the
 * subclass. As that header scrolls up under the title bar, the bar's background fades from
 * transparent to opaque. initView builds the header through initHeadView, and setViewData attaches
 * it and the subclass adapter. setViewData then measures the header once, before the first draw,
 * to set the fade range. Subclasses supply the header, adapter, title and fade distance, and may
 * hook list scrolling and the right button.
 */
package com.fendatro.base.common;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalnotra.view.listview.xlistview.XListView;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.lib.R;

/**
 * 
 * 上方是抽象的View，下方是一个列表的类，并且上方是抽象头部透明渐变的Activity，抽象头部集成了头部点击事件
 * 
 */
public abstract class BaseCommonListViewTranslucentHeadActivity extends FendatroBaseActivity implements View.OnClickListener {

	/**
	 * The scroll handler fades the title only while this adapter reports items.
	 */
	protected BaseAdapter adapter;
	// 控件
	private View view_title;
	private ImageButton btn_back;
	private TextView tv_title;
	private ImageButton btn_right;
	protected XListView lv;
	/**
	 * One drawable in the title color whose alpha is changed in place on each fade step.
	 */
	private Drawable bg_title = null;
	private View headView;
	private View bg_head;

	// 临时数据
	private int curPage = 0;
	/**
	 * Scroll offsets bounding the fade. Both stay 0 until the header is measured, and the scroll
	 * handler skips fading until then.
	 */
	private int minHeight = 0;
	private int maxHeight = 0;
	/**
	 * Static, so the distance read from a subclass at measurement time is shared by every instance
	 * of this class.
	 */
	private static int startChangeDevide = 100;
	protected String titleStr = "";

	@Override
	public void loadXml() {
		setContentView(R.layout.layout_common_listview_translucent_head);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// 颜色渐变
		bg_title = new ColorDrawable(getResources().getColor(R.color.title_color));
	}

	@Override
	public void initView() {
		view_title = findView(R.id.common_listview_translucenthead_title_ll);
		btn_back = (ImageButton) findView(R.id.common_listview_translucenthead_title_back_btn);
		tv_title = (TextView) findView(R.id.common_listview_translucenthead_title_tv);
		btn_right = (ImageButton) findView(R.id.common_listview_translucenthead_title_right_btn);
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		lv = (XListView) findView(R.id.common_listview_translucenthead_lv);
		bg_head = findView(R.id.common_listview_translucenthead_bgcolor_view);
		headView = initHeadView();
	}

	@Override
	public void setViewData() {
		// The header is added before setAdapter, which older list implementations require.
		lv.addHeaderView(headView);
		lv.setAdapter(requestAdapter());
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 具体子类对ListView的滚动进行监听
				onListViewScroll(firstVisibleItem, visibleItemCount, totalItemCount);
				// 渐变
				if (minHeight != 0 && maxHeight != 0 && !adapter.isEmpty()) {
					// The header's top goes negative as it scrolls up, so negating it gives how
					// far the header has moved.
					int headTop = -headView.getTop();
					int curAlpha = 0;
					// Below minHeight the bar stays clear, above maxHeight it is opaque, and in
					// between alpha rises linearly. For example, with minHeight 300 and maxHeight
					// 400, an offset of 350 gives 50*255/100 = 127 by integer division.
					if (headTop < minHeight) {
						curAlpha = 0;
					} else if (headTop >= minHeight && headTop <= maxHeight) {
						curAlpha = (headTop - minHeight) * 255 / (maxHeight - minHeight);
					} else {
						curAlpha = 255;
					}
					updateTitleBackground(curAlpha);
				}
			}
		});
		titleStr = requestTitle();
		refreshTitle();

		// Measurement is deferred because view heights are 0 until layout has run.
		refreshHeadHeight();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_back) {
			backButtonClick();
		} else if (v == btn_right) {
			rightButtonClick();
		}
	}

	/**
	 * 点击返回按钮，默认调用onBackPressed()
	 */
	protected void backButtonClick() {
		onBackPressed();
	}

	/**
	 * 点击右按钮
	 */
	protected void rightButtonClick() {
	}

	/**
	 * 对列表滚动进行监听
	 * 
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	protected void onListViewScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新标题栏
	 */
	private void refreshTitle() {
		tv_title.setText(titleStr);
	}

	/**
	 * 渐变标题栏背景
	 * 
	 * @param alpha
	 */
	private void updateTitleBackground(int alpha) {
		bg_title.setAlpha(alpha);
		view_title.setBackgroundDrawable(bg_title);

		// The title text is hidden while the bar is fully transparent and shown at any other
		// alpha.
		if (alpha == 0) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新头部高度
	 */
	private void refreshHeadHeight() {
		headView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The listener is removed on its first call so the measurement runs once;
				// returning false cancels that one draw pass.
				headView.getViewTreeObserver().removeOnPreDrawListener(this);
				int heightTitle = view_title.getHeight();
				int heightHead = headView.getHeight();
				startChangeDevide = requestStartChangeDevide();
				// The fade starts when the header's bottom is startChangeDevide pixels below the
				// title bar's bottom and ends when it reaches it. For example, header 500, title
				// 100 and distance 100 give minHeight 300 and maxHeight 400.
				minHeight = heightHead - heightTitle - startChangeDevide;
				maxHeight = heightHead - heightTitle;
				return false;
			}
		});
	}

	/**
	 * 头部的View，绑定在ListView的头部
	 * 
	 * @return
	 */
	protected abstract View initHeadView();

	/**
	 * 请求适配器
	 * 
	 * @return
	 */
	protected abstract BaseAdapter requestAdapter();

	/**
	 * 请求滑动临界值,开始变换Title颜色的距离
	 * 
	 * @return
	 */
	protected abstract int requestStartChangeDevide();

	/**
	 * 获取标题
	 * 
	 * @return
	 */
	protected abstract String requestTitle();

}
