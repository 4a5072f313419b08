/*
 * Shows a panel of four whole-month choices for the calendar and returns the chosen one to the
 * caller: enable every day, disable every day, or do either for weekends only. Each button and the
 * back area share one click handler. It maps the view id to a CalendarAllHandleType value and
 * hands it back under INTENT_KEY_SELECTED_INDEX as the activity result.
 */
package com.fendatro.guide.application.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

/**
 * Description :<br>
 * 日历全部操作列表
 * 
 */
public class CalendarAllHandleActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Result extra key; its value is a CalendarAllHandleType constant, or -1 when no choice was
	 * made.
	 */
	public static final String INTENT_KEY_SELECTED_INDEX = "CalendarAllHandleActivity.INTENT_KEY_SELECTED_INDEX";
	
	private RelativeLayout backView;
	private LinearLayout mainLayout;
	private Button allEnableButton, allDisableButton, weekendEnableButton,
			weekendDisableButton;

	@Override
	protected boolean needTranslucentStatus() {
		return false;
	}

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_calendar_all_handle, false);
		setTitleVisible(false);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {
		backView = (RelativeLayout) findViewById(R.id.back_layout);
		mainLayout = (LinearLayout) findViewById(R.id.activity_chedule_all_handle_layout);
		allEnableButton = (Button) findViewById(R.id.schedule_all_handle_activity_all_enable);
		allDisableButton = (Button) findViewById(R.id.schedule_all_handle_activity_all_disable);
		weekendEnableButton = (Button) findViewById(R.id.schedule_all_handle_activity_weekend_enable);
		weekendDisableButton = (Button) findViewById(R.id.schedule_all_handle_activity_weekend_disable);
	}

	@Override
	public void setViewData() {
		// Consuming ACTION_DOWN makes the panel claim every press that no child button takes, so
		// the press stops here instead of being passed up to the parent.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				default:
					return false;
				}
			}
		});
		backView.setOnClickListener(this);
		allDisableButton.setOnClickListener(this);
		allEnableButton.setOnClickListener(this);
		weekendDisableButton.setOnClickListener(this);
		weekendEnableButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Stays -1 for the back area and for unknown ids; the switch in CalendarSettingActivity
		// ignores -1.
		int selectedIndex = -1;
		Intent data = new Intent();
		switch (view.getId()) {
		case R.id.schedule_all_handle_activity_all_enable:
			selectedIndex = CalendarAllHandleType.ALL_ENABLE;
			break;
		case R.id.schedule_all_handle_activity_all_disable:
			selectedIndex = CalendarAllHandleType.ALL_DISABLE;
			break;
		case R.id.schedule_all_handle_activity_weekend_enable:
			selectedIndex = CalendarAllHandleType.WEEKEND_ENABLE;
			break;
		case R.id.schedule_all_handle_activity_weekend_disable:
			selectedIndex = CalendarAllHandleType.WEEKEND_DISABLE;
			break;
		// The back case still falls through to the lines below, so the caller receives RESULT_OK
		// with -1 rather than RESULT_CANCELED.
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
		data.putExtra(INTENT_KEY_SELECTED_INDEX, selectedIndex);
		setResult(RESULT_OK, data);
		finish();
	}

}
