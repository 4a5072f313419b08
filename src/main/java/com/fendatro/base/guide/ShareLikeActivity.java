/*
 * Lists everyone who liked a guide in a paged grid, fetching GET_LIKE_LIST_LIMIT entries per
 * request. The adapter calls startLoadMore when a cell near the end is bound. Each reply appends
 * to the shared datas list and refreshes the total label. Once a page comes back short, isEnd is
 * set and the loading footer is removed. The isLoading and isEnd flags gate startLoadMore so
 * repeated binds do not stack requests.
 */
package com.fendatro.base.guide;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.LikeListBean;
import com.fendatro.base.bean.LikeListItemBean;
import com.fendatro.base.net.LikeHttpManager;
import com.fendatro.base.view.GridViewWithHeaderAndFooter;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

public class ShareLikeActivity extends FendatroBaseActivity implements ShareLikeGridviewAdapter.ShareLikeLoadMoreListener{
	public static final String INTENT_KEY_LIKE_COUNT = "ShareActivity.INTENT_KEY_LIKE_COUNT";
	public static final String INTENT_KEY_GUIDE_ID = "ShareActivity.INTENT_KEY_GUIDE_ID";
	/**
	 * Page size; a reply shorter than this is taken to mean no more entries exist.
	 */
	private static final int GET_LIKE_LIST_LIMIT = 50;

	private GridViewWithHeaderAndFooter gridView;
	private TextView countTextView;
	
	private ShareLikeGridviewAdapter adapter;
	// 点赞信息
	private List<LikeListItemBean> datas = new ArrayList<LikeListItemBean>();

	private int count = 0;// 点赞人数
	private String guideId;
	private TextView moreTextView;
	//	是否已经加载全部数据
	private boolean isEnd = false;
	//	是否正在加载
	private boolean isLoading = false;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_share_like);
		initTitle("点赞的人");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			guideId = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
			count = getIntent().getIntExtra(INTENT_KEY_LIKE_COUNT, 0);
		}
		adapter = new ShareLikeGridviewAdapter(this, datas);
		adapter.setLoadMoreListener(this);
		// Asks for the next page when the cell being bound is ten positions before the last; with
		// 50 items that is position 39.
		adapter.setLoadMoreLimit(10);
		// 查看点赞信息
		if (!AbStrUtil.isEmpty(guideId)) {
			// The first page is requested without an offset, and its total replaces the count
			// passed in the extras.
			LikeHttpManager.getLikeList(this, guideId, GET_LIKE_LIST_LIMIT, true, new IDataCallback() {

				@Override
				public void onSuccess(Object... args) {
					if (args != null) {
						LikeListBean bean = (LikeListBean) args[0];
						count = bean.getCount();
						countTextView.setText(String.format("共%d人点赞", count));
						// Example: a first page of 37 entries is below 50, so the loading footer
						// is removed and startLoadMore will not send another request.
						if (bean.getResult().size()<GET_LIKE_LIST_LIMIT) {
							isEnd = true;
						}
						datas.addAll(bean.getResult());
						adapter.notifyDataSetChanged();
						if (isEnd) {
							gridView.removeFooterView(moreTextView);
						}
					}
				}
			});
		}
	}

	@Override
	public void initView() {
		countTextView = (TextView) findViewById(R.id.share_like_activity_zan_total_tv);
		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.share_like_activity_like_gridview);
	}

	@Override
	public void setViewData() {
		if (AbStrUtil.isEmpty(guideId)) {	//	没有导游id,直接退出
			showToast("数据异常");
			finish();
			return;
		}
		
		// Shows the count from the extras until the first reply replaces it.
		countTextView.setText(String.format("共%d人点赞", count));
		
		//	底部加载更多提示
		moreTextView = new TextView(this);
		moreTextView.setText("更多加载中...");
		moreTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
		moreTextView.setTextSize(15f);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		moreTextView.setLayoutParams(lp);
		moreTextView.setGravity(Gravity.CENTER);
		int textPadding = 5;
		moreTextView.setPadding(0, textPadding, 0, textPadding*2);
		// The footer stays until a short page arrives and is the only sign that more entries are
		// loading.
		gridView.addFooterView(moreTextView);
		
		gridView.setAdapter(adapter);	
	}

	@Override
	public void startLoadMore() {
		if (isEnd||isLoading) {
			return;
		}
		// Set before the request so binds that arrive while it is in flight return at the guard
		// above.
		isLoading = true;
		// datas.size() is the offset, so after two full pages the third request starts at 100; the
		// offsets stay aligned only while datas grows through these callbacks alone.
		LikeHttpManager.getLikeList(this, guideId, datas.size(), GET_LIKE_LIST_LIMIT,false, new IDataCallback() {

			@Override
			public void onSuccess(Object... args) {
				isLoading = false;
				if (args != null) {
					LikeListBean bean = (LikeListBean) args[0];
					count = bean.getCount();
					countTextView.setText(String.format("共%d人点赞", count));
					if (bean.getResult().size()<GET_LIKE_LIST_LIMIT) {
						isEnd = true;
					}
					datas.addAll(bean.getResult());
					adapter.notifyDataSetChanged();
					if (isEnd) {
						gridView.removeFooterView(moreTextView);
					}
				}
			}
		});
	}

}
