/*
 * Shows a conversation's notice messages as a clickable list and opens a different screen for each
 * notice kind. setViewData builds the MessageHandler, the adapter and its backing list, then calls
 * onMessageUpdate. onMessageUpdate parses each message's JSON on a worker thread and posts the
 * result to convertHandler, which swaps it into the list on the main thread. A click records the
 * clicked message in curYWMessage, and markMessageHasRead reports that message as read, either
 * right after the click or later from an EventBus event.
 */
package com.fendatro.base.message.notice;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.comment.CommentOfTouristFragment;
import com.fendatro.base.comment.CommentToTouristFragment;
import com.fendatro.base.common.FragmentContainerActivity;
import com.fendatro.base.contants.FendatroIntent;
import com.fendatro.base.event.EventComment;
import com.fendatro.base.message.BaseMessageActivity;
import com.fendatro.base.message.MessageHandler;
import com.fendatro.base.message.bean.FendatroNoticeItem;
import com.fendatro.base.message.view.MsgListView;
import com.fendatro.base.order.event.EventOrder;
import com.fendatro.lib.R;

import com.google.gson.JsonParseException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Semaphore;

public class FendatroMessageNoticeActivity extends BaseMessageActivity implements MessageHandler.OnMessageUpdateListener {

	private MsgListView listView = null;

	private List<YWMessage> ywMessageList = null;
	private List<FendatroNoticeItem> noticeItems = null;
	private MessageNoticeAdapter noticeAdapter = null;

	private MessageHandler messageHandler = null;
	private YWMessage curYWMessage = null;

	/**
	 * One permit, taken before a conversion and given back only after its result is applied, so a
	 * second update waits until the first has replaced the list.
	 */
	private Semaphore semp = new Semaphore(1);

