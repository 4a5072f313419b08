/*
 * Shows the guide's service screen: avatar, name, an on/off switch for the service, and one card
 * per setting, each of which opens its own editing screen. setViewData reads the service and guide
 * beans cached in FendatroApp and fills the views. It then shows one loading dialog while two
 * requests run: the modification list, which can mark the note and reception cards as under
 * review, and the price data, which the three service-type cards need before they open. The on/off
 * state is held both in isServiceOpen and in the app-wide service bean, and clicks on setting rows
 * are gated on the app-wide bean. Edit screens report back through onActivityResult under
 * REQUEST_CODE_SER_SETTING, and the back key returns RESULT_OK only when the status was changed
 * here.
 */
package com.fendatro.guide.application.setting.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ModifyListBean;
import com.fendatro.base.bean.ModifyListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.common.CommonHeadTipActivity;
import com.fendatro.base.common.CustomCardView;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.price.ServicePriceBean;
import com.fendatro.base.price.ServicePriceHelper;
import com.fendatro.base.price.ServicePriceItemBean;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

/**
 * 我的丸子 - 丸子服务界面
 * 
 */
public class MyServiceActivity extends BaseActivity implements View.OnClickListener {

	/** 头像ImageView */
	private ImageView headerImageView;
	/** 用户名 */
	private TextView nameTextView;
	/** 价格详情 */
	private LinearLayout priceDetailLayout;
	/** 服务状态TextView */
	private TextView serStatusTextView;
	/** 打开/关闭服务 按钮 */
	private ImageButton serStatusButton;

	/** 徒步向导 */
	private CustomCardView footCardView;
	/** 带车向导 */
	private CustomCardView carCardView;
	/** 接送机 */
	private CustomCardView airplaneCardView;
	/** 备注 */
	private CustomCardView noteCardView;
	/** 退订政策 */
	private CustomCardView refundCardView;
	/** 优先接待 */
	private CustomCardView priorityReceptionCardView;
	/** 暂不接待 */
	private CustomCardView noReceptionCardView;

	/** 用户服务信息Bean */
	private ServiceDetailBean serviceDetailBean = null;

	/** 用户信息Bean */
	private GuideDetailBean guideDetailBean = null;

	/** 服务价格集合Bean */
	private ServicePriceBean servicePriceBean = null;

	/** 服务状态： true 开启状态 */
	private boolean isServiceOpen = false;
	/** 服务状态是否已被修改 */
	private boolean isSerStatusChanged = false;

	/** Activity 跳转Request code */
	private static final int REQUEST_CODE_SER_SETTING = 11;

