/*
 * Contact-service screen built as a rich-button list. Its first item is a tips header, followed by
 * entries for posting a request, calling, chatting with service accounts and a bottom image,
 * chosen by the screen type in the intent and by which app is running. As the list scrolls, the
 * header's offset drives the fade of the title bar's background and text. Tapping an entry shows a
 * not-enabled toast, opens the phone dialog, sends the user to login, or starts the entry's
 * intent. Subclasses supply the login and chat activity classes and may supply the post-request
 * intent.
 */
package com.fendatro.base.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.librichbutton.RichButtonBaseItem;
import com.dalnotra.librichbutton.RichButtonCustomItem;
import com.dalnotra.librichbutton.RichButtonViewItem;
import com.dalnotra.librichbutton.RichButtonWigdet;
import com.dalnotra.util.AbViewUtil;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.message.BaseChatActivity;
import com.fendatro.base.utils.CallPhoneUtils;
import com.fendatro.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 丸子服务中心
 * 
 */
public abstract class BaseContactServiceActivity extends FendatroBaseActivity implements RichButtonWigdet.OnRichButtonItemClickListener {
	/**
	 * Intent extra key holding a ContactServiceTYPE, read in initData.
	 */
	public static final String INTENT_KEY_CONTACTSERVICE_TYPE = "ContactServiceActivity.INTENT_KEY_CONTACTSERVICE_TYPE";
	// 控件
	private View view_title;
	private TextView tv_title;
	private View headView = null;
	private Drawable bg_title = null;
	private RichButtonWigdet richButtonWigdet;
	// 变量
	private int minHeight = 0;
	private int maxHeight = 0;
	private ContactServiceTYPE contactServiceTYPE = ContactServiceTYPE.cunstom;
	/**
	 * Fade distance in pixels: the title reaches full opacity once the header moves this far past
	 * minHeight.
	 */
	private int spaceHeight = 80;

