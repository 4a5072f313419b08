/*
 * Drives the guide app under Robolectric through chats with a tourist. Each test creates a guide
 * and a tourist account, logs the guide in through the app, and waits for the guide's IM login
 * before anything is sent. The tourist side is a second IM core in the test process: touristWrites
 * sends text straight to the guide and returns the tourist's conversation, so whatever the guide
 * sends can be checked on that conversation's latest message. Chat and detail screens are opened
 * with a user_id extra, and the tests assert on list rows, on IM state and on the conversation,
 * black-list and relation helpers.
 */
package com.fendatro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.login.YWLoginState;
import com.fendatro.base.message.client.BlackListHelper;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.application.message.ContactMethodFragment;
import com.fendatro.guide.application.message.MessageChatActivity;
import com.fendatro.guide.application.message.MessageDetailActivity;

import com.obladex.mediachooser.activity.MediaChooseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Job 7: messages with a tourist. */
public class MessagesJobTest extends AppTestBase {

	/**
	 * The tourist's first message must show up as a conversation row with an unread badge of 1.
	 * Clicking that row must open the chat for that tourist, and the guide's typed reply must
	 * reach the tourist's side.
	 */
	@Test
	public void touristWritesGuideReadsAndReplies() {
		String guideId = newGuide("13800000071");
		final String[] tourist = touristAccount("13900000071");
		loginThroughApp("13800000071", PASSWORD);
		final FendatroGuideActivity main = launch(FendatroGuideActivity.class);
		// The guide's IM login has to succeed before the tourist sends, so the message is not sent
		// while the guide side is still logging in.
		waitForGuideIm();

		final YWConversation toGuide = touristWrites(tourist[0], guideId, "你好，明天有空吗？");

		final AbsListView list = (AbsListView) main.findViewById(R.id.message_list_fragment_listview);
		// A row counts only once it shows both the message text and the display name, so this wait
		// also covers the name being filled in after the text.
		waitUntil("the conversation in the list, with the tourist's name", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				int row = rowWith(list, "你好，明天有空吗？");
				return row >= 0 && rowTexts(list, row).contains("导游0071");
			}
		});
		assertEquals("1", ((TextView) main.findViewById(R.id.main_activity_tab_message_num_tv)).getText().toString());
		int row = rowWith(list, "你好，明天有空吗？");
		// performItemClick takes the child view by its index among the visible children, so the
		// adapter position is offset by getFirstVisiblePosition; the position and id stay
		// adapter-based.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getAdapter().getItemId(row));

		// The list only records the start, so the recorded intent is launched by hand; its user_id
		// must be the tourist's id.
		Intent chatIntent = waitForStarted(main, MessageChatActivity.class);
		assertEquals(tourist[0], chatIntent.getStringExtra("user_id"));
		MessageChatActivity chat = launch(MessageChatActivity.class, chatIntent);
		final AbsListView messages = (AbsListView) chat.findViewById(R.id.message_chat_activity_msg_list);
		waitUntil("the tourist's message in the chat", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(messages, "你好，明天有空吗？") >= 0;
			}
		});

		type(chat, R.id.message_input_view_content_et, "有空，几点见？");
		click(chat, R.id.message_input_view_send_btn);
		// The reply is read from the tourist's own conversation, which shows it travelled through
		// IM and did not just appear in the guide's list; the assert that follows checks the
		// guide's list as well.
		waitUntil("the reply at the tourist", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				YWMessage last = toGuide.getLastestMessage();
				return last != null && "有空，几点见？".equals(last.getMessageBody().getContent());
			}
		});
		assertTrue(rowWith(messages, "有空，几点见？") >= 0);
	}

	/**
	 * A picture chosen through the media chooser and a voice message recorded by a long press must
	 * both reach the tourist as messages.
	 */
	@Test
	public void guideSendsPictureAndVoice() throws Exception {
		String guideId = newGuide("13800000072");
		String[] tourist = touristAccount("13900000072");
		loginThroughApp("13800000072", PASSWORD);
		launch(FendatroGuideActivity.class);
		waitForGuideIm();
		final YWConversation toGuide = touristWrites(tourist[0], guideId, "请发张照片");
		MessageChatActivity chat = openChat(tourist[0]);
		// the device's storage holds the app's picture and recording caches
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// The more button opens the panel that holds the album entry.
		click(chat, R.id.message_input_view_more_btn);
		click(chat, R.id.message_input_view_album_tv);
		ShadowActivity.IntentForResult pick;
		// The album tap may start more than one activity for result, so started intents are taken
		// one by one until the media chooser appears; running out of them fails the assert.
		do {
			pick = shadowOf(chat).getNextStartedActivityForResult();
			assertTrue("no picker started", pick != null);
		} while (!MediaChooseActivity.class.getName().equals(pick.intent.getComponent().getClassName()));
		// A real 60x80 JPEG is written to the cache so that the path handed back points at a file
		// that can be read.
		File picture = new File(app().getCacheDir(), "street.jpg");
		Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		OutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The chooser's answer is faked as RESULT_OK with a single path under
		// intent_key_select_pics, delivered against the intent that started the chooser.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("intent_key_select_pics", new ArrayList<String>(Arrays.asList(picture.getPath()))));
		waitUntil("the picture at the tourist", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				YWMessage last = toGuide.getLastestMessage();
				// The wait ends once the tourist's latest message has subtype 1, the value this
				// test expects for the picture.
				return last != null && last.getSubType() == 1;
			}
		});

		// The recording permission is granted before the voice button is pressed, so the long
		// press can start recording.
		shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		click(chat, R.id.message_input_view_voice_btn);
		View speak = chat.findViewById(R.id.message_chat_activity_bottom_speak_btn);
		assertEquals(View.VISIBLE, speak.getVisibility());
		// The long press starts recording, the main looper clock then moves 3 seconds, and
		// ACTION_UP ends it, so the sent audio must report a play time of 3.
		speak.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The event is built as MotionEvent.obtain(downTime 0, eventTime 0, ACTION_UP, x 0, y 0,
		// metaState 0).
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitUntil("the voice message at the tourist", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				YWMessage last = toGuide.getLastestMessage();
				return last != null && last.getSubType() == 2;
			}
		});
		assertEquals(3, ((YWAudioMessageBody) toGuide.getLastestMessage().getMessageBody()).getPlayTime());
	}

	/**
	 * The booked tourist has an order with this guide, made before the guide logs in; the stranger
	 * has none. Only the booked one's phone is shown and can be dialled.
	 */
	@Test
	public void contactMethodsShowOnlyOnceAnOrderJoinsThem() {
		String guideId = newGuide("13800000073");
		String[] booked = touristAccount("13900000073");
		String[] stranger = touristAccount("13900000074");
		touristBooks(booked, guideId, day(10), "两个人");
		loginThroughApp("13800000073", PASSWORD);
		launch(FendatroGuideActivity.class);
		waitForGuideIm();

		final MessageChatActivity chat = openChat(booked[0]);
		// The contact answer has to be loaded before the tab is switched, so the page is built
		// from it and not from the empty state.
		waitUntil("the contact answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chat.getUserContactInfo() != null;
			}
		});
		click(chat, R.id.message_tab_view_contact_method_tv);
		View page = contactPage(chat);
		// The phone is shown with the +86 prefix, and the dial intent carries it as a tel: URI.
		assertEquals("+8613900000073", ((TextView) page.findViewById(R.id.contact_method_view_phone_tv)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.contact_method_view_empty_tv).getVisibility());
		page.findViewById(R.id.contact_method_view_phone_layout).performClick();
		Intent dial = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+8613900000073", dial.getData().toString());

		final MessageChatActivity other = openChat(stranger[0]);
		waitUntil("the contact answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return other.getUserContactInfo() != null;
			}
		});
		click(other, R.id.message_tab_view_contact_method_tv);
		page = contactPage(other);
		// For the stranger, the phone row is hidden and the empty text is shown instead.
		assertEquals(View.GONE, page.findViewById(R.id.contact_method_view_phone_layout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.contact_method_view_empty_tv).getVisibility());
	}

	/**
	 * Pinning, do-not-disturb, blocking and reporting from the detail screen take effect, and they
	 * are still shown when the screen is opened again.
	 */
	@Test
	public void detailPinsBlocksAndReportsTheTourist() {
		String guideId = newGuide("13800000075");
		final String[] tourist = touristAccount("13900000075");
		loginThroughApp("13800000075", PASSWORD);
		launch(FendatroGuideActivity.class);
		waitForGuideIm();
		touristWrites(tourist[0], guideId, "在吗");
		MessageChatActivity chat = openChat(tourist[0]);

		// findFirst searches depth-first, so the first ImageButton in the title bar is the one
		// that opens the detail screen.
		findFirst(chat.getAbTitleBar(), ImageButton.class).performClick();
		Intent detailIntent = waitForStarted(chat, MessageDetailActivity.class);
		assertEquals(tourist[0], detailIntent.getStringExtra("user_id"));
		MessageDetailActivity detail = launch(MessageDetailActivity.class, detailIntent);
		assertTopRowShown(detail);

		click(detail, R.id.message_detail_setting_top_cb);
		// Pinning is checked on the conversation itself, while do-not-disturb is checked in the
		// user relation table under the guide and tourist pair.
		assertTrue(ConversationHelper.getConversationByUserId(tourist[0]).isTop());
		click(detail, R.id.message_detail_setting_undisturb_cb);
		assertTrue(app().getTable_UserRelation().isUndisturb(guideId, tourist[0]));

		// The first tap opens a dialog, and its option confirms the block; the black-list check
		// passes the key string exactly as the test gives it.
		tapText(detail.getWindow().getDecorView(), "拉黑");
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拉黑此用户");
		waitUntil("the tourist on the black list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return BlackListHelper.isBlackContact(tourist[0], "23073210");
			}
		});
		assertTrue(viewWithText(detail.getWindow().getDecorView(), "已拉黑") != null);
		// While the tourist is blocked, a new message must not replace the last one, so after the
		// main looper runs its queued work the latest content is still the first message.
		touristWrites(tourist[0], guideId, "为什么不回我");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("在吗", ConversationHelper.getConversationByUserId(tourist[0]).getLastestMessage().getMessageBody().getContent());

		tapText(detail.getWindow().getDecorView(), "举报该旅行者");
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "垃圾广告");
		waitForToast("举报成功");

		// the screen opened again shows what was kept
		MessageDetailActivity again = launch(MessageDetailActivity.class, detailIntent);
		assertTopRowShown(again);
		assertTrue(again.findViewById(R.id.message_detail_setting_top_cb).isSelected());
		assertTrue(again.findViewById(R.id.message_detail_setting_undisturb_cb).isSelected());
		// On the reopened screen the same button opens the dialog with the unblock option, and
		// after unblocking a new message becomes the latest again.
		tapText(again.getWindow().getDecorView(), "拉黑");
		tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消拉黑");
		waitUntil("the tourist off the black list", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !BlackListHelper.isBlackContact(tourist[0], "23073210");
			}
		});
		touristWrites(tourist[0], guideId, "你好");
		waitUntil("the tourist's message", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "你好".equals(ConversationHelper.getConversationByUserId(tourist[0]).getLastestMessage().getMessageBody().getContent());
			}
		});
	}

	/** In the guide's chat a tourist's text shows with each contact keyword masked, and only the keyword. */
	@Test
	public void keywordsInATouristsTextShowMasked() {
		String guideId = newGuide("13800000076");
		String[] tourist = touristAccount("13900000076");
		loginThroughApp("13800000076", PASSWORD);
		launch(FendatroGuideActivity.class);
		waitForGuideIm();
		// The text puts the keyword in four forms: split by a letter, with an extra leading
		// character, split by spaces, and plain. The expected row is "微a**，加微**，我的**是 **": "微a微信"
		// keeps "微a" and masks only "微信", "加微微信" masks only the final "微信", and "微     信" with its
		// spaces is masked as a whole.
		touristWrites(tourist[0], guideId, "微a微信，加微微信，我的微     信是 微信");
		MessageChatActivity chat = openChat(tourist[0]);
		final AbsListView messages = (AbsListView) chat.findViewById(R.id.message_chat_activity_msg_list);
		waitUntil("the tourist's message in the chat", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(messages, "我的") >= 0;
			}
		});
		// The expected text ends with a newline, so the match also checks that the masked text is
		// followed by the next part of the row.
		String row = rowTexts(messages, rowWith(messages, "我的"));
		assertTrue(row, row.contains("微a**，加微**，我的**是 **\n"));
	}

	/** Row 0 of 聊天详细 holds the 置顶聊天 row with a height, also once the list is laid out again. */
	private static void assertTopRowShown(Activity detail) {
		ViewGroup list = (ViewGroup) detail.findViewById(R.id.richbutton);
		// requestLayout followed by an idle of the main looper forces a fresh layout pass, so the
		// height checked is the one after relayout.
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertTrue(viewWithText(row, "置顶聊天") != null && row.getHeight() > 0);
	}

	/**
	 * The search is depth-first in pre-order and includes the root itself. It returns the first
	 * match, or null if no view in the tree is of the type.
	 */
	private static <T extends View> T findFirst(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findFirst(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The contact page of the chat screen, once it shows (the chat's tab bar switched to it). */
	private static View contactPage(MessageChatActivity chat) {
		// Idling the main looper lets the fragment switch from the tab click finish before the
		// current fragment is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chat.getCurFragment() instanceof ContactMethodFragment);
		return chat.getCurFragment().getView();
	}

	/** The guide opens the chat with the tourist, as the conversation list does. */
	private static MessageChatActivity openChat(String touristId) {
		Intent intent = new Intent();
		intent.putExtra("user_id", touristId);
		// opp_app_key marks the other side as a contact of the tourist app, matching the key
		// touristWrites logs in with.
		intent.putExtra("opp_app_key", WXSDKHelper.app_key_tourist);
		return launch(MessageChatActivity.class, intent);
	}

	/** A tourist: an account on the server, logged in there; returns {user_id, token}. */
	private static String[] touristAccount(String mobile) {
		newAccount(mobile);
		return serverLogin(mobile);
	}

	/**
	 * The wait reads the login state of the guide's IM core held by the WXSDKHelper instance.
	 */
	private static void waitForGuideIm() {
		waitUntil("the guide's IM login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return WXSDKHelper.getInstance().getIMCore().getLoginState() == YWLoginState.success;
			}
		});
	}

	/** The tourist's chat app logs in to IM and sends the text to the guide; returns its conversation. */
	private static YWConversation touristWrites(String touristId, String guideId, String text) {
		// Login is skipped when this core already reports success, so a test can call
		// touristWrites several times in a row.
		final YWIMCore im = YWAPI.createIMCore(touristId, WXSDKHelper.app_key_tourist);
		if (im.getLoginState() != YWLoginState.success) {
			im.getLoginService().login(YWLoginParam.createLoginParam(touristId, "im"), null);
			waitUntil("the tourist's IM login", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return im.getLoginState() == YWLoginState.success;
				}
			});
		}
		YWConversation conversation = im.getConversationService().getConversationCreater()
				.createConversationIfNotExist(YWContactFactory.createAPPContact(guideId, WXSDKHelper.app_key_guide));
		// The callback is null, so nothing here confirms delivery; callers wait on the guide's or
		// the tourist's side to confirm it instead.
		conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage(text), 60, null);
		return conversation;
	}
}
