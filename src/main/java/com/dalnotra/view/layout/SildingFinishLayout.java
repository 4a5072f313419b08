/*
 * Root layout that lets a page be dragged right from its left edge and closed.
 * onInterceptTouchEvent claims a mostly horizontal drag that began within the left fifth, and
 * onTouchEvent then moves the content using a negative scrollX. On release a Scroller animates the
 * content either off screen or back to 0. computeScroll steps that animation and calls the
 * listener once when a slide-out ends. isSliding and isFinish carry the gesture state and the
 * animation outcome between these callbacks.
 */
package com.dalnotra.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 可右滑关闭的页面根布局：从左侧边缘向右拖动时内容跟随手指移动，
 * 松手时移动超过宽度的1/3（或快速右滑）则内容滑出并通知监听者关闭页面，否则回弹。
 */
public class SildingFinishLayout extends RelativeLayout {

	/** 从左边缘多宽的区域内按下才能开始拖动（占宽度的比例） */
	private static final float EDGE_RATIO = 0.2f;
	/**
	 * Animation time in ms for a full width; scrollOut scales it by the distance still to travel.
	 */
	private static final int SNAP_DURATION = 300;

	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;

	private OnSildingFinishListener onSildingFinishListener;
	private boolean slidable = true;
	private boolean isSliding = false;
	private boolean isFinish = false;
	private int downX;
	private int downY;
	private int lastX;

	public SildingFinishLayout(Context context) {
		this(context, null);
	}

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SildingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		// Four times the platform minimum fling speed, so only a clear flick closes the page
		// before it has passed a third of the width.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
	}

	/**
	 * 是否允许滑动关闭
	 */
	public void setSlidable(boolean slidable) {
		this.slidable = slidable;
		if (!slidable) {
			cancelScroll();
		}
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		this.onSildingFinishListener = listener;
	}

	/**
	 * 放弃当前的滑动，内容回到原位
	 */
	public void cancelScroll() {
		isSliding = false;
		isFinish = false;
		// Any running animation is stopped first so the snap-back starts from the current
		// position.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		if (getScrollX() != 0) {
			scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, SNAP_DURATION);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidable) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = (int) ev.getX();
			downY = (int) ev.getY();
			isSliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) ev.getX() - downX;
			int dy = (int) ev.getY() - downY;
			// For example, on a 1080 px wide layout a drag must start left of 216 px, move right
			// by more than touchSlop, and move further horizontally than vertically.
			if (downX < getWidth() * EDGE_RATIO && dx > touchSlop && Math.abs(dy) < dx) {
				isSliding = true;
				lastX = (int) ev.getX();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!slidable) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = (int) event.getX();
			downY = (int) event.getY();
			// Claiming a down in the edge zone keeps the following move events coming here even
			// when no child takes the touch.
			return downX < getWidth() * EDGE_RATIO || super.onTouchEvent(event);
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			// Repeats the intercept test for gestures that reach onTouchEvent directly, for
			// example when no child consumed the down.
			if (!isSliding && downX < getWidth() * EDGE_RATIO && x - downX > touchSlop
					&& Math.abs((int) event.getY() - downY) < x - downX) {
				isSliding = true;
			}
			if (isSliding) {
				int delta = lastX - x;
				// delta is negative when the finger moves right, and min(0, …) keeps the content
				// from moving left of its rest position. A finger moving from 100 to 130 gives
				// delta -30 and scrollX -30.
				int target = Math.min(0, getScrollX() + delta);
				scrollTo(target, 0);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isSliding) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocityX = velocityTracker.getXVelocity();
				isSliding = false;
				// Only an UP can close the page. The content must be dragged past a third of the
				// width (over 360 px at 1080), or flung right faster than minFlingVelocity in
				// px/s. A CANCEL always snaps back.
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& (-getScrollX() > getWidth() / 3 || velocityX > minFlingVelocity)) {
					scrollOut();
				} else {
					scrollBack();
				}
			}
			// The tracker is released at the end of each gesture and obtained again at the next
			// event.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	private void scrollOut() {
		isFinish = true;
		// Remaining distance to the right edge; width 1080 with scrollX -540 gives 540.
		int delta = getWidth() + getScrollX();
		// The animation stops 1 px short of a full width. Its duration is proportional to the
		// distance, so 540 of 1080 px takes 150 ms.
		scroller.startScroll(getScrollX(), 0, -delta + 1, 0, Math.abs(delta) * SNAP_DURATION
				/ Math.max(getWidth(), 1));
		postInvalidate();
	}

	private void scrollBack() {
		isFinish = false;
		scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, SNAP_DURATION);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			// isFinish is cleared before the callback so the finish fires only once. With no
			// listener, the content simply jumps back to 0.
			if (scroller.isFinished() && isFinish) {
				isFinish = false;
				if (onSildingFinishListener != null) {
					onSildingFinishListener.onSildingFinish();
				} else {
					scrollTo(0, 0);
				}
			}
		}
	}

	/**
	 * 滑动关闭的回调
	 */
	public interface OnSildingFinishListener {
		void onSildingFinish();
	}
}
