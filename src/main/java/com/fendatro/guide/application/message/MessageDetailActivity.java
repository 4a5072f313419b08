/*
 * Shows the settings for a chat with one user: pin-to-top and do-not-disturb switches, and, for
 * users who are not customer service, comment, block and report entries. The other user's id and
 * app key come from the launching intent, and without an id the screen closes. Switch taps change
 * the conversation's pin state or a local user-relation table directly. The block and report
 * entries open a DefriendAndReportDialogUtil, and the choice made there triggers a blacklist
 * change or a report request to the server.
 */
package com.fendatro.guide.application.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.dalnotra.librichbutton.RichButtonBaseItem;
import com.dalnotra.librichbutton.RichButtonCustomItem;
import com.dalnotra.librichbutton.RichButtonViewItem;
import com.dalnotra.librichbutton.RichButtonWigdet;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.NetUtil;
import com.dalnotra.view.util.ViewFinder;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.message.client.BlackListHelper;
import com.fendatro.base.message.client.ConversationHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.FendatroServiceTools;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.comment.CommentUserActivity;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 消息详情
 * 
 */
public class MessageDetailActivity extends BaseActivity implements RichButtonWigdet.OnRichButtonItemClickListener, View.OnClickListener {

	private RichButtonWigdet richButtonWigdet;// 设置项列表控件

	private boolean isFendatroService = false;// 是否是客服账号
	private String oppUserId = null;// 对方Id
	private String oppAppKey = null;// 对方应用
	private YWConversation ywConversation = null;// 需要的conversation

	private ImageButton cb_top;
	private ImageButton cb_undisturb;
	private String[] reportStrs = {"骚扰信息", "垃圾广告", "色情相关" };

	@Override
	public void loadXml() {
		setAbContentView(R.layout.layout_richbutton);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		initTitle("聊天详细");
		oppUserId = getIntent().getStringExtra("user_id");
		oppAppKey = getIntent().getStringExtra("opp_app_key");
		// The conversation must exist before the item list is built, because refreshTopView reads
		// its pin state.
		ywConversation = ConversationHelper.createYWConversation(oppUserId, oppAppKey);
	}

	@Override
	public void initView() {
		richButtonWigdet = (RichButtonWigdet) ViewFinder.findViewById(this, R.id.richbutton);
	}

	@Override
	public void setViewData() {
		if (AbStrUtil.isEmpty(oppUserId)) {
			// Finishing here skips fillAdapter, so no item list is built for a missing id.
			finish();
		} else {
			isFendatroService = FendatroServiceTools.isFendatroService(oppUserId);
			fillAdapter();
		}
	}

	private void fillAdapter() {
		List<RichButtonBaseItem> temp = initRichItems();
		if (temp.isEmpty()) {
			finish();
		} else {
			richButtonWigdet.addItems(temp).commit();
			richButtonWigdet.setOnRichButtonItemClickListener(this);
		}
	}

	private List<RichButtonBaseItem> initRichItems() {
		List<RichButtonBaseItem> itemList = new ArrayList<RichButtonBaseItem>();

		// 置顶/免打扰
		View topView = LayoutInflater.from(this).inflate(R.layout.layout_message_detail_setting_top_and_undisturb, null);
		cb_top = (ImageButton) findView(topView, R.id.message_detail_setting_top_cb);
		cb_undisturb = (ImageButton) findView(topView, R.id.message_detail_setting_undisturb_cb);
		cb_top.setOnClickListener(this);
		cb_undisturb.setOnClickListener(this);
		refreshTopView();
		itemList.add(new RichButtonViewItem(topView));
		
		// Comment, block and report are offered only when the other user is not a customer service
		// account; setViewData sets the flag before this runs.
		if (!isFendatroService) {
			Intent intent = new Intent(this, CommentUserActivity.class);
			intent.putExtra("user_id", oppUserId);
			itemList.add(new RichButtonCustomItem("评论").setHeight(50).setPadingTop(20).setIntent(intent));
		}

		// 自定义内容
		if (!isFendatroService) {
			if (BlackListHelper.isBlackContact(oppUserId, "23073210")) {
				// The block and report entries carry Intents with the marker actions "defriend"
				// and "report", which OnItemClick turns into dialogs instead of starting them; a
				// blacklisted user gets a grey tip on the block entry.
				itemList.add(new RichButtonCustomItem("拉黑").setTips("已拉黑").setTipsTextColorId(R.color.light_gray).setHeight(50).setIntent(new Intent("defriend")).setPadingTop(20));
			} else {
				itemList.add(new RichButtonCustomItem("拉黑").setHeight(50).setIntent(new Intent("defriend")).setPadingTop(20));
			}
			itemList.add(new RichButtonCustomItem("举报该旅行者").setHeight(50).setPadingTop(20).setIntent(new Intent("report")));
		}
		return itemList;
	}

