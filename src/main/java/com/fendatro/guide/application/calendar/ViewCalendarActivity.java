/*
 * Displays the calendar for twelve months from the data held in CalendarDataManager. When started
 * with INTENT_KEY_IS_EDITABLE set to true, it adds an edit button that opens
 * CalendarSettingActivity. A RESULT_OK from that screen triggers a new fetch, and because the
 * manager marked its data stale after saving, that fetch reaches the server.
 */
package com.fendatro.guide.application.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendatro.base.calendar.CalendarFragment;
import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

/**
 * Description :<br>
 * 查看日历
 * 
 */
public class ViewCalendarActivity extends BaseActivity implements CalendarDataManager.CalendarDataListener {
	
	/**
	 * Boolean extra; false or absent hides the edit button.
	 */
	public static final String INTENT_KEY_IS_EDITABLE = "ViewCalendarActivity.INTENT_KEY_IS_EDITABLE";
	private static final int REQUEST_CODE_SETTING_CALENDAR = 21;
	
	private CalendarFragment fragment;
	private boolean isEditable = false;
	private DateTime startDateTime, endDateTime;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_view_calendar);
		initTitle("游伴日历");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			isEditable = getIntent().getBooleanExtra(INTENT_KEY_IS_EDITABLE, false);
		}
		startDateTime = DateTime.today(TimeZone.getDefault()).getStartOfMonth();
		// Same twelve-month range as CalendarSettingActivity.
		endDateTime = DateTime.today(TimeZone.getDefault()).plus(0, 11, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay).getEndOfMonth();
		if (isEditable) {
			setRightTitleBtn("编辑日历", R.color.text_white, R.color.transparent, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ViewCalendarActivity.this, CalendarSettingActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SETTING_CALENDAR);
					// Zero animations switch to the settings screen without a transition.
					ViewCalendarActivity.this.overridePendingTransition(0, 0);
				}
			});
		}
	}

	@Override
	public void initView() {
		fragment = (CalendarFragment) getSupportFragmentManager().findFragmentById(R.id.view_calendar_activity_calendar_fragment);
	}

	@Override
	public void setViewData() {
		fragment.setCalendarRange(startDateTime, endDateTime);
		fragment.setCalendarStatus(0);
		CalendarDataManager.getInstance().getCalendarFromServer(this, startDateTime, endDateTime, true, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		fragment.setCalendarStatus(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_SETTING_CALENDAR:
			if (resultCode == RESULT_OK) {
				// Only a saved edit triggers a refetch; a cancel keeps the data already shown.
				CalendarDataManager.getInstance().getCalendarFromServer(this, startDateTime, endDateTime, true, this);
			}
			fragment.setCalendarStatus(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void requestNewCalendarData(boolean isSuccess, int count) {
		if (isSuccess) {
			fragment.setServerItemBeans(CalendarDataManager.getInstance().getCalendarItemBeansMap());
		} else {
			// On failure the fragment keeps its earlier items.
			showToast("获取游伴日历失败");
		}
	}

	/**
	 * Empty because this screen only fetches and never sends changes.
	 */
	@Override
	public void settingCalendarChangedDatas(boolean isSuccess, int changedType) {
		
	}

}
