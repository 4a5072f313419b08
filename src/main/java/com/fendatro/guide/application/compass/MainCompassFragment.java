/*
 * Builds the guide tab, a rich-button menu of three entries: usage guide, price details and
 * customer service. A click opens the entry's intent only for a logged-in user, and otherwise asks
 * the user to log in first. On resume, and on each system notice event, it counts unread notices
 * of type 9 in the local database and shows that number on one menu entry.
 */
package com.fendatro.guide.application.compass;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnotra.librichbutton.RichButtonBaseItem;
import com.dalnotra.librichbutton.RichButtonCustomItem;
import com.dalnotra.librichbutton.RichButtonWigdet;
import com.fendatro.base.FendatroTabFragment;
import com.fendatro.base.common.CommonHeadTipActivity;
import com.fendatro.base.compass.CompassUseFendatroActivity;
import com.fendatro.base.message.bean.SystemNoticeItem;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.order.customservice.ContactServiceActivity;

public class MainCompassFragment extends FendatroTabFragment {

	private RichButtonWigdet richButtonWigdet;

	public static final MainCompassFragment newInstance() {
		final MainCompassFragment f = new MainCompassFragment();
		return f;
	}

	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_main_tab_compass;
	}

	@Override
	protected void initView(View rootView) {
		richButtonWigdet = (RichButtonWigdet) rootView.findViewById(R.id.fragment_main_tab_compass_richbutton);
		((TextView) findView(R.id.tv_title_middle)).setText("指南");
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {

		// The items are added in this order and commit is called once at the end of the chain. The
		// price-detail intent carries 0x1024 as the fragment type for CommonHeadTipActivity.
		richButtonWigdet.addItem(new RichButtonCustomItem(R.drawable.compass_main_guide_to_the_use, 50, "丸子地球使用指南")
				.setPadingTop(20).setIntent(new Intent(getActivity(), CompassUseFendatroActivity.class)))
				.addItem(new RichButtonCustomItem(R.drawable.compass_main_price_detail, 50, "价格详情")
						.setPadingTop(20)
						.setIntent(
								new Intent(getActivity(), CommonHeadTipActivity.class).putExtra(
										"CommonHeadTipActivity.INTENT_KEY_FRAGMENT_TYPE", 0x1024))).addItem(
						new RichButtonCustomItem(R.drawable.compass_main_customer_service, 50, "联系客服").setPadingTop(20)
								.setIntent(new Intent(getActivity(), ContactServiceActivity.class))).commit();

		richButtonWigdet.setOnRichButtonItemClickListener(new RichButtonWigdet.OnRichButtonItemClickListener() {

			@Override
			public void OnItemClick(View v, RichButtonBaseItem item, int position) {
				// An item without an intent counts as a feature not yet open, and a toast is shown
				// instead of navigation.
				Intent intent = item.getIntent();
				if (intent == null) {
					showToast("此功能暂未开启");
				} else {
					// Without a login the chosen screen is not opened; the dialog's button only
					// starts the login screen.
					if (!FendatroApp.isLogin()) {
						showAlertDialog1("", "您还未登录，请先登录!", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								FendatroApp.getInstance().startLoginScreen();
								dialog.dismiss();
							}
						});
					} else {
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshSysMessageNum();
	}

	private void refreshSysMessageNum() {
		// The count is read for the current login id and notice type 9 from the app's notice
		// database.
		int unreadMessageNum = FendatroApp.getInstance().getDb_Notice()
				.getSystemNoticeUnReadNumByType(FendatroApp.getUserLoginId(), 9);
		refreshSysMessageNum(unreadMessageNum);
	}

	private void refreshSysMessageNum(int num) {
		if (richButtonWigdet != null) {
			// The badge is set only when the item at position 3 exists and is a custom item.
			// commit is called again so the changed number is applied.
			RichButtonBaseItem rbItem = richButtonWigdet.childAtPostion(3);
			if (rbItem != null && rbItem instanceof RichButtonCustomItem) {
				((RichButtonCustomItem) rbItem).setNum(num);
				richButtonWigdet.commit();
			}
		}
	}

	/**
	 * The event's own contents are ignored; any system notice event triggers a fresh count from
	 * the database.
	 */
	public void onEventMainThread(SystemNoticeItem event) {
		refreshSysMessageNum();
	}

}
