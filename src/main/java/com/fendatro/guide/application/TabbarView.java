/*
 * Draws the five-item bottom bar (message, order, recommend, compass, my) and reports the chosen
 * position to a single OnCheckedChangeListener. Clicks on the item containers are mapped to
 * MAIN_TAB_* positions and passed to setCheckedItem. That method resets every selected state,
 * highlights the chosen item and notifies the listener. The badge setters show or hide small count
 * labels: the message, compass and my badges show a number capped at "99+", while the order badge
 * only toggles visibility.
 */
package com.fendatro.guide.application;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.FendatroMainTabHandler;
import com.fendatro.guide.R;

public class TabbarView extends LinearLayout implements View.OnClickListener, FendatroMainTabHandler {

	public final static int MAIN_TAB_MESSAGE = 0;
	public final static int MAIN_TAB_ORDER = 1;
	public final static int MAIN_TAB_RECOMMEND = 2;
	public final static int MAIN_TAB_COMPASS = 3;
	public final static int MAIN_TAB_MY = 4;
	private OnCheckedChangeListener mChangeListener;
	/**
	 * Starts at the message tab; both clicks and direct setCheckedItem calls update it, and
	 * onClick compares against it.
	 */
	private int mCurrentIndex = 0;

	private View ll_message;
	private View ll_order;
	private View ll_recommend;
	private View ll_compass;
	private View ll_my;

	private ImageView btn_message;
	private ImageView btn_order;
	private ImageView btn_recommend;
	private ImageView btn_compass;
	private ImageView btn_my;

	private TextView tv_message_num;
	private TextView tv_order_num;
	private TextView tv_compass_num;
	private TextView tv_my_num;

	private TextView tv_message;
	private TextView tv_order;
	private TextView tv_compass;
	private TextView tv_my;

	public TabbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The recommend item has no count or text label lookup below, so it only takes selected
		// states on its container and icon.
		inflate(context, R.layout.view_tabbar_view, this);

		ll_message = ViewFinder.findViewById(this, R.id.main_activity_tab_message_ll);
		ll_order = ViewFinder.findViewById(this, R.id.main_activity_tab_order_ll);
		ll_recommend = ViewFinder.findViewById(this, R.id.main_activity_tab_recommend_ll);
		ll_compass = ViewFinder.findViewById(this, R.id.main_activity_tab_compass_ll);
		ll_my = ViewFinder.findViewById(this, R.id.main_activity_tab_my_ll);

		btn_message = ViewFinder.findViewById(this, R.id.main_activity_tab_message_iv);
		btn_order = ViewFinder.findViewById(this, R.id.main_activity_tab_order_iv);
		btn_recommend = ViewFinder.findViewById(this, R.id.main_activity_tab_recommend_iv);
		btn_compass = ViewFinder.findViewById(this, R.id.main_activity_tab_compass_iv);
		btn_my = ViewFinder.findViewById(this, R.id.main_activity_tab_my_iv);

		tv_message_num = ViewFinder.findViewById(this, R.id.main_activity_tab_message_num_tv);
		tv_order_num = ViewFinder.findViewById(this, R.id.main_activity_tab_order_num_tv);
		tv_compass_num = ViewFinder.findViewById(this, R.id.main_activity_tab_compass_num_tv);
		tv_my_num = ViewFinder.findViewById(this, R.id.main_activity_tab_my_num_tv);

		tv_message = ViewFinder.findViewById(this, R.id.main_activity_tab_message_tv);
		tv_order = ViewFinder.findViewById(this, R.id.main_activity_tab_order_tv);
		tv_compass = ViewFinder.findViewById(this, R.id.main_activity_tab_compass_tv);
		tv_my = ViewFinder.findViewById(this, R.id.main_activity_tab_my_tv);

