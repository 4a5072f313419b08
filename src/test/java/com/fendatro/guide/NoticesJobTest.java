/*
 * Checks how order notices, comment notices and chat messages reach the guide: Android
 * notifications read from the shadow NotificationManager, in-app dialogs read from ShadowDialog,
 * and the notice list screen. Notices are triggered either by stub server calls (booking,
 * accepting, finishing, commenting) or by a second IM core that loggedInIm logs in as the tourist
 * and that touristWrites sends through. The guide's IM login must succeed before anything is sent.
 * Each dialog is confirmed before the notice screen is launched from the intent that the
 * confirmation started.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.YWLoginState;
import com.fendatro.base.contants.FendatroIntentKey;
import com.dalnotra.service.AppStatusService;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.message.bean.FendatroNoticeItem;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.FendatroBaseMessageReceiver;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.base.message.notice.FendatroMessageNoticeActivity;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.comment.ReplyUserActivity;
import com.fendatro.guide.application.order.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** Job 9: system notices and notifications. */
public class NoticesJobTest extends AppTestBase {

	/**
	 * A booking becomes a notification, a dialog and a row in the notice list, and that row opens
	 * the order.
	 */
	@Test
	public void orderNoticeShowsAsNotificationDialogAndNoticeList() {
		String guideId = newGuide("13800000091");
		newAccount("13900000091");
		String[] tourist = serverLogin("13900000091");
		loginThroughApp("13800000091", PASSWORD);
		FendatroGuideActivity main = launch(FendatroGuideActivity.class);
		waitForGuideIm();
		// the server sends its notice of the booking through the chat
		String orderId = touristBooks(tourist, guideId, day(7), "三个人");

		// The order notice is looked up under notification id 6, the id this test expects; the
		// title, text and small icon are then checked on it.
		final NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil("the notice's notification", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(manager).getNotification(6) != null;
			}
		});
		Notification notification = shadowOf(manager).getNotification(6);
		assertEquals("订单通知", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("您有1条新的订单通知", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertNotNull("a notification the system takes needs a small icon", notification.getSmallIcon());

		// The dialog is the latest one shown. Confirming it starts the notice screen, and
		// launching that screen must cancel notification 6.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("订单提醒", ((TextView) dialog.findViewById(R.id.custom_dialog_title_tv)).getText().toString());
		assertEquals("您有新的订单，请在24小时内确认", ((TextView) dialog.findViewById(R.id.custom_dialog_content_tv)).getText().toString());
		confirmDialog();
		Intent noticesIntent = waitForStarted(main, FendatroMessageNoticeActivity.class);
		FendatroMessageNoticeActivity notices = launch(FendatroMessageNoticeActivity.class, noticesIntent);
		assertNull("the notice screen clears the notification", shadowOf(manager).getNotification(6));

		final AbsListView list = (AbsListView) notices.findViewById(R.id.activity_fendatro_message_notice_lv);
		waitUntil("the notice in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(list, "您有新的订单，请在24小时内确认") >= 0;
			}
		});
		int row = rowWith(list, "您有新的订单，请在24小时内确认");
		// The row must also name the order id that the booking call returned.
		assertTrue(rowTexts(list, row), rowTexts(list, row).contains("订单编号: " + orderId));
		// No row view is passed, so the item click relies only on the position and id; the started
		// detail intent must carry the same order id.
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		Intent detail = waitForStarted(notices, OrderDetailActivity.class);
		assertEquals(orderId, detail.getStringExtra(FendatroIntentKey.INTENT_KEY_ORDER_ID));
	}

	/**
	 * A chat message raises a notification, tapping it brings the guide to the messages tab, and
	 * the notice settings change or stop later notifications.
	 */
	@Test
	public void chatNotificationOpensMessagesTabAndFollowsNoticeSettings() {
		String guideId = newGuide("13800000092");
		newAccount("13900000092");
		String touristId = serverLogin("13900000092")[0];
		loginThroughApp("13800000092", PASSWORD);
		// The activity is built through a controller so that the notification's intent can later
		// be delivered by newIntent to this same running instance.
		ActivityController<FendatroGuideActivity> controller = Robolectric.buildActivity(FendatroGuideActivity.class,
				new Intent(app(), FendatroGuideActivity.class)).setup();
		FendatroGuideActivity main = controller.get();
		waitForGuideIm();
		main.changeTabTo(4);

		touristWrites(touristId, guideId, "明天见");
		// Chat notifications are found by their ticker. With details shown, the title is the
		// sender's name and the text has the form "[1条] name:text".
		Notification chat = waitForNotification("您收到一条聊天消息");
		assertEquals("导游0092", String.valueOf(chat.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("[1条] 导游0092:明天见", String.valueOf(chat.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertNotNull(chat.getSmallIcon());

		// the guide taps it: the running main screen gets the intent and shows the messages
		Intent tapped = shadowOf(chat.contentIntent).getSavedIntent();
		// Delivering the tapped intent and idling must clear every notification and select the
		// messages tab.
		controller.newIntent(tapped);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notifications().isEmpty());
		assertTrue(main.findViewById(R.id.main_activity_tab_message_ll).isSelected());

		// With details turned off, the title becomes the generic "新消息" and the text repeats the
		// ticker, so the phone number in the message is not shown.
		FendatroBaseApp.getFendatroSharef().setShowNoticeDetail(false);
		touristWrites(touristId, guideId, "我的电话是13900000092");
		chat = waitForNotification("您收到一条聊天消息");
		assertEquals("新消息", String.valueOf(chat.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("您收到一条聊天消息", String.valueOf(chat.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// This notification is tapped too, so the list is empty again before the last step, which
		// checks that no new notification appears.
		controller.newIntent(shadowOf(chat.contentIntent).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();

		// With receiving turned off, the message still reaches the guide's conversation but no
		// notification is raised; writer is a final copy that the anonymous class can capture.
		FendatroBaseApp.getFendatroSharef().setRevMsgEnable(false);
		final String writer = touristId;
		touristWrites(touristId, guideId, "还在吗");
		waitUntil("the message at the guide", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "还在吗".equals(ConversationHelper.getLatestMessage(writer).getMessageBody().getContent());
			}
		});
		assertTrue(notifications().isEmpty());
	}

	/**
	 * While the app is in front, a comment notice is shown as a dialog and not as a notification;
	 * opening it leads to the reply screen and marks the notice read.
	 */
	@Test
	public void inFrontCommentNoticeAsksInADialogAndIsReadOnceOpened() {
		String guideId = newGuide("13800000093");
		newAccount("13900000093");
		String[] tourist = serverLogin("13900000093");
		// the order's notices reach the guide's chat before the app runs: no push, no dialog
		String guideToken = serverLogin("13800000093")[1];
		String orderId = touristBooks(tourist, guideId, day(0), "一个人");
		// The guide accepts and then finishes the order on the server before the app starts, so
		// the tourist's remark call below is made on a finished order.
		post("/contract/acceptContract", "user_id", guideId, "token", guideToken, "od_id", orderId);
		post("/contract/finishContract", "user_id", guideId, "token", guideToken, "od_id", orderId);
		loginThroughApp("13800000093", PASSWORD);
		FendatroGuideActivity main = launch(FendatroGuideActivity.class);
		waitForGuideIm();
		String commentId;
		// the app's status service sees the app in front
		ServiceController<AppStatusService> status = Robolectric.buildService(AppStatusService.class).create().startCommand(0, 1);
		// The finally block destroys the service and resets the static flag even if a wait fails,
		// so later tests do not start with the app marked as in front.
		try {
			waitUntil("the app seen in front", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return FendatroBaseMessageReceiver.isForeground;
				}
			});
			String answer = post("/remark/userAddRemark", "user_id", tourist[0], "token", tourist[1], "od_id", orderId,
					"rm_content", "讲解很细致", "rm_score1", "5", "rm_score2", "5", "rm_score3", "5");
			// The comment id is the result field of the remark answer; a null id fails with the
			// whole answer as the message.
			commentId = jsonString(answer, "result");
			assertNotNull(answer, commentId);
			waitUntil("the comment dialog", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					Dialog dialog = ShadowDialog.getLatestDialog();
					return dialog != null && dialog.isShowing()
							&& "评论提醒".equals(((TextView) dialog.findViewById(R.id.custom_dialog_title_tv)).getText().toString());
				}
			});
		} finally {
			status.destroy();
			shadowOf(Looper.getMainLooper()).idle();
			// the status outlives the test's "process" otherwise (a plain static flag)
			FendatroBaseMessageReceiver.isForeground = false;
		}
		assertEquals("游客评价了您", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_content_tv)).getText().toString());
		assertTrue("in front, no notification", notifications().isEmpty());

		confirmDialog();
		FendatroMessageNoticeActivity notices = launch(FendatroMessageNoticeActivity.class,
				waitForStarted(main, FendatroMessageNoticeActivity.class));
		final AbsListView list = (AbsListView) notices.findViewById(R.id.activity_fendatro_message_notice_lv);
		waitUntil("the comment notice in the list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(list, "游客评价了您") >= 0;
			}
		});
		// The row is final because the wait's anonymous class reads it.
		final int row = rowWith(list, "游客评价了您");
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		Intent reply = waitForStarted(notices, ReplyUserActivity.class);
		// The reply screen gets the comment id through the remark-id extra.
		assertEquals(commentId, reply.getStringExtra(FendatroIntentKey.INTENT_KEY_REMARK_ID));
		waitUntil("the notice marked read", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Read status 1 is the value this test waits for once the notice has been opened.
				return ((FendatroNoticeItem) list.getAdapter().getItem(row)).getYwMessage().getMsgReadStatus() == 1;
			}
		});
		// A second tap on the same notice ends in this toast.
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		assertEquals("您已回复该评论！", lastToast());
	}

	/**
	 * Returns every notification the shadow manager currently holds.
	 */
	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	/** Waits for a notification with this ticker and returns it. */
	private static Notification waitForNotification(final String ticker) {
		// A one-element array carries the match out of the anonymous class. Notifications without
		// a ticker are skipped, and the first one whose ticker matches is returned.
		final Notification[] found = new Notification[1];
		waitUntil("a notification " + ticker, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Notification n : notifications()) {
					if (n.tickerText != null && ticker.equals(n.tickerText.toString())) {
						found[0] = n;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** The tourist's chat app logs in to IM and sends the text to the guide; returns its conversation. */
	private static YWConversation touristWrites(String touristId, String guideId, String text) {
		// The tourist's core comes from loggedInIm, so its login is done before the conversation
		// is created.
		YWIMCore im = loggedInIm(touristId);
		YWConversation conversation = im.getConversationService().getConversationCreater()
				.createConversationIfNotExist(YWContactFactory.createAPPContact(guideId, WXSDKHelper.app_key_guide));
		conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage(text), 60, null);
		return conversation;
	}

	private static void waitForGuideIm() {
		waitUntil("the guide's IM login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Success is read on the guide's own IM core, not on a tourist core.
				return WXSDKHelper.getInstance().getIMCore().getLoginState() == YWLoginState.success;
			}
		});
	}

	/** The chat core of a second party (a tourist), logged in. */
	private static YWIMCore loggedInIm(String userId) {
		// Login is skipped when the core already reports success, with "im" as the password given
		// to the login parameter.
		final YWIMCore im = YWAPI.createIMCore(userId, WXSDKHelper.app_key_tourist);
		if (im.getLoginState() != YWLoginState.success) {
			im.getLoginService().login(YWLoginParam.createLoginParam(userId, "im"), null);
			waitUntil("the IM login of " + userId, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return im.getLoginState() == YWLoginState.success;
				}
			});
		}
		return im;
	}
}
