/*
 * Lets the guide edit a twelve-month calendar and send the edits to the server. The fragment
 * tracks each day's status, and both single-day taps and whole-month choices from
 * CalendarAllHandleActivity change it locally. The confirm button passes the changed days to
 * CalendarDataManager, and each request answers through settingCalendarChangedDatas. The screen
 * finishes with RESULT_OK once every request has succeeded, and leaving with unsaved edits asks
 * for confirmation first.
 */
package com.fendatro.guide.application.calendar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalnotra.util.L;
import com.dalnotra.view.layout.SildingFinishLayout;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.bean.CalendarItemBean;
import com.fendatro.base.calendar.CalendarClickListener;
import com.fendatro.base.calendar.CalendarFragment;
import com.fendatro.base.calendar.CalendarItem;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

import hirondelle.date4j.DateTime;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Description :<br>
 * 日历设置 约单：不可设置状态
 * 
 */
public class CalendarSettingActivity extends BaseActivity implements CalendarClickListener, CalendarDataManager.CalendarDataListener {
	
	private static final int REQUEST_CODE_CALENDAR_ALL_HANDLE = 12;

	private CalendarFragment fragment;
	private DateTime startDateTime, endDateTime;
	private DateTime allHandleDateTime;
	/**
	 * requestCount is how many requests the last confirm started; successTime is how many of them
	 * have succeeded so far.
	 */
	private int requestCount = 0, successTime = 0;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_calendar_setting);
		initTitle("设置日历");
		setRightTitleBtn(R.string.confirm, R.color.text_white, R.color.transparent, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(CalendarSettingActivity.this, "set_calendar", "set_calendar_confirm");
				Map<Date, CalendarItemBean> changedItems = fragment.getChangedItems();
				// Reset before sending so that a second confirm counts from zero. If nothing
				// changed, requestCount becomes 0, no callback arrives and the screen stays open.
				successTime = 0;
				requestCount = CalendarDataManager.getInstance().settingCalendarDatesToServer(CalendarSettingActivity.this, changedItems, CalendarSettingActivity.this);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The range runs from the first day of this month to the end of the month eleven months
		// later, so a mid-month today gives twelve whole months.
		startDateTime = DateTime.today(TimeZone.getDefault()).getStartOfMonth();
		endDateTime = DateTime.today(TimeZone.getDefault()).plus(0, 11, 0, 0, 0, 0, 0, DateTime.DayOverflow.FirstDay).getEndOfMonth();
	}

	@Override
	public void initView() {
		fragment = (CalendarFragment) getSupportFragmentManager().findFragmentById(R.id.calendar_setting_activity_calendar_fragment);
	}

	@Override
	public void setViewData() {
		fragment.setCalendarRange(startDateTime, endDateTime);
		fragment.setCalendarStatus(3);
		fragment.setCalendarClickListener(this);
		CalendarDataManager.getInstance().getCalendarFromServer(this, startDateTime, endDateTime, true, this);
		MobclickAgent.onEvent(this, "set_calendar", "into_activity");
	}
	
	@Override
	public void onBackPressed() {
		// Stops any slide-to-close gesture in progress. super is not called, so the screen closes
		// only through showDialogToCancelSetting.
		if (getContainer() instanceof SildingFinishLayout) {
			((SildingFinishLayout) getContainer()).cancelScroll();
		}
		showDialogToCancelSetting();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_CALENDAR_ALL_HANDLE:
			if (resultCode == RESULT_OK) {
				// Stays -1 when the picker returned no extra, and the switch below ignores -1.
				int seletedIndex = -1;
				if (data != null) {
					seletedIndex = data.getIntExtra(CalendarAllHandleActivity.INTENT_KEY_SELECTED_INDEX, -1);
				}
				doScheduleAllHandle(seletedIndex);
			}
			break;
		default:
			break;
		}
	}
	
	private void doScheduleAllHandle(int seletedIndex) {
		// Needs the month stored by onHeaderClick; statuses 0 and 1 match the two that
		// settingCalendarDatesToServer sends.
		if (allHandleDateTime != null) {
			switch (seletedIndex) {
			case CalendarAllHandleType.ALL_ENABLE:
				fragment.setFullMonthStatus(allHandleDateTime, 0);
				break;
			case CalendarAllHandleType.ALL_DISABLE:
				fragment.setFullMonthStatus(allHandleDateTime, 1);
				break;
			case CalendarAllHandleType.WEEKEND_ENABLE:
				fragment.setFullWeekendStatus(allHandleDateTime, 0);
				break;
			case CalendarAllHandleType.WEEKEND_DISABLE:
				fragment.setFullWeekendStatus(allHandleDateTime, 1);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(CalendarItem calendarItem, View view) {
		// Only days in the displayed month, from today on, whose status is not 2 can be toggled;
		// settingCalendarDatesToServer sends only statuses 0 and 1.
		if (calendarItem.isCurMonth() && !calendarItem.getDateTime().lt(DateTime.today(TimeZone.getDefault())) && calendarItem.getStatus() != 2) {
			fragment.clickToChangeStatus(calendarItem.getDateTime(), view, calendarItem.changeStatus());
		}
	}

	@Override
	public void onHeaderClick(final DateTime monthDateTime, final View view) {
		MobclickAgent.onEvent(this, "set_calendar", "whole_month_set");
		Intent allHandleIntent = new Intent(CalendarSettingActivity.this, CalendarAllHandleActivity.class);
		this.startActivityForResult(allHandleIntent, REQUEST_CODE_CALENDAR_ALL_HANDLE);
		// Setting this after launching the picker still works, since the picker's result arrives
		// in a later callback.
		allHandleDateTime = monthDateTime;
	}
	
	@Override
	public void requestNewCalendarData(boolean isSuccess, int count) {
		// Applies the map even on failure, so the fragment shows whatever the manager still holds.
		fragment.setServerItemBeans(CalendarDataManager.getInstance().getCalendarItemBeansMap());
		if (!isSuccess) {
			L.e("获取游伴最新日历失败");
		}
	}

	@Override
	public void settingCalendarChangedDatas(boolean isSuccess, int changedType) {
		if (isSuccess) {
			successTime++;
			fragment.doChangeItems(changedType);
		}
		// With two requests the screen finishes after the second success. A single failure keeps
		// successTime below requestCount and leaves the screen open for another try.
		if (successTime == requestCount) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * 提示是否取消日历设置
	 */
	private void showDialogToCancelSetting() {
		Map<Date, CalendarItemBean> changedItems = fragment.getChangedItems();
		// With no unsaved edits the screen closes at once, without a dialog.
		if (changedItems == null || changedItems.size() == 0) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			FendatroCustomDialog dialog = new FendatroCustomDialog(this);
			dialog.setMessageText("确认放弃更改么？")
					.setTitleText("提示")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							setResult(RESULT_CANCELED);
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							
						}
					});
			dialog.show();
		}
	}

}