		// Clicks are taken on the whole item containers rather than the icons, and all five share
		// onClick.
		ll_message.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_recommend.setOnClickListener(this);
		ll_compass.setOnClickListener(this);
		ll_my.setOnClickListener(this);

	}

	/**
	 * Unknown positions fall back to the message container, matching the fallback in
	 * setCheckedItem.
	 */
	@Override
	public View getViewByPosition(int position) {
		View view = null;
		switch (position) {
		case MAIN_TAB_ORDER:
			view = ll_order;
			break;
		case MAIN_TAB_RECOMMEND:
			view = ll_recommend;
			break;
		case MAIN_TAB_COMPASS:
			view = ll_compass;
			break;
		case MAIN_TAB_MY:
			view = ll_my;
			break;
		case MAIN_TAB_MESSAGE:
		default:
			view = ll_message;
			break;
		}
		return view;
	}

	@Override
	public void setMessageNum(int num) {
		// Zero or negative hides the badge; counts above 99 read "99+", so 150 shows "99+" and 7
		// shows "7".
		if (num <= 0) {
			tv_message_num.setVisibility(View.GONE);
		} else {
			tv_message_num.setVisibility(View.VISIBLE);
			String numStr = String.valueOf(num);
			if (num > 99) {
				numStr = "99+";
			}
			tv_message_num.setText(numStr);
		}
	}

	@Override
	public void setOrderNum(int num) {
		// Only visibility changes here and no text is set, so every positive num looks the same.
		if (num <= 0) {
			tv_order_num.setVisibility(View.GONE);
		} else {
			tv_order_num.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setCompassNum(int num) {
		// Same rule as setMessageNum: hidden at 0 or below, capped at "99+".
		if (num <= 0) {
			tv_compass_num.setVisibility(View.GONE);
		} else {
			tv_compass_num.setVisibility(View.VISIBLE);
			String numStr = String.valueOf(num);
			if (num > 99) {
				numStr = "99+";
			}
			tv_compass_num.setText(numStr);
		}
	}

	@Override
	public void setSettingNum(int num) {
		if (num <= 0) {
			tv_my_num.setVisibility(View.GONE);
		} else {
			tv_my_num.setVisibility(View.VISIBLE);
			String numStr = String.valueOf(num);
			if (num > 99) {
				numStr = "99+";
			}
			tv_my_num.setText(numStr);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall back to the message tab.
		int clickPosition = MAIN_TAB_MESSAGE;
		switch (v.getId()) {
		case R.id.main_activity_tab_order_ll:// 订单
			clickPosition = MAIN_TAB_ORDER;
			break;
		case R.id.main_activity_tab_recommend_ll:// 推荐
			clickPosition = MAIN_TAB_RECOMMEND;
			break;
		case R.id.main_activity_tab_compass_ll:// 罗盘
			clickPosition = MAIN_TAB_COMPASS;
			break;
		case R.id.main_activity_tab_my_ll:// 我的
			clickPosition = MAIN_TAB_MY;
			break;
		case R.id.main_activity_tab_message_ll:// 消息
		default:
			clickPosition = MAIN_TAB_MESSAGE;
			break;
		}
		// Tapping the current tab again does nothing, so a click fires the listener only for a
		// real change; direct setCheckedItem calls skip this check.
		if (clickPosition != mCurrentIndex) {
			mCurrentIndex = clickPosition;
			setCheckedItem(mCurrentIndex);
		}
	}

	@Override
	public void setCheckedItem(int position) {
		mCurrentIndex = position;
		// Every item is cleared first so that exactly one item stays highlighted after the switch
		// below.
		ll_message.setSelected(false);
		ll_order.setSelected(false);
		ll_recommend.setSelected(false);
		ll_compass.setSelected(false);
		ll_my.setSelected(false);

		btn_message.setSelected(false);
		btn_order.setSelected(false);
		btn_recommend.setSelected(false);
		btn_compass.setSelected(false);
		btn_my.setSelected(false);

		tv_message.setSelected(false);
		tv_order.setSelected(false);
		tv_compass.setSelected(false);
		tv_my.setSelected(false);

		// An unknown position such as 7 highlights the message item, yet mCurrentIndex and the
		// listener still receive 7.
		switch (position) {
		case MAIN_TAB_ORDER:
			ll_order.setSelected(true);
			btn_order.setSelected(true);
			tv_order.setSelected(true);
			break;
		case MAIN_TAB_RECOMMEND:
			ll_recommend.setSelected(true);
			btn_recommend.setSelected(true);
			break;
		case MAIN_TAB_COMPASS:
			ll_compass.setSelected(true);
			btn_compass.setSelected(true);
			tv_compass.setSelected(true);
			break;
		case MAIN_TAB_MY:
			ll_my.setSelected(true);
			btn_my.setSelected(true);
			tv_my.setSelected(true);
			break;
		case MAIN_TAB_MESSAGE:
		default:
			ll_message.setSelected(true);
			btn_message.setSelected(true);
			tv_message.setSelected(true);
			break;
		}
		// Called on every setCheckedItem call, even when the position is unchanged.
		if (mChangeListener != null) {
			mChangeListener.onCheckedChanged(mCurrentIndex);
		}
	}

	@Override
	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		// Only one listener is kept; setting a new one replaces the previous one.
		this.mChangeListener = onCheckedChangeListener;
	}

}
