/*
 * Walks the guide app's comment features end to end against the server: reading tourists' comments
 * and replying, commenting on a tourist, and complaining about one. These are reached from the me
 * tab, the order detail screen, the base comment screen and a bare CommentUserActivity. Most tests
 * build their data with finishedOrder, which fills the guideId and tourist fields by posting
 * straight to the server; the tests then log in through the app and drive the screens with
 * Robolectric. A screen started for result is launched from the intent its caller started, and its
 * result is handed back by hand so the caller updates. Steps are checked both on screen and in the
 * server's record.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.base.comment.CommentOfGuideFragment;
import com.fendatro.base.comment.CommentToGuideFragment;
import com.fendatro.base.comment.StartCommentActivity;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.comment.CommentListTwoRowActivity;
import com.fendatro.guide.application.comment.CommentUserActivity;
import com.fendatro.guide.application.comment.ComplainUserActivity;
import com.fendatro.guide.application.comment.ReplyUserActivity;
import com.fendatro.guide.application.comment.ReplyUserEditActivity;
import com.fendatro.guide.application.order.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Job 11: comments. A tourist comments the guide on a finished order; the guide reads the comment
 * lists, replies, comments the tourist and complains about one.
 */
public class CommentsJobTest extends AppTestBase {

	/**
	 * Mobile numbers of the guide and tourist accounts each test creates.
	 */
	private static final String GUIDE = "13800000111";
	private static final String TOURIST = "13900000111";

	/**
	 * Server id of the guide, set by finishedOrder or by the test itself.
	 */
	private String guideId;
	/**
	 * serverLogin's answer for the tourist: index 0 is sent as user_id and index 1 as token.
	 */
	private String[] tourist;

