package com.dalnotra.widget.quickActionBar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 依附于某个控件弹出的一组快捷操作。点击外部或点选一项后关闭。
 */
public abstract class QuickActionWidget extends PopupWindow {

	protected final Context mContext;
	protected final List<QuickAction> mQuickActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener mListener;

	public QuickActionWidget(Context context) {
		super(context);
		mContext = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// The transparent background is set together with outside touch and focus, so a touch
		// outside closes the popup.
		setBackgroundDrawable(new ColorDrawable(0));
		setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void addQuickAction(QuickAction action) {
		if (action != null) {
			mQuickActions.add(action);
		}
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mListener = listener;
	}

	/**
	 * 通知监听者第position项被点选，并关闭
	 */
	protected void performClick(int position) {
		if (mListener != null) {
			mListener.onQuickActionClicked(this, position);
		}
		// The listener runs before dismiss, so it is called while the popup is still showing.
		dismiss();
	}

	/**
	 * 在anchor附近弹出
	 */
	public void show(View anchor) {
		// The content is rebuilt on every show, so actions added since the last show appear.
		View content = createContentView(mQuickActions);
		setContentView(content);
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		Rect anchorRect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(),
				loc[1] + anchor.getHeight());
		// Measured unconstrained so that computePosition gets the natural size before the content
		// is laid out.
		content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int[] pos = computePosition(anchorRect, content.getMeasuredWidth(),
				content.getMeasuredHeight());
		// NO_GRAVITY makes x and y absolute screen coordinates, matching getLocationOnScreen.
		showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, pos[0], pos[1]);
	}

	/**
	 * 生成显示各项的内容视图
	 */
	protected abstract View createContentView(List<QuickAction> actions);

	/**
	 * 计算弹出位置（屏幕坐标x, y）
	 */
	protected abstract int[] computePosition(Rect anchorRect, int width, int height);

	/**
	 * 快捷操作被点选
	 */
	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}
}
