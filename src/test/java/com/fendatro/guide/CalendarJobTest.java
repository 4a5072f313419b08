/*
 * Drives the guide app's calendar screens under Robolectric and checks each change against the
 * server's own record of the guide's days. myCalendar, or a test's own launch, opens
 * ViewCalendarActivity, and editCalendar moves on to CalendarSettingActivity. tapDay and
 * shownStatus find a day's cell by walking the view tree for the month view whose title matches
 * that day's month. serverMonth posts to /calendar/getCalendar for the whole month, so the tests
 * can compare the server's statuses with the cells shown. The guideId field is set by myCalendar
 * or by a test's own setup, and it must be set before serverMonth is called.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fendatro.base.calendar.CalendarItem;
import com.fendatro.base.calendar.CalendarMonthView;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.calendar.CalendarAllHandleActivity;
import com.fendatro.guide.application.calendar.CalendarDataManager;
import com.fendatro.guide.application.calendar.CalendarSettingActivity;
import com.fendatro.guide.application.calendar.ViewCalendarActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;

import hirondelle.date4j.DateTime;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** Job 18: the calendar (view it, set free and busy days against the server's calendar). */
public class CalendarJobTest extends AppTestBase {

	/**
	 * Mobile number the guide is registered and logged in with; the tourists in these tests use
	 * other numbers.
	 */
	private static final String MOBILE = "13800001801";

	/**
	 * Server id returned by newGuide; serverMonth and the accept posts send it as user_id.
	 */
	private String guideId;

	/** A logged-in guide who opened 我的日历 from the me tab; the calendar has the server's days. */
	private ViewCalendarActivity myCalendar() {
		guideId = newGuide(MOBILE);
		loginThroughApp(MOBILE, PASSWORD);
		FendatroGuideActivity main = mainScreenOnMeTab();
		clickMeItem(main, R.string.mine_fragment_my_calendar);
		// The calendar is launched from the intent the main screen started, so it gets whatever
		// extras the me-tab item put on it.
		ViewCalendarActivity calendar = launch(ViewCalendarActivity.class, waitForStarted(main, ViewCalendarActivity.class));
		// Makes sure shownStatus reads loaded cells and not an empty grid.
		waitForCalendar(calendar);
		return calendar;
	}

	/** Opens the settings screen through the calendar's 编辑日历 button. */
	private static CalendarSettingActivity editCalendar(ViewCalendarActivity calendar) {
		// The right button is the edit control here, and checking its label first makes a screen
		// in the wrong mode fail at this line.
		assertEquals("编辑日历", ((TextView) calendar.getRightbtn()).getText().toString());
		calendar.getRightbtn().performClick();
		CalendarSettingActivity setting = launch(CalendarSettingActivity.class,
				waitForStarted(calendar, CalendarSettingActivity.class));
		waitForCalendar(setting);
		return setting;
	}