	@Test
	public void guideRepliesToATouristsCommentFromTheMeTab() {
		String orderId = finishedOrder();
		// The tourist's comment goes straight to the server with three scores; its id comes back
		// as result and is used later to read the stored reply.
		String answer = post("/remark/userAddRemark", "user_id", tourist[0], "token", tourist[1], "od_id", orderId,
				"rm_content", "向导很热情", "rm_score1", "5", "rm_score2", "4", "rm_score3", "5");
		String commentId = jsonString(answer, "result");
		loginThroughApp(GUIDE, PASSWORD);
		FendatroGuideActivity main = mainScreenOnMeTab();
		clickMeItem(main, R.string.mine_fragment_my_comments);
		CommentListTwoRowActivity lists = launch(CommentListTwoRowActivity.class,
				waitForStarted(main, CommentListTwoRowActivity.class));

		// The first page lists comments to the guide; exactly one data row is expected.
		ListView toMe = commentList(lists, CommentToGuideFragment.class);
		waitForRows(toMe, 1);
		assertEquals("共1条评论", ((TextView) lists.findViewById(R.id.tv_comment_total)).getText().toString());
		View row = row(toMe);
		assertEquals("向导很热情", text(row, R.id.comment_list_content_tv));
		// An unanswered comment shows its reply button.
		assertEquals(View.VISIBLE, row.findViewById(R.id.comment_list_reply_btn).getVisibility());
		row.findViewById(R.id.comment_list_reply_btn).performClick();

		final ReplyUserActivity reply = launch(ReplyUserActivity.class, waitForStarted(lists, ReplyUserActivity.class));
		waitUntil("the comment", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "向导很热情".equals(text(reply.getWindow().getDecorView(), R.id.activity_reply_user_content_tv));
			}
		});
		click(reply, R.id.activity_reply_user_guide_pre_reply_tv);
		// The editor is started for result, so its intent is taken from the shadow and launched
		// directly.
		ShadowActivity.IntentForResult editing = shadowOf(reply).getNextStartedActivityForResult();
		assertEquals(ReplyUserEditActivity.class.getName(), editing.intent.getComponent().getClassName());
		ReplyUserEditActivity edit = launch(ReplyUserEditActivity.class, editing.intent);

		// An empty reply only shows a toast naming the tourist, and the editor stays open.
		click(edit, R.id.activity_reply_user_edit_confirm_btn);
		assertEquals("亲，您还没有对游客小林的评论进行回复哟！", lastToast());
		type(edit, R.id.activity_reply_user_edit_et, "谢谢您，欢迎再来东京");
		click(edit, R.id.activity_reply_user_edit_confirm_btn);
		// Once the thank-you dialog is confirmed, the editor has RESULT_OK and is finishing.
		confirmDialog("感谢您的回复！");
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());
		returnResult(reply, editing.intent, edit);

		// The stored remark must hold the reply; the substring match expects the JSON to have no
		// space after the colon and the text unescaped.
		assertTrue(post("/remark/getRemark/id/" + commentId).contains("\"rm_reply\":\"谢谢您，欢迎再来东京\""));
		assertEquals("[丸子对评论的回复]:谢谢您，欢迎再来东京", text(reply.getWindow().getDecorView(), R.id.activity_reply_user_guide_reply_tv));
		// The row is rebuilt from the adapter, so it reflects the updated data: the reply button
		// is gone and the reply text shows.
		row = row(toMe);
		assertEquals(View.GONE, row.findViewById(R.id.comment_list_reply_btn).getVisibility());
		assertEquals("[丸子对评论的回复]:谢谢您，欢迎再来东京", text(row, R.id.comment_list_reply_tv));
	}

	@Test
	public void guideCommentsTheTouristOfAFinishedOrder() {
		String orderId = finishedOrder();
		loginThroughApp(GUIDE, PASSWORD);
		OrderDetailActivity detail = openDetail(orderId);
		// The fast-comment label reads 点评游客 while the tourist has not been commented.
		waitForText(detail, R.id.order_detail_activity_fast_comment_tv, "点评游客");

		click(detail, R.id.order_detail_activity_fast_comment_layout);
		ShadowActivity.IntentForResult commenting = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(CommentUserActivity.class.getName(), commenting.intent.getComponent().getClassName());
		CommentUserActivity comment = launch(CommentUserActivity.class, commenting.intent);
		click(comment, R.id.comment_edit_activity_confirm_btn);
		// Only the toast's opening words are checked; the rest names the tourist.
		assertTrue(lastToast(), lastToast().startsWith("亲，您还没有对"));
		type(comment, R.id.et_comment_judge, "准时守约的游客");
		click(comment, R.id.comment_edit_activity_confirm_btn);
		confirmDialog("提交评论成功！");
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		returnResult(detail, commenting.intent, comment);
		// After the result comes back the label turns to 已点评.
		waitForText(detail, R.id.order_detail_activity_fast_comment_tv, "已点评");
		assertTrue(post("/remark/getUserRemark", "user_id", tourist[0]).contains("\"rm_content\":\"准时守约的游客\""));

		// the guide's comments, the second page of the comment lists
		CommentListTwoRowActivity lists = launch(CommentListTwoRowActivity.class);
		click(lists, R.id.comment_my_list_rb02);
		ListView mine = commentList(lists, CommentOfGuideFragment.class);
		waitForRows(mine, 1);
		assertEquals("准时守约的游客", text(row(mine), R.id.comment_list_content_tv));
	}

	@Test
	public void guideComplainsAboutTheTouristOfAnOrder() {
		String orderId = finishedOrder();
		loginThroughApp(GUIDE, PASSWORD);
		OrderDetailActivity detail = openDetail(orderId);
		waitForText(detail, R.id.order_detail_activity_complain_tv, "投诉游客");

		click(detail, R.id.order_detail_activity_complain_layout);
		ShadowActivity.IntentForResult complaining = shadowOf(detail).getNextStartedActivityForResult();
		ComplainUserActivity complain = launch(ComplainUserActivity.class, complaining.intent);
		// An empty complaint is refused with a toast and nothing is sent.
		click(complain, R.id.complain_user_activity_confirm_btn);
		assertEquals("请填写投诉细节", lastToast());
		complainWith(complain, "游客临时更改行程且态度恶劣");
		returnResult(detail, complaining.intent, complain);
		// The complain label turns to 已投诉 once the result is returned.
		waitForText(detail, R.id.order_detail_activity_complain_tv, "已投诉");
	}

	/** The comment screen of an order (base StartCommentActivity) hands the order to the complaint. */
	@Test
	public void commentScreenOfAnOrderComplainsAboutItsTourist() {
		String orderId = finishedOrder();
		loginThroughApp(GUIDE, PASSWORD);
		networkUp();
		final StartCommentActivity start = launch(StartCommentActivity.class,
				FendatroIntent.getStartCommentActivityIntent(tourist[0], orderId));
		// The order layout becomes visible once the order is fetched; the name then shows the name
		// finishedOrder set.
		waitUntil("the order", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return start.findViewById(R.id.start_comment_activity_order_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("游客小林", text(start.getWindow().getDecorView(), R.id.start_comment_activity_name_textview));

		click(start, R.id.start_comment_activity_complain_iv);
		ShadowActivity.IntentForResult complaining = shadowOf(start).getNextStartedActivityForResult();
		assertEquals(ComplainUserActivity.class.getName(), complaining.intent.getComponent().getClassName());
		ComplainUserActivity complain = launch(ComplainUserActivity.class, complaining.intent);
		complainWith(complain, "游客未按约定时间到达");
		returnResult(start, complaining.intent, complain);
		// Returning the complaint's result also finishes the comment screen.
		assertTrue(start.isFinishing());
		// The order fetch must not have failed along the way.
		assertNotEquals("获取订单失败", lastToast());

		String asGuide = serverLogin(GUIDE)[1];
		String detail = post("/contract/getContract", "user_id", guideId, "token", asGuide, "od_id", orderId);
		// The contract as the guide reads it, with a fresh guide token, must carry a complaint
		// field.
		assertNotNull(detail, jsonString(detail, "complaint"));
	}

	/** The comment screen of an order the server doesn't know says so, and back leaves it. */
	@Test
	public void commentScreenOfAnUnknownOrderCanBeLeft() {
		guideId = newGuide(GUIDE);
		newAccount(TOURIST);
		tourist = serverLogin(TOURIST);
		loginThroughApp(GUIDE, PASSWORD);
		StartCommentActivity start = launch(StartCommentActivity.class,
				FendatroIntent.getStartCommentActivityIntent(tourist[0], "nosuchorder"));
		// An unknown order id only gets a toast; the screen stays until back is pressed.
		waitForToast("获取订单失败");
		start.onBackPressed();
		assertTrue(start.isFinishing());
	}

	/** From a chat's details the guide comments a tourist without an order: only one who ever booked. */
	@Test
	public void commentingATouristWithoutAnOrderNeedsABookingBetweenThem() {
		guideId = newGuide(GUIDE);
		newAccount(TOURIST);
		tourist = serverLogin(TOURIST);
		loginThroughApp(GUIDE, PASSWORD);

		// Opened with just the tourist's user_id and no order.
		CommentUserActivity stranger = launch(CommentUserActivity.class, new Intent().putExtra("user_id", tourist[0]));
		type(stranger, R.id.et_comment_judge, "很有礼貌");
		click(stranger, R.id.comment_edit_activity_confirm_btn);
		// With no order between them, the server refuses the comment.
		waitForToast("双方暂无订单，无法评价");

		// One booking through touristBooks, neither accepted nor finished, is enough for the
		// second try to succeed.
		touristBooks(tourist, guideId, day(1), "");
		CommentUserActivity booked = launch(CommentUserActivity.class, new Intent().putExtra("user_id", tourist[0]));
		type(booked, R.id.et_comment_judge, "很有礼貌");
		click(booked, R.id.comment_edit_activity_confirm_btn);
		confirmDialog("提交评论成功！");
		assertTrue(post("/remark/getUserRemark", "user_id", tourist[0]).contains("\"rm_content\":\"很有礼貌\""));
	}

	// ------------------------------------------------------------------ helpers

	/** A guide, a tourist named 游客小林, and the tourist's order for today, accepted and finished. */
	private String finishedOrder() {
		// Each call creates a fresh guide and tourist and fills the guideId and tourist fields.
		guideId = newGuide(GUIDE);
		newAccount(TOURIST);
		tourist = serverLogin(TOURIST);
		post("/users/setName", "user_id", tourist[0], "token", tourist[1], "user_name", "游客小林");
		String orderId = touristBooks(tourist, guideId, day(0), "");
		// The order is accepted and finished with the guide's own server token, not through the
		// app's login.
		String asGuide = serverLogin(GUIDE)[1];
		post("/contract/acceptContract", "user_id", guideId, "token", asGuide, "od_id", orderId);
		String answer = post("/contract/finishContract", "user_id", guideId, "token", asGuide, "od_id", orderId);
		// finishContract answers with the order id as result; anything else fails with the raw
		// answer as message.
		assertEquals(answer, orderId, jsonString(answer, "result"));
		return orderId;
	}

	private static OrderDetailActivity openDetail(String orderId) {
		// Opens the order detail screen with only the order id.
		return launch(OrderDetailActivity.class, FendatroIntent.getOrderDetailActivityIntent(orderId, null));
	}

	/** Types the complaint, sends it and closes the thank-you dialog: the screen ends with RESULT_OK. */
	private static void complainWith(ComplainUserActivity complain, String content) {
		type(complain, R.id.complain_user_activity_input_et, content);
		click(complain, R.id.complain_user_activity_confirm_btn);
		confirmDialog("感谢您的反馈\n我们的客服会在第一时间联系您");
		assertEquals(Activity.RESULT_OK, shadowOf(complain).getResultCode());
		assertTrue(complain.isFinishing());
	}

	/** The list view of the comment page of this fragment type. */
	private static ListView commentList(final Activity lists, final Class<? extends Fragment> page) {
		// A one-element array lets the anonymous Callable hand back the list it found.
		final ListView[] list = new ListView[1];
		waitUntil("the comment page " + page.getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The page's fragment must have a view before its list can be read; when several
				// match, the last one wins.
				for (Fragment f : ((CommentListTwoRowActivity) lists).getSupportFragmentManager().getFragments()) {
					if (page.isInstance(f) && f.getView() != null) {
						list[0] = (ListView) f.getView().findViewById(R.id.coment_list_lv);
					}
				}
				return list[0] != null;
			}
		});
		return list[0];
	}

	private static void waitForRows(final ListView list, final int rows) {
		waitUntil(rows + " comments in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getCount includes header and footer views, so they are subtracted to count only
				// comments.
				return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	/** The first row of the list, as the list shows it. */
	private static View row(ListView list) {
		// Builds a fresh row for the first data position, just past the headers, with no recycled
		// view, so it shows the adapter's data at the time of the call even if the list is not
		// laid out.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	private static void waitForText(final Activity activity, final int id, final String text) {
		waitUntil("text " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls the view's text until it equals the expected string exactly.
				return text.equals(text(activity.getWindow().getDecorView(), id));
			}
		});
	}

	/** Waits for the app's dialog with this message and presses its confirm button. */
	private static void confirmDialog(final String message) {
		final Dialog[] shown = new Dialog[1];
		waitUntil("dialog " + message, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Dialogs are matched by the app's custom content view, so only a showing app
				// dialog with exactly this message is picked; the last match wins.
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					TextView content = (TextView) dialog.findViewById(R.id.custom_dialog_content_tv);
					if (dialog.isShowing() && content != null && message.equals(content.getText().toString())) {
						shown[0] = dialog;
					}
				}
				return shown[0] != null;
			}
		});
		// After the ok click the main looper is idled, so work posted by the click runs before the
		// caller checks results.
		shown[0].findViewById(R.id.btn_dialog_ok).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		// A missing view fails with its id rather than with a NullPointerException.
		assertNotNull("no text view " + id, view);
		return view.getText().toString();
	}
}