	/**
	 * Screen variants that select the item set in initItems; any value outside the two typed
	 * branches gets the default set.
	 */
	public enum ContactServiceTYPE {
		guide, theme, cunstom
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_contact_service);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Without the extra this becomes null, so neither typed branch in initItems matches and
		// the default item set is built.
		contactServiceTYPE = (ContactServiceTYPE) getIntent().getSerializableExtra(INTENT_KEY_CONTACTSERVICE_TYPE);
		// 颜色渐变
		bg_title = new ColorDrawable(getResources().getColor(R.color.title_color));
	}

	@Override
	public void initView() {
		view_title = findView(R.id.activity_contact_service_title_ll);
		tv_title = (TextView) findView(R.id.activity_contact_service_title_tv);
		findView(R.id.activity_contact_service_title_back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 列表
		richButtonWigdet = (RichButtonWigdet) ViewFinder.findViewById(this, R.id.contact_fendatro_service_richbuttonwigdet);
	}

	@Override
	public void setViewData() {
		// initItems creates headView as a side effect, so this call must stay before the listeners
		// below that read it.
		richButtonWigdet.addItems(initItems()).commit();
		richButtonWigdet.setOnRichButtonItemClickListener(this);
		richButtonWigdet.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The header sits inside a LinearLayout parent whose top goes negative as the list
				// scrolls up. No update happens while the header has no parent.
				if (headView.getParent() != null) {
					LinearLayout parent = (LinearLayout) headView.getParent();
					int headTop = -parent.getTop();
					updateHeadView(headTop);
				}
			}
		});
		headView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// One-shot measurement before the first draw, since heights are 0 until layout.
				headView.getViewTreeObserver().removeOnPreDrawListener(this);
				initHeadView();
				return false;
			}
		});
		// This runs before measurement, when both bounds are 0. An offset of 0 then falls in the
		// middle branch and yields alpha 0, so the title starts transparent.
		updateHeadView(0);
	}

	private void initHeadView() {
		int heightTitle = view_title.getHeight();
		int heightHead = headView.getHeight();
		// maxHeight minus minHeight always equals spaceHeight, which is why updateHeadView divides
		// by spaceHeight.
		minHeight = heightHead - heightTitle - spaceHeight;
		maxHeight = heightHead - heightTitle;
	}

	private void updateHeadView(int headTop) {
		float curAlpha = 0;
		if (headTop < minHeight) {
			curAlpha = 0;
		} else if (headTop >= minHeight && headTop <= maxHeight) {
			// For example, an offset 40 past minHeight gives 40*255/80 = 127.5. That is cast to
			// 127 for the background, and the title text gets 127.5/255 = 0.5 opacity.
			curAlpha = (headTop - minHeight) * 255.0f / spaceHeight;
		} else {
			curAlpha = 255;
		}
		bg_title.setAlpha((int) curAlpha);
		view_title.setBackgroundDrawable(bg_title);
		AbViewUtil.setViewAlpha(tv_title, curAlpha / 255);
	}

	private List<RichButtonBaseItem> initItems() {
		List<RichButtonBaseItem> itemList = new ArrayList<RichButtonBaseItem>();
		headView = LayoutInflater.from(this).inflate(R.layout.item_contact_service_head, null);
		// The tips image keeps its layout default in the tourist app and is swapped in the guide
		// app. The two typed branches below replace it again.
		ImageView iv_tips = (ImageView) findView(headView, R.id.activity_contact_service_head_tips_iv);
		if (FendatroBaseApp.getInstance().isGuideApp()) {
			iv_tips.setImageResource(R.drawable.ic_activity_contact_service_head_tips_guide);
		}

		// 头部view
		itemList.add(new RichButtonViewItem(headView).setClickable(false));

		// The guide type takes this branch only when the package name contains the tourist package
		// prefix, whereas the theme branch asks the app object.
		if (contactServiceTYPE == ContactServiceTYPE.guide && this.getPackageName().contains("com.fendatro.tourist")) {
			// 丸子发现
			iv_tips.setImageResource(R.drawable.ic_activity_contact_service_head_tips_tourist_discover);
			// 服务号--我们帮您预定
			itemList.add(new RichButtonCustomItem(R.drawable.ic_contact_service_post_request, 70, "我们帮您预订").setSummary(getString(R.string.post_request_head_tips))
					.setIntent(requestPostRequestActivityIntent()).setPadingTop(20));

			// The "call_phone" action is a marker checked in OnItemClick to open the phone dialog
			// instead of starting an activity.
			itemList.add(new RichButtonCustomItem(R.drawable.ic_contact_service_call_us, 50,
					getString(R.string.contact_service_activity_call_us)).setSummary("09:00-22:00")
					.setIntent(new Intent("call_phone")).setPadingTop(20));
			// 下方大图
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.img_common_bottom);
			itemList.add(new RichButtonViewItem(iv).setClickable(false));
		} else if (contactServiceTYPE == ContactServiceTYPE.theme && FendatroBaseApp.getInstance().isTouristApp()) {
			// 主题定制
			iv_tips.setImageResource(R.drawable.ic_activity_contact_service_head_tips_tourist_theme);
			// 定制需求
			itemList.add(new RichButtonCustomItem(R.drawable.ic_contact_service_post_request, 70, "提交我的需求").setIntent(
					requestPostRequestActivityIntent()).setPadingTop(20));

			// 总服务号
			itemList.add(new RichButtonCustomItem(R.drawable.ic_contact_service_call_us, 50,
					getString(R.string.contact_service_activity_call_us)).setSummary("09:00-22:00")
					.setIntent(new Intent("call_phone")).setPadingTop(20));
			// 下方大图
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.img_common_bottom);
			itemList.add(new RichButtonViewItem(iv).setClickable(false));
		} else {
			// Default set: the fast request entry only in the tourist package, then the phone
			// entry. Next come either pre-sales and after-sales chat entries (tourist app) or a
			// single guide service chat, then the bottom image.
			if (getPackageName().contains("com.fendatro.tourist")) {
				itemList.add(new RichButtonCustomItem(R.drawable.ic_contact_service_post_request, 70, getString(R.string.contact_service_activity_post_request_fast))
						.setSummary(getString(R.string.post_request_head_tips)).setIntent(requestPostRequestActivityIntent()).setPadingTop(20));
			}
			itemList.add(new RichButtonCustomItem(R.drawable.ic_contact_service_call_us, 50,
					getString(R.string.contact_service_activity_call_us)).setSummary("09:00-22:00")
					.setIntent(new Intent("call_phone")).setPadingTop(20));
			if (FendatroBaseApp.getInstance().isTouristApp()) {
				itemList.add(new RichButtonCustomItem(R.drawable.service_head01, 50,
						getString(R.string.contact_service_activity_tourist_sales_pre),
						getString(R.string.contact_service_activity_tourist_sales_pre_tips)).setSummary("09:00-18:00")
						.setIntent(getServiceIntent("543cdc530131e")).setPadingTop(20).setShowLine(true));
				itemList.add(new RichButtonCustomItem(R.drawable.service_head02, 50,
						getString(R.string.contact_service_activity_tourist_sales_after),
						getString(R.string.contact_service_activity_tourist_sales_after_tips)).setSummary("09:00-18:00")
						.setIntent(getServiceIntent("543cdd3a3962e")));
			} else {
				itemList.add(new RichButtonCustomItem(R.drawable.service_head03, 50,
						getString(R.string.contact_service_activity_guide_service_name),
						getString(R.string.contact_service_activity_guide_service_tips)).setSummary("09:00-18:00")
						.setIntent(getServiceIntent("543cdb5b72faa")).setPadingTop(20));
			}
			// 下方大图
			ImageView iv = new ImageView(this);
			iv.setImageResource(R.drawable.img_common_bottom);
			itemList.add(new RichButtonViewItem(iv).setClickable(false));
		}
		return itemList;
	}

	private Intent getServiceIntent(String service_id) {
		// Opens the subclass chat activity with the given service account as the chat partner.
		Intent intent = new Intent(this, requestMessageChatActivityClass());
		intent.putExtra("user_id", service_id);
		intent.putExtra("opp_app_key", "YOUR_OPP_APP_KEY");
		return intent;
	}

	@Override
	public void OnItemClick(View v, RichButtonBaseItem item, int position) {
		Intent intent = item.getIntent();
		// Entries without an intent only show a toast, for example request entries while
		// requestPostRequestActivityIntent returns null.
		if (intent == null) {
			showToast("此功能暂未开启");
		} else {
			if ("call_phone".equals(intent.getAction())) {
				// 打电话
				CallPhoneUtils.newInstance().showPhoneDialog(this);
			} else {

				// Without a login, the login activity opens and the entry's intent is dropped.
				if (!FendatroBaseApp.isLogin()) {
					startActivity(new Intent(this, requestLoginActivityClass()));
				} else {
					startActivity(intent);
				}
			}
		}
	}

	// 请求开启请求Intent
	protected Intent requestPostRequestActivityIntent() {
		// The default null makes request entries show the not-enabled toast unless a subclass
		// overrides this.
		return null;
	}

	// 子类开启登录Activity
	protected abstract Class<? extends Activity> requestLoginActivityClass();

	// 子类请求开启与客服对话的Activity
	protected abstract Class<? extends BaseChatActivity> requestMessageChatActivityClass();
}
