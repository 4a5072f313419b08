/*
 * A scroll view whose header fades out as the content scrolls up, handing over to a title bar.
 * After inflation it finds the header and content children by id. On the first pre-draw it records
 * the title and header heights and the content's window position. Each scroll change turns the
 * visible header height into alphas and a title background, and touch interception weighs finger
 * direction against that recorded position. setTitleView has to be called before the first draw,
 * because the pre-draw step reads the title views.
 */
package com.fendatro.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.dalnotra.util.AbViewUtil;
import com.dalnotra.view.scrollview.FinalScrollView;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.lib.R;

/**
 * 这个一个具有tiptop效果的ScrollView
 * 可以放置需要实现tiptop效果的view
 * 
 * 注意使用此控件，xml中头部的high值一定要和平台title的high一样。
 * 
 */
public class FendatroPallaxScrollView extends FinalScrollView {

	private View headView;// 头部view，可以放一张图片之类
	private View childView;// 具体的内容view
	private View view_title,view_middle_title;//放在整个界面中间的一个默认tiptop的view
	/**
	 * Window position of childView taken on the first pre-draw; later touches compare against it
	 * to tell whether the content has moved up.
	 */
	private int[] loc = new int[2];
	private float lastY = 0;

	/**
	 * Title bar height and full header height; both stay 0 until the first pre-draw.
	 */
	private int minHeadViewHeight = 0;
	private int maxHeadViewHeight = 0;

	
	
	public FendatroPallaxScrollView(Context context) {
		super(context);
	}

	public FendatroPallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FendatroPallaxScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headView = ViewFinder.findViewById(this,
				R.id.fendatro_parallaxscrollview_inner_head_view);
		childView = ViewFinder.findViewById(this,
				R.id.fendatro_parallaxscrollview_inner_child_view);

		// A missing child is only logged and the exception is not rethrown, so inflation goes on
		// with that field null.
		try {
			if (headView == null) {
				throw new Exception(
						"you must has a child view whose id is fendatro_parallaxscrollview_inner_head_view");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (childView == null) {
				throw new Exception(
						"you must has a child view whose id is fendatro_parallaxscrollview_inner_child_view");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// Removed first so the setup runs once; returning false cancels this
						// frame, and the following frame is drawn with the new state.
						getViewTreeObserver().removeOnPreDrawListener(this);
						
						/** 初始化头部view句柄 **/
						initHeadView();

						if (childView instanceof ListView) {
							AbViewUtil
									.setListViewHeightBasedOnChildren((ListView) childView);
						}

						childView.getLocationInWindow(loc);

						return false;
					}
				});

	}

	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// maxHeadViewHeight - t is how much of the header is still on screen.
		updateHeadView(maxHeadViewHeight - t);
	}
	

	/**
	 * 要设置启用WanziPallaxScrollView，必须设置此方法。 把view_title和view_middle_title都传进来，
	 * 
	 * @param view_title
	 * @param view_middle_title
	 */
	public void setTitleView(View view_title, View view_middle_title){
	
		this.view_title = view_title;
		this.view_middle_title = view_middle_title;
		
	}
	
	
	/** 
	* 初始化头部view句柄
	*/
	private void initHeadView() {
		
		minHeadViewHeight = view_title.getHeight();
		maxHeadViewHeight = headView.getHeight();
		
		view_title.setBackgroundDrawable(null);
		AbViewUtil.setViewAlpha(view_middle_title, 0);
		
	}

	@SuppressLint("NewApi")
	private void updateHeadView(int height) {
		// For example, with a header of 300, a title of 60 and a scroll of 120, height is 180 and
		// the alpha is (180-60)/(300-60) = 0.5. From a scroll of 240 on, height is 60 or less and
		// the title takes over.
		if (height <= minHeadViewHeight) {//内容上滑
			
			AbViewUtil.setViewAlpha(headView, 0);
			AbViewUtil.setViewAlpha(view_middle_title, 1);
			view_title.setBackgroundResource(R.color.title_color);
			
		} else {
			AbViewUtil.setViewAlpha(headView, (float) (height - minHeadViewHeight)
					/ (float) (maxHeadViewHeight - minHeadViewHeight));
			if (Build.VERSION.SDK_INT >= 16) {
				view_title.setBackground(null);
			} else {
				view_title.setBackgroundDrawable(null);
			}
			AbViewUtil.setViewAlpha(view_middle_title, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean canScroll = false;

		float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 判断是要下拉还是上拉，如果是下拉则不需要上下滑动，如果是上拉
			// 则判断contentView的位置，如果没滑动到顶部，则优先上下移动contentView
			if (lastY < y) {
				canScroll = false;

				lastY = y;

				int[] locLv = new int[2];
				childView.getLocationInWindow(locLv);
				// A smaller window y than the recorded one means the content has moved up, so a
				// downward drag is taken by this view.
				if (locLv[1] < loc[1]) {
					canScroll = true;
				}
			} else {
				lastY = y;
				canScroll = isScrollToBottom() ? false : true;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			// Falls through without a break, so the superclass still sees the down event.
			lastY = y;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		default:
			canScroll = super.onInterceptTouchEvent(ev);
			break;
		}
		return canScroll;
	}

}
