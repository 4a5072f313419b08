/*
 * ListView with a pull-to-refresh header and a pull-up load-more footer. onTouchEvent turns
 * vertical finger movement into header height or footer bottom margin. On release it may call
 * startRefresh or startLoadMore, which set the busy flags and notify IXListViewListener. It then
 * animates the header or footer back through the shared Scroller, whose position computeScroll
 * applies each frame. The busy flags stay set until the owner calls stopRefresh or stopLoadMore.
 */
package com.dalnotra.view.listview.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 支持下拉刷新与上拉加载更多的ListView。
 * 在顶部下拉超过刷新头高度后松手触发onRefresh，在底部上拉超过一定距离后松手（或点击底部）触发onLoadMore；
 * 数据加载完后调用stopRefresh/stopLoadMore收起。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** 上拉超过该距离（dp）松手触发加载更多 */
	private static final int PULL_LOAD_MORE_DELTA_DP = 50;
	/** 手指移动距离与头/脚变化量之比，产生阻尼感 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 marks that no gesture is being tracked. It is reset on up or cancel and set again from
	 * the next event's raw Y.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	/**
	 * Chooses which view computeScroll animates, since the header and footer share one Scroller.
	 */
	private int mScrollBack;
	private int mPullLoadMoreDelta;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registered on super, so the override below cannot replace it; the list always receives
		// scroll callbacks and forwards them.
		super.setOnScrollListener(this);
		// 50 dp converted to pixels with rounding; density 3 gives 150 px.
		mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA_DP
				* getResources().getDisplayMetrics().density + 0.5f);

		mHeaderView = new XListViewHeader(context);
		// Added as not selectable, so the header is never treated as a list item.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 脚要在设置adapter之前加入，且只加入一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 下拉刷新头，可设置背景等
	 */
	public View getHeadView() {
		return mHeaderView;
	}

	/**
	 * 开启或关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setContentVisible(enable);
		// While a refresh runs the header keeps its height; stopRefresh collapses it later.
		if (!enable && !mPullRefreshing) {
			mHeaderView.setVisiableHeight(0);
		}
	}

	/**
	 * 开启或关闭上拉加载更多；开启时底部显示"查看更多"，点击也可加载
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
			mFooterView.setBottomMargin(0);
		} else {
			// Re-enabling clears any unfinished load so the footer can start a new one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 刷新完成，收起刷新头
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 加载更多完成
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 刷新头上显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	/**
	 * 刷新时间一行的可见性（View.VISIBLE/GONE）
	 */
	public void setRefreshTimeVisible(int visibility) {
		mHeaderView.setRefreshTimeVisible(visibility);
	}

	/**
	 * 不需下拉，直接展开刷新头并开始刷新（已在刷新或未开启下拉刷新时什么也不做）
	 */
	public void autoRefresh() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		setSelection(0);
		// Expands the header at once to its full height, without animation.
		mHeaderView.setVisiableHeight(mHeaderView.getContentHeight());
		startRefresh();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The caller's listener is only stored; this list stays the registered listener and
		// forwards both callbacks to it.
		mScrollListener = l;
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Prevents a second onLoadMore while one is running, whether it was triggered by a pull or
		// a footer click.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		// The header clamps its height at 0, so an upward move can only collapse it.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// Pins the list at its first row so the growing header stays in view instead of scrolling
		// away.
		setSelection(0);
	}

	/**
	 * 刷新头回到应有高度：刷新中停在完整高度，否则收起
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// During a refresh, a header pulled no further than its content height stays where it is;
		// a taller one eases back to the content height.
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		// Example with a 180 px content height: refreshing at 250 animates to 180, while not
		// refreshing at 120 animates to 0.
		int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(height > mPullLoadMoreDelta ? XListViewFooter.STATE_READY
					: XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// Damping means a 90 px finger move changes the header by 50 px. The header branch
				// wins whenever the list is at its first row.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getCount() > 0
					&& getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// The sign is flipped because pulling up gives a negative deltaY but should grow
				// the margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// 抬起或取消
			mLastY = -1;
			// On release the header is checked only when the list is at its top. A header pulled
			// past its content height starts a refresh before resetHeaderHeight runs, so the
			// header then settles at its content height.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
				// The footer must be pulled beyond mPullLoadMoreDelta to start a load; its margin
				// then always animates back to 0.
				if (mEnablePullLoad && mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				// Each frame applies the Scroller's current Y as the header height or footer
				// margin. postInvalidate then requests the next frame until the animation ends.
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