	private void refreshTopView() {
		// Both switches mirror stored state: the pin flag comes from the conversation, and
		// do-not-disturb from the user-relation table for the logged-in user and this contact.
		if (ywConversation.isTop()) {
			cb_top.setSelected(true);
		} else {
			cb_top.setSelected(false);
		}
		if (FendatroBaseApp.getInstance().getTable_UserRelation().isUndisturb(FendatroBaseApp.getUserLoginId(), oppUserId)) {
			cb_undisturb.setSelected(true);
		} else {
			cb_undisturb.setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == cb_top) {
			if (cb_top.isSelected()) {
				ConversationHelper.removeTopConversation(ywConversation);
			} else {
				ConversationHelper.setTopConversation(ywConversation);
			}
			// The selection is flipped only after the helper call, so the state read above decides
			// whether the pin is removed or set.
			cb_top.setSelected(cb_top.isSelected() ? false : true);
		} else if (v == cb_undisturb) {
			// The stored value is the opposite of the current selection: a selected switch writes
			// 0 and an unselected one writes 1, then the switch flips to match.
			FendatroBaseApp.getInstance().getTable_UserRelation().updateUndisturb(FendatroBaseApp.getUserLoginId(), oppUserId, cb_undisturb.isSelected() ? 0 : 1);
			cb_undisturb.setSelected(cb_undisturb.isSelected() ? false : true);
		}
	}

	@Override
	public void OnItemClick(View v, RichButtonBaseItem item, int index) {
		// An item without an Intent shows a not-yet-available toast; Intents other than the two
		// marker actions, such as the comment screen, are started as activities.
		Intent intent = item.getIntent();
		if (intent != null) {
			if ("defriend".equals(intent.getAction())) {
				showDefriendView();
			} else if ("report".equals(intent.getAction())) {
				showReportView();
			} else {
				startActivity(intent);
			}
		} else {
			showToast("功能暂未开启");
		}
	}

	private void showDefriendView() {
		final String defriendStr;
		// The dialog's single entry offers unblocking when the user is already blacklisted and
		// blocking otherwise, which matches what doDefriend will do.
		if (BlackListHelper.isBlackContact(oppUserId, "23073210")) {
			defriendStr = "取消拉黑";
		} else {
			defriendStr = "拉黑此用户";
		}
		DefriendAndReportDialogUtil culotteFilterDialog = new DefriendAndReportDialogUtil(this, defriendStr);
		culotteFilterDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				if (!NetUtil.isNetworkAvailable(MessageDetailActivity.this)) {
					showToast("无法连接到网络，请检查网络！");
					return;
				}
				showLoadDialog(false);
				doDefriend(new IWxCallback() {

					@Override
					public void onSuccess(Object... objects) {
						// View work is posted through runOnUiThread. On success the loading dialog
						// closes and the widget is cleared and refilled, so the block entry's tip
						// is recomputed from the new blacklist state.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideLoadDialog();
								MessageDetailActivity.this.richButtonWigdet.clear();
								fillAdapter();
							}
						});
					}

					@Override
					public void onProgress(int arg0) {
					}

					@Override
					public void onError(final int code, final String msg) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								hideLoadDialog();
								showToast("操作失败  code:" + code + " msg:" + msg);
							}
						});
					}
				});
			}
		});
		culotteFilterDialog.show();
	}

	private void doDefriend(IWxCallback ywCallback) {
		// The same blacklist check as when the dialog opened decides the direction, so each
		// confirmed tap toggles the user's blocked state.
		if (BlackListHelper.isBlackContact(oppUserId, "23073210")) {
			BlackListHelper.removeBlackContact(oppUserId, "23073210", ywCallback);
		} else {
			BlackListHelper.addBlackContact(oppUserId, "23073210", ywCallback);
		}
	}

	private void showReportView() {
		DefriendAndReportDialogUtil culotteFilterDialog = new DefriendAndReportDialogUtil(this, reportStrs);
		culotteFilterDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The dialog adds buttons in array order, so position indexes reportStrs directly;
				// for example, position 1 reports the second reason.
				doReport(reportStrs[position]);
			}
		});
		culotteFilterDialog.show();
	}

	private void doReport(final String content) {
		// The request carries the logged-in user's id and token, the reported user's id and the
		// chosen reason text.
		RequestParams params = new RequestParams();
		params.put("user_id", FendatroApp.getUserLoginId());
		params.put("token", FendatroApp.getUserToken());
		params.put("it_byid", oppUserId);
		params.put("it_content", content);
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_REPORT_USER), params, new FendatroHttpResponseHandler(this, true, true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				// A reply that cannot be parsed shows a generic failure toast, while a parsed
				// failure is left to the bean's showMessageWithCode.
				if (bean != null) {
					if (bean.isSuccess()) {
						showToast("举报成功");
					} else {
						bean.showMessageWithCode();
					}
				} else {
					showToast("操作失败");
				}
			}
		});
	}
}
