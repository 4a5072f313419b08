/*
 * Drives the chat notepad screens end to end under Robolectric. A guide logs in, opens a tourist's
 * notepad, edits it in NotepadEditActivity, and each test checks three things: what the notepad
 * shows, what the local notepad store holds as pending upload, and what the server at serverUrl
 * returns for getNotepad. Uploads happen only when runNotepadService starts the queued
 * NotePadService, so tests call it after each save. The offline cases point
 * FendatroServiceUrl.URL_FENDATRO at an /offline path, then restore it before sending a
 * connectivity broadcast. pickDate, writeDetail and openEditor stand in for the user's taps in
 * dialogs and child screens.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.mobileim.login.YWLoginState;
import com.fendatro.base.contants.FendatroServiceUrl;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.message.MessageChatActivity;
import com.fendatro.guide.application.message.notepad.ChatNoteBean;
import com.fendatro.guide.application.message.notepad.NotePadService;
import com.fendatro.guide.application.message.notepad.NotepadActivity;
import com.fendatro.guide.application.message.notepad.NotepadDetailActivity;
import com.fendatro.guide.application.message.notepad.NotepadEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

/** Job 8: the chat notepad about a tourist. */
public class NotepadJobTest extends AppTestBase {

	@Test
	public void guideWritesNoteFromChatAndItReachesServer() {
		// Guide and tourist numbers end in 81 here and in 82 to 85 in the other tests, so each
		// test works on its own accounts.
		newGuide("13800000081");
		final String touristId = tourist("13900000081");
		loginThroughApp("13800000081", PASSWORD);
		launch(FendatroGuideActivity.class);
		// The chat screen is opened only after the IM SDK's login state is YWLoginState.success,
		// which waitUntil checks through this callable.
		waitUntil("the guide's IM login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return WXSDKHelper.getInstance().getIMCore().getLoginState() == YWLoginState.success;
			}
		});
		// The tourist's id goes in the user_id extra and the tourist app key in opp_app_key.
		MessageChatActivity chat = launch(MessageChatActivity.class, new Intent().putExtra("user_id", touristId)
				.putExtra("opp_app_key", WXSDKHelper.app_key_tourist));

		click(chat, R.id.activity_message_chat_notepad_handler_btn);
		// The notepad button only records a start request; waitForStarted takes that intent and
		// launch builds the activity from it, because Robolectric does not start the next activity
		// by itself.
		NotepadActivity notepad = launch(NotepadActivity.class, waitForStarted(chat, NotepadActivity.class));
		// With no note stored for this tourist yet, the notepad shows a toast and a placeholder in
		// the hotel field.
		waitForToast("暂无记事本");
		assertEquals("暂无数据", text(notepad, R.id.activity_chat_note_hotel_tv));

		NotepadEditActivity edit = openEditor(notepad);
		// The start is 10 days ahead and the end 12 days ahead, so the date line below must read
		// day(10), a tab, ──, a tab, then day(12).
		pickDate(edit, R.id.activity_notepad_edit_start_tv, 10);
		pickDate(edit, R.id.activity_notepad_edit_end_tv, 12);
		type(edit, R.id.activity_notepad_edit_adult_et, "2");
		type(edit, R.id.activity_notepad_edit_child_et, "1");
		type(edit, R.id.activity_notepad_edit_airport_et, "成田机场");
		type(edit, R.id.activity_notepad_edit_flight_et, "NH920");
		type(edit, R.id.activity_notepad_edit_hotel_et, "新宿华盛顿酒店");
		writeDetail(edit, "第一天浅草，第二天镰仓");
		// Tapping the text 完成 saves and closes the editor, and the notepad shows the new values
		// without being relaunched.
		tapText(edit.getWindow().getDecorView(), "完成");
		assertTrue(edit.isFinishing());

		assertEquals(day(10) + "\t──\t" + day(12), text(notepad, R.id.activity_chat_note_date_tv));
		assertEquals("2（人）", text(notepad, R.id.activity_chat_note_adult_num_tv));
		assertEquals("NH920", text(notepad, R.id.activity_chat_note_airline_tv));
		assertEquals("第一天浅草，第二天镰仓", text(notepad, R.id.activity_chat_note_detail_tv));
		// Saving queues NotePadService, and running it sends the note. The note counts as synced
		// once the guide's list of notes needing upload is empty.
		runNotepadService();
		waitUntil("the note on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return serverNote(touristId).contains("新宿华盛顿酒店");
			}
		});
		waitUntil("the note marked synced", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app().getDB_Notepad().getChatNoteListNeedUpload(FendatroApp.getUserLoginId()).isEmpty();
			}
		});

		// a second edit updates the same note on the server
		edit = openEditor(notepad);
		// The editor opens filled from the saved note, so the flight typed earlier is there.
		assertEquals("NH920", ((TextView) edit.findViewById(R.id.activity_notepad_edit_flight_et)).getText().toString());
		type(edit, R.id.activity_notepad_edit_flight_et, "JL407");
		tapText(edit.getWindow().getDecorView(), "完成");
		runNotepadService();
		waitUntil("the changed note on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the new flight and the untouched hotel must be in the server's note, so the
				// second upload carried the whole note for the same tourist.
				String note = serverNote(touristId);
				return note.contains("JL407") && note.contains("新宿华盛顿酒店");
			}
		});
	}

	@Test
	public void noteWrittenOfflineIsSyncedWhenTheNetworkReturns() {
		newGuide("13800000082");
		final String touristId = tourist("13900000082");
		loginThroughApp("13800000082", PASSWORD);
		launch(FendatroGuideActivity.class);
		// Services queued by login and the main screen run first, so later runs handle only the
		// note saved below.
		runNotepadService();

		// From here the app's base URL points at the /offline path, and the test expects the save
		// to stay in the local store, flagged for upload.
		FendatroServiceUrl.URL_FENDATRO = serverUrl + "/offline";
		NotepadActivity notepad = launch(NotepadActivity.class, new Intent().putExtra("user_id", touristId));
		NotepadEditActivity edit = openEditor(notepad);
		type(edit, R.id.activity_notepad_edit_hotel_et, "京都站前酒店");
		tapText(edit.getWindow().getDecorView(), "完成");
		runNotepadService();
		// Idling the main looper lets callbacks posted by the failed request run before the store
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		ChatNoteBean kept = app().getDB_Notepad().getChatNoteBean(FendatroApp.getUserLoginId(), touristId);
		assertEquals("京都站前酒店", kept.getDm_hotel());
		// Exactly one note of this guide must still be waiting for upload.
		assertEquals(1, app().getDB_Notepad().getChatNoteListNeedUpload(FendatroApp.getUserLoginId()).size());

		// Restoring the URL sends nothing by itself. The connectivity broadcast and a looper idle
		// let the app react, and runNotepadService then runs whatever upload it queued.
		FendatroServiceUrl.URL_FENDATRO = serverUrl;
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		runNotepadService();
		waitUntil("the note on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return serverNote(touristId).contains("京都站前酒店");
			}
		});
	}

	@Test
	public void editorKeepsDatesInOrderAndLeavesOnlyWhenConfirmed() {
		newGuide("13800000083");
		String touristId = tourist("13900000083");
		loginThroughApp("13800000083", PASSWORD);
		NotepadActivity notepad = launch(NotepadActivity.class, new Intent().putExtra("user_id", touristId));
		NotepadEditActivity edit = openEditor(notepad);
		TextView start = (TextView) edit.findViewById(R.id.activity_notepad_edit_start_tv);
		TextView end = (TextView) edit.findViewById(R.id.activity_notepad_edit_end_tv);
		// A new note starts today.
		assertEquals(day(0), start.getText().toString());

		// Yesterday is refused with a toast and the start stays at today.
		pickDate(edit, R.id.activity_notepad_edit_start_tv, -1);
		assertEquals("起始日期不能早于今天！", lastToast());
		assertEquals(day(0), start.getText().toString());
		// Moving the start 5 days ahead also moves the end, which was before it, to day 5.
		pickDate(edit, R.id.activity_notepad_edit_start_tv, 5);
		assertEquals(day(5), start.getText().toString());
		assertEquals(day(5), end.getText().toString());
		// An end on day 3, before the start on day 5, is refused and the end keeps day 5.
		pickDate(edit, R.id.activity_notepad_edit_end_tv, 3);
		assertEquals("结束日期不能早于起始日期！", lastToast());
		assertEquals(day(5), end.getText().toString());

		type(edit, R.id.activity_notepad_edit_hotel_et, "不要的酒店");
		// Back after typing asks for confirmation. Confirming leaves without saving, so neither
		// the notepad view nor the local store has a note.
		edit.onBackPressed();
		assertEquals("是否退出编辑？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content_tv)).getText().toString());
		confirmDialog();
		assertTrue(edit.isFinishing());
		assertEquals("暂无数据", text(notepad, R.id.activity_chat_note_hotel_tv));
		assertEquals(null, app().getDB_Notepad().getChatNoteBean(FendatroApp.getUserLoginId(), touristId));
	}

	@Test
	public void endDateOnTheStartDayOfANoteFromTheServerIsTaken() {
		newGuide("13800000084");
		String touristId = tourist("13900000084");
		loginThroughApp("13800000084", PASSWORD);
		// written on another device: from tomorrow late at night to the day after
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 1);
		start.set(Calendar.HOUR_OF_DAY, 23);
		start.set(Calendar.MINUTE, 59);
		start.set(Calendar.SECOND, 59);
		post("/notepad/addNotepad", "guide_id", FendatroApp.getUserLoginId(), "token", FendatroApp.getUserToken(),
				"user_id", touristId, "dm_start", String.valueOf(start.getTimeInMillis() / 1000),
				"dm_end", String.valueOf(start.getTimeInMillis() / 1000 + 24 * 3600), "dm_hotel", "品川王子酒店");
		final NotepadActivity notepad = launch(NotepadActivity.class, new Intent().putExtra("user_id", touristId));
		waitUntil("the note from the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "品川王子酒店".equals(text(notepad, R.id.activity_chat_note_hotel_tv));
			}
		});
		NotepadEditActivity edit = openEditor(notepad);
		// An end picked for tomorrow falls on the start's own day, and it must be accepted even
		// though the start instant is 23:59:59. The notepad then shows day(1) at both ends.
		pickDate(edit, R.id.activity_notepad_edit_end_tv, 1);
		assertNotEquals("结束日期不能早于起始日期！", lastToast());
		assertEquals(day(1), text(edit, R.id.activity_notepad_edit_end_tv));
		tapText(edit.getWindow().getDecorView(), "完成");
		assertEquals(day(1) + "\t──\t" + day(1), text(notepad, R.id.activity_chat_note_date_tv));
	}

	@Test
	public void anEditNotYetSentOutlivesTheServerCopyWhenTheNotepadOpensAgain() {
		newGuide("13800000085");
		final String touristId = tourist("13900000085");
		loginThroughApp("13800000085", PASSWORD);
		launch(FendatroGuideActivity.class);
		runNotepadService();
		// Tomorrow in seconds: current milliseconds / 1000 plus 24 * 3600 = 86400.
		long tomorrow = System.currentTimeMillis() / 1000 + 24 * 3600;
		post("/notepad/addNotepad", "guide_id", FendatroApp.getUserLoginId(), "token", FendatroApp.getUserToken(),
				"user_id", touristId, "dm_start", String.valueOf(tomorrow), "dm_end", String.valueOf(tomorrow),
				"dm_hotel", "品川王子酒店");
		final NotepadActivity notepad = launch(NotepadActivity.class, new Intent().putExtra("user_id", touristId));
		waitUntil("the note from the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "品川王子酒店".equals(text(notepad, R.id.activity_chat_note_hotel_tv));
			}
		});

		// offline the guide changes the hotel, and the note can't be sent
		FendatroServiceUrl.URL_FENDATRO = serverUrl + "/offline";
		NotepadEditActivity edit = openEditor(notepad);
		type(edit, R.id.activity_notepad_edit_hotel_et, "京都站前酒店");
		tapText(edit.getWindow().getDecorView(), "完成");
		runNotepadService();
		// The upload attempt is left to finish while the URL still points at /offline.
		waitForRequests();

		// online again, the notepad opens before the note is sent
		FendatroServiceUrl.URL_FENDATRO = serverUrl;
		// Reopening the notepad asks the server, whose copy still holds 品川王子酒店. The assert
		// requires the unsent local edit to be what is shown.
		NotepadActivity again = launch(NotepadActivity.class, new Intent().putExtra("user_id", touristId));
		waitForRequests();
		assertEquals("京都站前酒店", text(again, R.id.activity_chat_note_hotel_tv));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		runNotepadService();
		waitUntil("the changed note on the server", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return serverNote(touristId).contains("京都站前酒店");
			}
		});
	}

	/** A tourist's account on the server; returns its user id. */
	private static String tourist(String mobile) {
		// Creates the account, then logs it in on the server only to read its user id, element 0
		// of the answer.
		newAccount(mobile);
		return serverLogin(mobile)[0];
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static NotepadEditActivity openEditor(NotepadActivity notepad) {
		// The edit button is found by its label text 编 辑.
		tapText(notepad.getWindow().getDecorView(), "编 辑");
		return launch(NotepadEditActivity.class, waitForStarted(notepad, NotepadEditActivity.class));
	}

	/** Taps the date field and sets the day so many days from today in the date picker. */
	private static void pickDate(NotepadEditActivity edit, int field, int fromToday) {
		click(edit, field);
		// The latest dialog must be the date picker that the click opened, or the cast fails.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// fromToday may be negative: -1 gives yesterday. Calendar.add carries across month and
		// year ends.
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the picker's callback, which either sets the field or shows a toast, before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void writeDetail(NotepadEditActivity edit, String detail) {
		click(edit, R.id.activity_notepad_edit_detail_tv);
		Intent request = waitForStarted(edit, NotepadDetailActivity.class);
		NotepadDetailActivity screen = launch(NotepadDetailActivity.class, request);
		type(screen, R.id.activity_chat_note_detail_et, detail);
		tapText(screen.getWindow().getDecorView(), "完成");
		// Robolectric does not deliver results between separately built activities, so the detail
		// screen's result code and intent are handed to the editor by hand, paired with the
		// request it started.
		shadowOf(edit).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Runs the note upload service the app started, as the system would. */
	private static void runNotepadService() {
		Intent started;
		// Drains the application's queue of started-service intents. Intents for other services
		// are dropped; each NotePadService intent is created and given one start command with
		// flags 0 and start id 1.
		while ((started = shadowOf(app()).getNextStartedService()) != null) {
			if (NotePadService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(NotePadService.class, started).create().startCommand(0, 1);
			}
		}
	}

	/** The server's answer to the guide's request for the note about the tourist. */
	private static String serverNote(String touristId) {
		// Returns the raw answer text, which callers search with contains.
		return post("/notepad/getNotepad", "guide_id", FendatroApp.getUserLoginId(), "token", FendatroApp.getUserToken(),
				"user_id", touristId);
	}
}