	/** 备注 */
	private String newNote;
	/** 优先接待 */
	private String newAccept;
	/** 暂不接待 */
	private String newRefuse;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_my_service);
		initTitle(R.string.my_service_activity_price_setting);
	}

	/**
	 * Reads the service and guide beans from the FendatroApp cache; setViewData then decides from
	 * serviceDetailBean alone whether the screen can be shown.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {

		serviceDetailBean = FendatroApp.getServiceDetailBean();
		guideDetailBean = FendatroApp.getUserDetailBean();
	}

	@Override
	public void initView() {

		headerImageView = (ImageView) findViewById(R.id.my_service_activity_header_iv);
		nameTextView = (TextView) findViewById(R.id.my_service_activity_name_tv);
		priceDetailLayout = (LinearLayout) findViewById(R.id.my_service_activity_price_detail_layout);
		serStatusTextView = (TextView) findViewById(R.id.my_service_activity_status_tv);
		serStatusButton = (ImageButton) findViewById(R.id.my_service_activity_status_btn);

		footCardView = (CustomCardView) findViewById(R.id.my_service_activity_foot_card_view);
		carCardView = (CustomCardView) findViewById(R.id.my_service_activity_car_card_view);
		airplaneCardView = (CustomCardView) findViewById(R.id.my_service_activity_airplane_card_view);
		noteCardView = (CustomCardView) findViewById(R.id.my_service_activity_note_card_view);
		refundCardView = (CustomCardView) findViewById(R.id.my_service_activity_refund_card_view);
		priorityReceptionCardView = (CustomCardView) findViewById(R.id.my_service_activity_priority_reception_card_view);
		noReceptionCardView = (CustomCardView) findViewById(R.id.my_service_activity_not_reception_card_view);

		priceDetailLayout.setOnClickListener(this);
		serStatusButton.setOnClickListener(this);

		// All seven cards report clicks to onClick below, which tells them apart by view id.
		footCardView.setOnCardClickListener(this, true);
		carCardView.setOnCardClickListener(this, true);
		airplaneCardView.setOnCardClickListener(this, true);
		noteCardView.setOnCardClickListener(this, true);
		refundCardView.setOnCardClickListener(this, true);
		priorityReceptionCardView.setOnCardClickListener(this, true);
		noReceptionCardView.setOnCardClickListener(this, true);
	}

	@Override
	public void setViewData() {

		// 加载相关数据
		if (serviceDetailBean == null) {
			// 当没有丸子服务详情数据
			showToast("未获取到丸子服务信息");
			// Without service data there is nothing to show, so the screen closes right after the
			// toast.
			finish();

		} else {

			BitmapHelper.getInstance().displayImage(
					FendatroBaseUrl.getPicHeaderUrl(serviceDetailBean
							.getUser_avatar()), headerImageView,
					BitmapHelper.headOptions);
			nameTextView.setText(serviceDetailBean.getUser_name());

			// isServiceOpen starts from the cached bean and is flipped only by a successful
			// request in setServiceStatus.
			isServiceOpen = serviceDetailBean.isServiceValible();

			updateServiceStatusView();
			// Cards are filled before the modification list arrives, so they first show the
			// guide's saved texts; getModifyList then relabels any field that has a pending
			// change.
			setCardViewDatas();

			// A single loading dialog covers both requests below; each request's finish callback
			// calls hideLoadDialog.
			showLoadDialog();
			getModifyList();
			getPriceData();
		}
	}

	/**
	 * 填充CardView数据
	 */
	private void setCardViewDatas() {

		// The three service-type cards have fixed icons and titles; their prices are only read
		// from servicePriceBean when a card is opened.
		footCardView.setCardViewData(R.drawable.ser_type_walk, "徒步向导");

		carCardView.setCardViewData(R.drawable.ser_type_car, "带车向导");

		airplaneCardView.setCardViewData(R.drawable.ser_type_pick, "接送机");

		// On the first call the pending texts are still null, so each one is seeded from the
		// guide's saved value and the card keeps its plain title; if a text is already set, the
		// card is drawn in its under-review form instead. Example: newNote null and gd_note
		// holding the saved note gives newNote equal to that note and the title 备注.
		if (AbStrUtil.isEmpty(newNote)) {
			newNote = guideDetailBean.getGd_note();
			noteCardView.setCardViewData(R.drawable.my_ser_note, "备注",
					"我对费用和服务的其他说明");
		} else {
			CheckNote();
		}

		// The subtitle is the cached refund text, the same call onActivityResult repeats after the
		// refund screen returns.
		refundCardView.setCardViewData(R.drawable.my_ser_to_unsubscribe_from_policy, 
				"退订政策", serviceDetailBean.getRefundStr());

		if (AbStrUtil.isEmpty(newAccept)) {
			newAccept = guideDetailBean.getGd_accept();
			priorityReceptionCardView.setCardViewData(
					R.drawable.my_ser_priority_reception, "优先接待",
					"我愿意优先接待的人");
		} else {
			CheckPriorityReception();
		}

		if (AbStrUtil.isEmpty(newRefuse)) {
			newRefuse = guideDetailBean.getGd_refuse();
			noReceptionCardView.setCardViewData(R.drawable.my_ser_not_receiving,
					"暂不接待", "我暂时不愿意接待的人");
		} else {
			CheckNoReception();
		}
	}

	@Override
	public void onBackPressed() {

		// Without a status change no result is set, so the caller receives Activity's default
		// RESULT_CANCELED.
		if (isSerStatusChanged) {
			// 如果服务状态已改动
			this.setResult(RESULT_OK);
		}

		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_SER_SETTING) {
			// 从其他 界面 跳回 刷新 对应的设置项

			if (resultCode == RESULT_OK) {

				if (data != null) {

					// The type code matches what onClick put in the launching Intent: 1 note, 2
					// priority reception, 3 no reception. The returned text becomes the pending
					// value, is written into the cached guide bean, and the card switches to its
					// under-review title; any other code, including the default 0, changes
					// nothing.
					int resultType = data.getIntExtra("MySerTypeSettingActivity.INTENT_KEY_SER_TYPE", 0);
					if (resultType == 1) {
						// 备注
						newNote = data.getStringExtra("MySerTypeSettingActivity.INTENT_KEY_SER_TXT");
						guideDetailBean.setGd_note(newNote);
						CheckNote();
						
					} else if (resultType == 2) {
						// 优先接待
						newAccept = data.getStringExtra("MySerTypeSettingActivity.INTENT_KEY_SER_TXT");
						guideDetailBean.setGd_accept(newAccept);
						CheckPriorityReception();
						
					} else if (resultType == 3) {
						// 暂不接待
						newRefuse = data.getStringExtra("MySerTypeSettingActivity.INTENT_KEY_SER_TXT");
						guideDetailBean.setGd_refuse(newRefuse);
						CheckNoReception();
					}
					

				} else {
					 // An OK result with no Intent only reloads the refund text from the cached
					 // service bean; the refund screen is the one launched without extras.
					 refundCardView.setCardViewData(R.drawable.my_ser_to_unsubscribe_from_policy, 
							 "退订政策", serviceDetailBean.getRefundStr());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Checks the app-wide bean rather than isServiceOpen; setServiceStatus keeps the two in
		// step. While the service is off, only the price-detail row and the switch respond, and
		// every other row shows a toast and stops.
		if (!isSerStatusOpen()
				&& v.getId() != R.id.my_service_activity_price_detail_layout
				&& v.getId() != R.id.my_service_activity_status_btn) {
			// 打开服务状态 或查看月价格详情 可以点击，其他有关设置项不能点击
			showToast("请先开启丸子服务");

			return;
		}

		// Stays null for the switch and for unknown ids, so those branches start no activity.
		Intent intent = null;

		switch (v.getId()) {
		case R.id.my_service_activity_price_detail_layout:
			// 跳转月价格详情界面
			intent = new Intent(MyServiceActivity.this,
					CommonHeadTipActivity.class);
			intent.putExtra(
					"CommonHeadTipActivity.INTENT_KEY_FRAGMENT_TYPE",
					4132);
			break;
			
		case R.id.my_service_activity_status_btn:
			// 打开/关闭服务状态
			showDialogToChangeServiceStatus();
			break;

		case R.id.my_service_activity_foot_card_view:
			if (servicePriceBean == null) {
				showToast("服务报价数据异常！");
				return;
			}
			intent = new Intent(this, MySerCountSettingActivity.class);
			intent.putExtra("activity_title", "徒步向导");
			// Each price map is keyed by an integer item type. A type that servicePriceBean lacks
			// is replaced by a new ServicePriceItemBean built with that same type, so the setting
			// screen always receives every key for the card. The walk card sends one entry, key 1.
			TreeMap<Integer, ServicePriceItemBean> mapWalk = new TreeMap<Integer, ServicePriceItemBean>();
			mapWalk.put(1, servicePriceBean.getWalkItem() == null ? new ServicePriceItemBean(1)
							: servicePriceBean.getWalkItem());
			intent.putExtra("INTENT_KEY_SERVICE_PRICE_MAP", mapWalk);
			break;

		case R.id.my_service_activity_car_card_view:
			if (servicePriceBean == null) {
				showToast("服务报价数据异常！");
				return;
			}
			intent = new Intent(this, MySerCountSettingActivity.class);
			intent.putExtra("activity_title", "带车向导");
			
			// The car card sends keys 2, 5 and 6 from getWalkCar5Item, getWalkCar7Item and
			// getWalkCar9Item; the TreeMap keeps them in ascending key order.
			TreeMap<Integer, ServicePriceItemBean> mapCar = new TreeMap<Integer, ServicePriceItemBean>();
			mapCar.put(2, servicePriceBean.getWalkCar5Item() == null ? new ServicePriceItemBean(2)
							: servicePriceBean.getWalkCar5Item());
			mapCar.put(5, servicePriceBean.getWalkCar7Item() == null ? new ServicePriceItemBean(5)
							: servicePriceBean.getWalkCar7Item());
			mapCar.put(6, servicePriceBean.getWalkCar9Item() == null ? new ServicePriceItemBean(6)
							: servicePriceBean.getWalkCar9Item());
			intent.putExtra("INTENT_KEY_SERVICE_PRICE_MAP", mapCar);
			break;

		case R.id.my_service_activity_airplane_card_view:
			if (servicePriceBean == null) {
				showToast("服务报价数据异常！");
				return;
			}
			intent = new Intent(this, MySerCountSettingActivity.class);
			intent.putExtra("activity_title", "接送机");
			
			// The pickup card sends four entries, keys 3, 4, 7 and 8, filled the same way.
			TreeMap<Integer, ServicePriceItemBean> mapAirplane = new TreeMap<Integer, ServicePriceItemBean>();
			mapAirplane.put(3, servicePriceBean.getPickItem() == null ? new ServicePriceItemBean(3)
					 		: servicePriceBean.getPickItem());
			mapAirplane.put(4, servicePriceBean.getPickCar5Item() == null ? new ServicePriceItemBean(4)
							: servicePriceBean.getPickCar5Item());
			mapAirplane.put(7, servicePriceBean.getPickCar7Item() == null ? new ServicePriceItemBean(7)
							: servicePriceBean.getPickCar7Item());
			mapAirplane.put(8, servicePriceBean.getPickCar9Item() == null ? new ServicePriceItemBean(8)
							: servicePriceBean.getPickCar9Item());
			intent.putExtra("INTENT_KEY_SERVICE_PRICE_MAP", mapAirplane);
			break;

		case R.id.my_service_activity_note_card_view:
			// 备注
			intent = new Intent(this, MySerTypeSettingActivity.class);
			// The current pending text is passed with type 1; onActivityResult uses the type
			// returned with the result to choose which card to update.
			intent.putExtra("MySerTypeSettingActivity.INTENT_KEY_SER_TYPE", 1);
			intent.putExtra("MySerTypeSettingActivity.INTENT_KEY_SER_TXT", newNote);
			
			break;

		case R.id.my_service_activity_refund_card_view:
			// 退订政策
			intent = new Intent(this, MySerRefundSettingActivity.class);
			break;

		case R.id.my_service_activity_priority_reception_card_view:
			// 优先接待
			intent = new Intent(this, MySerTypeSettingActivity.class);
			intent.putExtra("MySerTypeSettingActivity.INTENT_KEY_SER_TYPE", 2);
			intent.putExtra("MySerTypeSettingActivity.INTENT_KEY_SER_TXT", newAccept);
			
			break;

		case R.id.my_service_activity_not_reception_card_view:
			// 暂不接待
			intent = new Intent(this, MySerTypeSettingActivity.class);
			intent.putExtra("MySerTypeSettingActivity.INTENT_KEY_SER_TYPE", 3);
			intent.putExtra("MySerTypeSettingActivity.INTENT_KEY_SER_TXT", newRefuse);

			break;

		default:
			break;
		}

		// Every launch shares REQUEST_CODE_SER_SETTING; onActivityResult tells them apart by the
		// returned type extra or by a missing Intent.
		if (intent != null) {
			startActivityForResult(intent, REQUEST_CODE_SER_SETTING);
		}
	}

	/**
	 * 判断 丸子服务状态是否为开启状态 true 为开启状态，可进入相应设置界面
	 * 
	 * @return
	 */
	private boolean isSerStatusOpen() {

		// Reads FendatroApp at call time, so it reflects the status stored by the last successful
		// setServiceStatus.
		return FendatroApp.getServiceDetailBean().isServiceValible();
	}

	/**
	 * 根据丸子服务的当前状态 更新UI
	 * 
	 */
	private void updateServiceStatusView() {

		// The status text and the button's selected state are both set from isServiceOpen.
		if (isServiceOpen) {
			// 开启状态
			serStatusTextView.setText(R.string.my_service_activity_status_open);
			serStatusButton.setSelected(true);
		} else {
			// 关闭状态
			serStatusTextView.setText(R.string.my_service_activity_status_close);
			serStatusButton.setSelected(false);
		}
	}

	/**
	 * 显示 修改丸子服务状态的Dialog
	 * 
	 */
	private void showDialogToChangeServiceStatus() {

		// The prompt offers the opposite of the current state, and only the confirm button sends
		// the request.
		String dialogText;
		if (isServiceOpen) {
			dialogText = "您确定要关闭您的丸子服务吗？";
		} else {

			dialogText = "您确定要开启您的丸子服务吗？";
		}

		FendatroCustomDialog dialog = new FendatroCustomDialog(this);
		dialog.setMessageText(dialogText)
				.setTitleText("提示")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setServiceStatus();
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		dialog.show();

	}

	/**
	 * 修改 服务状态 - 打开/关闭 进行网络请求
	 * 
	 */
	private void setServiceStatus() {

		// The code sent is 2 when the service is open and 1 when it is closed; on success the same
		// value is stored in the app-wide bean as the new status.
		final int status;
		if (isServiceOpen) {
			// 开启状态，
			status = 2;
		} else {

			status = 1;
		}

		final int changedStatus = status;
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_STATUS),
						FendatroParams.setServiceStatusParams(status),
						new FendatroHttpResponseHandler(this, true, true) {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

								super.onSuccess(statusCode, headers, responseBody);
								ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(
										responseBody, ResultOnlyBean.class);
								if (resultOnlyBean != null) {
									if(resultOnlyBean.isSuccess()) {
										
										// State changes only on a server-confirmed success;
										// isSerStatusChanged makes onBackPressed return RESULT_OK.
										isServiceOpen = !isServiceOpen;
										isSerStatusChanged = true;
										// Keeps the app-wide bean in step with the local flag.
										// isSerStatusOpen reads FendatroApp, so without this the
										// setting rows would stay locked or unlocked against what
										// the button shows.
										FendatroApp.getServiceDetailBean().setSer_status(changedStatus);
										updateServiceStatusView();

										showToast(isServiceOpen ? "服务开启成功！"
												: "服务关闭成功！");
									} else {
										resultOnlyBean.showMessageWithCode();
									}

								} else {

									// A response that cannot be parsed leaves every status value
									// unchanged.
									showToast(!isServiceOpen ? "服务开启失败！" : "服务关闭失败！ code:1201");
								}
							}
						});
	}

	/**
	 * 显示备注的审核中状态
	 */
	private void CheckNote() {
		// Each Check method only relabels its card with the under-review title; the pending text
		// itself is not displayed.
		noteCardView.setCardViewData(R.drawable.my_ser_note, "备注（审核中）", "我对费用和服务的其他说明");
	}
	
	/**
	 * 显示优先接待的审核中状态
	 */
	private void CheckPriorityReception() {
		priorityReceptionCardView.setCardViewData(R.drawable.my_ser_priority_reception, 
				"优先接待（审核中）", "我愿意优先接待的人");
	}
	
	/**
	 * 显示暂不接待的审核中状态
	 */
	private void CheckNoReception() {
		noReceptionCardView.setCardViewData(R.drawable.my_ser_not_receiving, "暂不接待（审核中）", "我暂时不接待的人");
	}
	
	
	/**
	 * 获取修改列表
	 */
	private void getModifyList() {

		HttpManager.post(this, 
				FendatroUrl.getFullUrl(FendatroUrl.URL_MODIFY_GET_LIST),
				FendatroParams.getIdTokenParams(),
				new FendatroHttpResponseHandler(this, true, false) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						super.onSuccess(statusCode, headers, responseBody);

						ModifyListBean modifyListBean = (ModifyListBean) FendatroParse
								.getParseObjectListBean(responseBody, ModifyListBean.class);

						if (modifyListBean != null) {

							if (modifyListBean.isSuccess()) {
								
								// A success with count 0, a null list or an empty list leaves the
								// cards as setCardViewDatas drew them.
								if (modifyListBean.getCount() > 0) {

									List<ModifyListItemBean> items = modifyListBean.getResult();

									if (items != null && items.size() > 0) {
										
										// Each entry names a field and its new value. Entries for
										// ser_note, gd_accept and gd_refuse replace the matching
										// pending text and switch that card to under review; other
										// fields are ignored.
										for(ModifyListItemBean item: items) {
											
											if("ser_note".equals(item.getMdf_field())) {
												newNote = item.getMdf_new();
												CheckNote();
												
											} else if("gd_accept".equals(item.getMdf_field())) {
												newAccept = item.getMdf_new();
												CheckPriorityReception();
												
											} else if("gd_refuse".equals(item.getMdf_field())) {
												newRefuse = item.getMdf_new();
												CheckNoReception();
											}
										}
									}
								}
							} else {

								modifyListBean.showMessageWithCode();
							}
						}
					}

					@Override
					public void onFinish() {

						super.onFinish();
						// Closes the loading dialog opened in setViewData.
						hideLoadDialog();
					}
				});
	}

	/**
	 * 获取服务报价数据 --> ServicePriceBean
	 * 
	 */
	public void getPriceData() {
		
		// Loads prices for the logged-in user and the service's area. Until this succeeds,
		// servicePriceBean stays null and the three service-type cards only show an error toast.
		ServicePriceHelper.getServicePrice(this, FendatroApp.getUserLoginId(),
				FendatroApp.getServiceDetailBean().getArea_id(), new IDataCallback() {

			@Override
			public void onSuccess(Object... responses) {
				
				if (responses != null) {

					// The first response is taken as the price bean and is also stored app-wide.
					servicePriceBean = (ServicePriceBean) responses[0];
					
					FendatroApp.setServicePriceBean(servicePriceBean);
				}
			}
			
			@Override
			public void onFinish(NetErrorBean errorBean) {

				super.onFinish(errorBean);

				// A failure surfaces only as a toast with the error message, and the loading
				// dialog is hidden in either case.
				if (!errorBean.isSucceed()) {
					showToast(errorBean.getErrMessge());
				}
				
				hideLoadDialog();
			}
		});
	}

}