	/**
	 * Polls two conditions that must hold together: the shared CalendarDataManager singleton has
	 * no pending refresh, and this screen has a month grid for today.
	 */
	private static void waitForCalendar(final Activity screen) {
		waitUntil("the calendar loaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !CalendarDataManager.getInstance().isNeedRefresh() && monthGrid(screen, today()) != null;
			}
		});
	}

	/**
	 * Today in the JVM's default time zone; the same value picks the cell, the server date key and
	 * the month title, so all three agree on the day.
	 */
	private static DateTime today() {
		return DateTime.today(TimeZone.getDefault());
	}

	/** The day grid of the month the screen shows for this day's month, or null. */
	private static GridView monthGrid(Activity screen, DateTime day) {
		// Month views are told apart by their title text; YYYY and MM are date4j's four-digit year
		// and two-digit month tokens, so month 3 gives the year, then 年03月.
		String title = day.format("YYYY年MM月");
		// Scans the whole decor view tree because the month views sit inside the calendar widget
		// at an unknown depth; the first match wins.
		for (View v : views(screen.getWindow().getDecorView(), new java.util.ArrayList<View>())) {
			if (v instanceof CalendarMonthView && title.equals(
					((TextView) v.findViewById(R.id.view_calendar_month_title_tv)).getText().toString())) {
				return (GridView) v.findViewById(R.id.view_calendar_month_gridview);
			}
		}
		return null;
	}

	/**
	 * Depth-first, pre-order collection of the view and every descendant into all, root included;
	 * all is returned so the call can be used inline.
	 */
	private static java.util.List<View> views(View view, java.util.List<View> all) {
		all.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), all);
			}
		}
		return all;
	}

	/** The day's cell as the calendar shows it (status 0 free, 1 busy, 2 booked). */
	private static int shownStatus(Activity screen, DateTime day) {
		GridView grid = monthGrid(screen, day);
		// Adapter positions are searched rather than child views, so the cell is found even when
		// its row is not laid out.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CalendarItem item = (CalendarItem) grid.getAdapter().getItem(i);
			if (item.isCurMonth() && item.getDateTime().isSameDayAs(day)) {
				return item.getStatus();
			}
		}
		throw new AssertionError("no cell for " + day);
	}

	private static void tapDay(Activity screen, DateTime day) {
		GridView grid = monthGrid(screen, day);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CalendarItem item = (CalendarItem) grid.getAdapter().getItem(i);
			if (item.isCurMonth() && item.getDateTime().isSameDayAs(day)) {
				// The adapter position is turned into a child index by subtracting the first
				// visible position, because a GridView only holds children for laid-out rows; e.g.
				// position 20 with first visible 7 is child 13.
				View cell = grid.getChildAt(i - grid.getFirstVisiblePosition());
				assertNotNull("cell of " + day + " not laid out", cell);
				// Runs the grid's item click listener with the cell and its position, as a tap
				// would; the position is also passed as the id.
				grid.performItemClick(cell, i, i);
				return;
			}
		}
		fail("no cell for " + day);
	}

	/** The guide's days in this month as the server holds them: day -> status. */
	private Map<String, Integer> serverMonth(DateTime day) {
		// Asks for the range from the first to the last day of the day's month, in YYYY-MM-DD form
		// to match the ca_date keys.
		JsonArray list = new JsonParser().parse(post("/calendar/getCalendar", "user_id", guideId, "start",
				day.getStartOfMonth().format("YYYY-MM-DD"), "end", day.getEndOfMonth().format("YYYY-MM-DD")))
				.getAsJsonObject().getAsJsonArray("result");
		// A day the server holds no row for is absent from the map, so get returns null rather
		// than 0.
		Map<String, Integer> days = new HashMap<String, Integer>();
		for (JsonElement e : list) {
			days.put(e.getAsJsonObject().get("ca_date").getAsString(), e.getAsJsonObject().get("ca_status").getAsInt());
		}
		return days;
	}

	private static void confirmSetting(CalendarSettingActivity setting) {
		assertEquals("确定", ((TextView) setting.getRightbtn()).getText().toString());
		// On the settings screen the right button reads 确定 and submits the edited days.
		setting.getRightbtn().performClick();
	}

	@Test
	public void guideMarksTodayBusyAndTheCalendarShowsIt() {
		final ViewCalendarActivity calendar = myCalendar();
		// A new guide starts with today free (status 0).
		assertEquals(0, shownStatus(calendar, today()));

		final CalendarSettingActivity setting = editCalendar(calendar);
		tapDay(setting, today());
		// One tap on a free day turns it busy on screen before anything is saved.
		assertEquals(1, shownStatus(setting, today()));
		confirmSetting(setting);
		// The test waits for the settings screen to finish before it reads the server's month.
		waitUntil("the setting saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return setting.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertEquals(Integer.valueOf(1), serverMonth(today()).get(today().format("YYYY-MM-DD")));

		// Passes the settings result back to the calendar; today's cell is then polled until it
		// reads busy.
		returnResult(calendar, setting.getIntent(), setting);
		waitUntil("the busy day shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownStatus(calendar, today()) == 1;
			}
		});
	}

	@Test
	public void wholeMonthSettingLeavesBookedDaysAlone() {
		// The tourist books today and the guide accepts, so today is booked (2) on the server
		// before the app loads the calendar.
		guideId = newGuide(MOBILE);
		newAccount("13900001801");
		String order = touristBooks(serverLogin("13900001801"), guideId, day(0), "");
		loginThroughApp(MOBILE, PASSWORD);
		post("/contract/acceptContract", "user_id", guideId, "token", FendatroApp.getUserToken(), "od_id", order);

		// Launched straight with the editable extra instead of through the me tab.
		ViewCalendarActivity calendar = launch(ViewCalendarActivity.class,
				new Intent().putExtra(ViewCalendarActivity.INTENT_KEY_IS_EDITABLE, true));
		waitForCalendar(calendar);
		assertEquals(2, shownStatus(calendar, today()));
		final CalendarSettingActivity setting = editCalendar(calendar);
		// a booked day does not change when tapped
		tapDay(setting, today());
		assertEquals(2, shownStatus(setting, today()));

		// The month header line ending in 全月设置 opens the whole-month chooser.
		tapText(setting.getWindow().getDecorView(), today().format("YYYY年MM月") + " | 全月设置");
		Intent choice = waitForStarted(setting, CalendarAllHandleActivity.class);
		CalendarAllHandleActivity all = launch(CalendarAllHandleActivity.class, choice);
		// The all-disable choice closes the chooser at once.
		click(all, R.id.schedule_all_handle_activity_all_disable);
		assertTrue(all.isFinishing());
		returnResult(setting, choice, all);
		confirmSetting(setting);
		waitUntil("the month saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return setting.isFinishing();
			}
		});
		// Every day of the month must now have a server row, all busy (1) except the booked day
		// (2); a 30-day month gives 30 entries, 29 of them 1.
		Map<String, Integer> month = serverMonth(today());
		int days = today().getNumDaysInMonth();
		assertEquals(days, month.size());
		for (Map.Entry<String, Integer> e : month.entrySet()) {
			assertEquals(e.getKey(), e.getKey().equals(day(0)) ? 2 : 1, e.getValue().intValue());
		}
	}

	@Test
	public void dayBookedWhileEditingIsRefusedAndTheScreenStays() {
		ViewCalendarActivity calendar = myCalendar();
		final CalendarSettingActivity setting = editCalendar(calendar);
		// Today is marked busy on screen; the booking below happens after that, outside the app.
		tapDay(setting, today());
		// meanwhile a tourist books today and the guide accepts on another device
		newAccount("13900001802");
		String order = touristBooks(serverLogin("13900001802"), guideId, day(0), "");
		post("/contract/acceptContract", "user_id", guideId, "token", FendatroApp.getUserToken(), "od_id", order);

		// Saving now touches a day the server holds as booked: a toast names the day, the screen
		// stays open and the server keeps status 2.
		confirmSetting(setting);
		waitForToast(day(0) + " 已有订单，不能修改");
		assertFalse(setting.isFinishing());
		assertEquals(Integer.valueOf(2), serverMonth(today()).get(day(0)));
	}

	@Test
	public void leavingWithChangesAsksBeforeDroppingThem() {
		ViewCalendarActivity calendar = myCalendar();
		CalendarSettingActivity unchanged = editCalendar(calendar);
		// With no edits, back leaves at once with RESULT_CANCELED.
		unchanged.onBackPressed();
		assertTrue(unchanged.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());

		CalendarSettingActivity setting = editCalendar(calendar);
		tapDay(setting, today());
		// After an edit, back first asks; only confirming the dialog drops the edit, and nothing
		// reaches the server, so its month stays empty.
		setting.onBackPressed();
		assertFalse(setting.isFinishing());
		confirmDialog();
		assertTrue(setting.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(setting).getResultCode());
		assertTrue(serverMonth(today()).isEmpty());
	}
}