	/**
	 * Bound to the main looper so the adapter's list is changed only on the UI thread.
	 */
	private Handler convertHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Fills the same list object the adapter was built with, so notifyDataSetChanged sees
			// the new items.
			noticeItems.clear();
			noticeItems.addAll((Collection<FendatroNoticeItem>)msg.obj);
			noticeAdapter.notifyDataSetChanged();
			messageHandler.scrollToFitPosition();
			// Frees the permit taken in onMessageUpdate; without it every later update would block
			// forever.
			semp.release();
		}
	};

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_chat_message_notice);
	}

	@Override
	public void initView() {
		listView = (MsgListView) findView(R.id.activity_fendatro_message_notice_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used directly as an index into noticeItems; negative ids are
				// ignored.
				if (id >= 0) {
					FendatroNoticeItem item = noticeItems.get((int)id);
					if (item.getBody() == null) {
						showToast("数据异常！");
						return;
					}

					curYWMessage = item.getYwMessage();

					Intent intent = null;
					// The adapter's view type picks the target: for example type 2 opens order
					// detail with the notice's od_id.
					switch (noticeAdapter.getItemViewType((int)id)) {
						case 0: {
							intent = FendatroIntent.getNoticeDetailActivityIntent(item);
							break;
						}
						case 1: {
							intent = FendatroIntent.getFendatroWebActivityIntent(item.getBody().getWeb(), item.getMessage());
							break;
						}
						case 2: {
							intent = FendatroIntent.getOrderDetailActivityIntent(item.getBody().getOd_id(), null);
							break;
						}
						case 3: {
							if (FendatroBaseApp.getInstance().isGuideApp()) {
								/**
								 * 当前是导游模式
								 */
								// read status 1 means the message was already read
								if (item.getYwMessage().getMsgReadStatus() == 1) {
									showToast("您已回复该评论！");
								} else {
									intent = FendatroIntent.getGuideReplyActivityIntent(item.getBody().getRm_id(), null);
								}
							} else {
								/**
								 * 当前是游客模式
								 */
								switch (item.getType()) {
									case 6: {
										if (item.getYwMessage().getMsgReadStatus() == 1) {
											showToast("您已评论过该订单！");
										} else {
											intent = FendatroIntent.getStartCommentActivityIntent(item.getBody().getGd_id(), item.getBody().getOd_id());
										}
										break;
									}
									case 10: {
										intent = new Intent(FendatroBaseApp.getInstance(), FragmentContainerActivity.class);
										intent.putExtra("activity_title", "评论我的");
										intent.putExtra("FragmentContainerActivity.INTENT_KEY_FRAGMENT_CLASS", CommentToTouristFragment.class.getName());
										intent.putExtra("user_id", FendatroBaseApp.getUserLoginId());
										intent.putExtra("coment_can_reply", false);
										break;
									}
									case 11: {
										intent = new Intent(FendatroBaseApp.getInstance(), FragmentContainerActivity.class);
										intent.putExtra("activity_title", "我的评论");
										intent.putExtra("FragmentContainerActivity.INTENT_KEY_FRAGMENT_CLASS", CommentOfTouristFragment.class.getName());
										intent.putExtra("user_id", FendatroBaseApp.getUserLoginId());
										intent.putExtra("coment_can_reply", false);
										break;
									}
								}
							}
						}
					}
					// Stays null when a toast was shown instead or the notice type matched no
					// case.
					if (intent != null) {
						FendatroMessageNoticeActivity.this.startActivity(intent);
					}

					// these notice types are marked as read elsewhere
					if (item.getType() != 6 && item.getType() != 7) {
						// In guide mode, type 1 notices are also left unmarked.
						if (FendatroBaseApp.getInstance().isGuideApp()) {
							if (item.getType() == 1) {
								return;
							}
						}
						markMessageHasRead();
					}
				}
			}
		});

	}

	@Override
	public void setViewData() {
		if (ywConversation == null) {
			showToast("数据出错，请联系客服！");
			finish();
			return;
		}
		// The handler must exist and receive the adapter before firstloadMessage, and noticeItems
		// must exist before onMessageUpdate, because convertHandler clears it.
		messageHandler = new MessageHandler(this, ywConversation, listView, this);
		noticeItems = new ArrayList<FendatroNoticeItem>();
		noticeAdapter = new MessageNoticeAdapter(this, noticeItems);
		messageHandler.setAdapter(noticeAdapter);

		ywMessageList = messageHandler.firstloadMessage();

		onMessageUpdate();

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (messageHandler != null) {
			messageHandler.onResume();
		}
		FendatroBaseApp.getInstance().getNotificationHelper().cancel(6);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (messageHandler != null) {
			messageHandler.onDestroy();
		}
	}

	/**
	 * Acts on the last clicked message and only when its status is 0, so repeated calls after
	 * success send nothing more.
	 */
	private void markMessageHasRead() {
		// read status 0 means the message is still unread
		if (curYWMessage != null && curYWMessage.getMsgReadStatus() == 0) {
			ywConversation.setMsgReadedStatusToServer(curYWMessage, new IWxCallback() {
				@Override
				public void onSuccess(Object... objects) {
					// Refreshes the list only when the callback's first value is Boolean true;
					// errors are ignored.
					if (objects[0] instanceof Boolean && (Boolean)objects[0]) {
						noticeAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onError(int i, String s) {

				}

				@Override
				public void onProgress(int i) {

				}
			});
		}
	}

	/**
	 * Comment and order events call this so the last clicked message is marked read once that flow
	 * reports back.
	 */
	public void onEventMainThread(EventComment eventComment) {
		markMessageHasRead();
	}

	public void onEventMainThread(EventOrder eventOrder) {
		// Only order events with notice type -1 mark the message.
		if (eventOrder.getNotice_type() == -1) {
			markMessageHasRead();
		}
	}

	@Override
	public void onMessageUpdate() {
		// An empty list lets the conversion still run and clear the view.
		if (ywMessageList == null) {
			ywMessageList = new ArrayList<YWMessage>();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocks this worker thread, not the UI, until the previous result has been
					// applied.
					semp.acquire();
					List<FendatroNoticeItem> temp = new ArrayList<FendatroNoticeItem>();
					for (YWMessage ywMessage : ywMessageList) {
						FendatroNoticeItem item;
						try {
							// Messages whose content fails to parse or parses to null are skipped,
							// so noticeItems can be shorter than ywMessageList.
							item = FendatroBaseApp.getInstance().getGson().fromJson(ywMessage.getMessageBody().getContent(), FendatroNoticeItem.class);
						} catch (JsonParseException e) {
							e.printStackTrace();
							continue;
						}
						if (item == null) {
							continue;
						}
						item.setYwMessage(ywMessage);
						temp.add(item);
					}
					Message message = convertHandler.obtainMessage();
					message.obj = temp;
					message.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
