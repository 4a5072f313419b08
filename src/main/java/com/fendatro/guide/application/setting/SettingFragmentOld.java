/*
 * Shows the settings tab: a grid of entries and three top items that open other screens. Some
 * screens need data cached in FendatroApp, in four sets: user info, guide detail, service detail
 * and album list. A click on such an entry first fetches the missing set and then repeats the
 * click. On start, getDataFromServer fetches one missing set at a time, and each request's
 * onFinish calls it again. The refresh button chains all four requests in that order. Both chains
 * share one loading dialog, which is closed at the end or on any failure.
 */
package com.fendatro.guide.application.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.FendatroTabFragment;
import com.fendatro.base.bean.BaseBean;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.bean.GuideDetailBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.bean.UserInfoBean;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.identification.FendatroIdentificationActivity;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.setting.ContactSettingActivity;
import com.fendatro.base.setting.PhotoSettingActivity;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.calendar.ViewCalendarActivity;
import com.fendatro.guide.application.comment.CommentListTwoRowActivity;
import com.fendatro.guide.application.recommend.MyRecommendActivity;
import com.fendatro.guide.application.setting.adapter.SettingAdapterOld;
import com.fendatro.guide.application.setting.album.AlbumListActivity;
import com.fendatro.guide.application.setting.album.AlbumPhotoActivity;
import com.fendatro.guide.application.setting.purse.PurseActivity2;
import com.fendatro.guide.application.setting.service.MySerCountSettingActivity;
import com.fendatro.guide.application.setting.service.MyServiceActivity;
import com.fendatro.guide.application.setting.video.MyVideoActivity;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class SettingFragmentOld extends FendatroTabFragment implements View.OnClickListener {

	/**
	 * Action string for the local broadcast this fragment listens for; the receiver is registered
	 * in setViewData and unregistered in onDestroy.
	 */
	public static final String BROADCAST_ACTION_REFRESH_INFO = "SettingFragment2.BROADCAST_ACTION_REFRESH_INFO";

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. With 11, a RESULT_OK
	 * return from SettingActivity sends the app to the login screen. With 12, a RESULT_OK return
	 * from MyServiceActivity redraws the service item.
	 */
	private static final int REQUEST_CODE_SETTING_LOGOUT_ACTIVITY = 11;
	private static final int REQUEST_CODE_SETTING_SERVICE_ACTIVITY = 12;
	
	/**
	 * These codes mark the two PhotoSettingActivity launches. With 15 the returned photo is
	 * written to the service bean, and with 16 to the guide detail bean.
	 */
	private static final int REQUEST_CODE_CERTIFY_PHOTO_SETTING = 15;
	private static final int REQUEST_CODE_LICENSE_PHOTO_SETTING = 16;

	private LinearLayout topLayout;
	private TextView homepageItem;
	private TextView serverItem;
	private TextView purseItem;
	private GridView gridView;

	/**
	 * Grid entries as string resource ids, in display order. A clicked item's id is the value
	 * onGridviewItemClick switches on, so adding an entry needs both an element here and a case
	 * there.
	 */
	private final Integer[] mineArray = new Integer[] {
			R.string.mine_fragment_my_calendar, R.string.mine_fragment_recommend,
			R.string.mine_fragment_my_video, R.string.mine_fragment_fee_setting, R.string.mine_fragment_my_comments,
			R.string.mine_fragment_contact_method, R.string.mine_fragment_my_info,
			R.string.mine_fragment_my_voice, R.string.mine_fragment_my_car, R.string.mine_fragment_fendatro_card,
			R.string.mine_fragment_my_certify_photo, R.string.mine_fragment_my_album,
			R.string.mine_fragment_my_customer, R.string.mine_fragment_my_license, R.string.mine_fragment_setting,
	};

	/**
	 * Shared by the startup and refresh chains; showLoadingDialog reuses it while it is showing,
	 * and dismissLoadingDialog sets it back to null.
	 */
	private FendatroLoadDialog loadingDialog;
	private SettingAdapterOld settingAdapter;

	public static final SettingFragmentOld newInstance() {
		return new SettingFragmentOld();
	}

	
	@Override
	protected int requestLayoutId() {
		return R.layout.fragment_setting;
	}

	@Override
	protected void initView(View rootView) {
		topLayout = (LinearLayout) rootView.findViewById(R.id.setting_fragment_top_layout);
		homepageItem = (TextView) rootView.findViewById(R.id.setting_fragment_homepage_item);
		serverItem = (TextView) rootView.findViewById(R.id.setting_fragment_server_item);
		purseItem = (TextView) rootView.findViewById(R.id.setting_fragment_purse_item);
		gridView = (GridView) rootView.findViewById(R.id.setting_fragment_gv);

		TextView titleTv = (TextView) findView(R.id.tv_title_middle);
		titleTv.setText("设置");
		// The refresh button requests all four data sets again in order, even when they are
		// already cached.
		findView(R.id.fragment_setting_refresh_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
	}

	@Override
	protected void setViewData(Bundle savedInstanceState) {
		
		homepageItem.setOnClickListener(this);
		serverItem.setOnClickListener(this);
		purseItem.setOnClickListener(this);

		settingAdapter = new SettingAdapterOld(getActivity(), Arrays.asList(mineArray));
		gridView.setAdapter(settingAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter item is cast back to Integer; it is the string resource id from
				// mineArray at that position.
				onGridviewItemClick((Integer) settingAdapter.getItem(position));
			}
		});

		// The service item is first drawn from whatever service bean is already cached, then
		// getDataFromServer loads what is missing. The service request redraws the item once it
		// succeeds.
		setMyServerViewStatus();
		getDataFromServer();

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshViewBroadcastReceiver,
				refreshIntentFilter);
	}

	/**
	 * These fields are initialised when the fragment is constructed, so they exist before
	 * setViewData registers the receiver.
	 */
	private IntentFilter refreshIntentFilter = new IntentFilter(BROADCAST_ACTION_REFRESH_INFO);
	private BroadcastReceiver refreshViewBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	private boolean isRefresh = false;

	@Override
	public void onDestroy() {
		// Unregistering here pairs with the registration in setViewData.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshViewBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Starts at most one request per call, checking the sets in a fixed order: user info, guide
	 * detail, service detail, album list. Each request started here runs in chain mode, and its
	 * onFinish calls this method again, so the sets load one after another. Once all four are
	 * cached, the call closes the dialog. Example: with only user info cached, three requests run,
	 * and the fourth call closes the dialog.
	 */
	private void getDataFromServer() {
		boolean isShowDialog = false;

		if (FendatroApp.getUserInfoBean() == null) {
			isShowDialog = true;
			showLoadingDialog();
			getUserDetail();
		} else if (FendatroApp.getUserDetailBean() == null) {
			isShowDialog = true;
			showLoadingDialog();
			getGuideDetail();
		} else if (FendatroApp.getServiceDetailBean() == null) {
			isShowDialog = true;
			showLoadingDialog();
			getServiceDetail();
		} else if (FendatroApp.getUserAlbumListBean() == null) {
			isShowDialog = true;
			showLoadingDialog();
			getAlbumList();
		}
		if (!isShowDialog) {
			dismissLoadingDialog();
		}
	}

	/**
	 * A new dialog is made only when none is showing, so repeated calls during a chain keep a
	 * single visible dialog.
	 */
	private void showLoadingDialog() {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = new FendatroLoadDialog(getActivity());
			loadingDialog.show();
		}
	}

	/**
	 * The guard lets onFailure and onFinish both call this for the same failed request; the second
	 * call finds the field null and does nothing.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Starts the refresh chain, which passes isRefresh on: user info, then guide detail, then
	 * service detail, then album list. The album request's onFinish closes the dialog. A failure
	 * at any step closes the dialog and ends the chain.
	 */
	public void refreshData() {
		showLoadingDialog();
		getUserDetail(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SETTING_LOGOUT_ACTIVITY && resultCode == Activity.RESULT_OK) {
			FendatroApp.getInstance().startLoginScreen();
		} else if (requestCode == REQUEST_CODE_SETTING_SERVICE_ACTIVITY && resultCode == Activity.RESULT_OK) {
			setMyServerViewStatus();
		} else if (requestCode == REQUEST_CODE_CERTIFY_PHOTO_SETTING && resultCode == Activity.RESULT_OK) {
			// The certify screen is opened only after the service bean is cached, so
			// getServiceDetailBean() is non-null here. The cached avatar is passed through
			// AbStrUtil.stringNotNull before the comparison, and the bean changes only when the
			// returned photo differs.
			if (data != null) {
				String certifyPhoto = data
						.getStringExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE");
				if (!AbStrUtil.stringNotNull(FendatroApp.getServiceDetailBean().getSer_avatar())
						.equals(certifyPhoto)) {
					FendatroApp.getServiceDetailBean().setSer_avatar(certifyPhoto);
					// The bean is handed back to the setter so the change goes through FendatroApp
					// and does not stay only in the object.
					FendatroApp.setServiceDetailBean(FendatroApp.getServiceDetailBean());
				}
			}
		} else if (requestCode == REQUEST_CODE_LICENSE_PHOTO_SETTING && resultCode == Activity.RESULT_OK) {
			// Same pattern for the licence photo, kept in gd_certify of the guide detail bean;
			// that bean was cached before the licence screen could be opened.
			if (data != null) {
				String licensePhoto = data
						.getStringExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE");
				if (!AbStrUtil.stringNotNull(FendatroApp.getUserDetailBean().getGd_certify())
						.equals(licensePhoto)) {
					FendatroApp.getUserDetailBean().setGd_certify(licensePhoto);
					FendatroApp.setUserDetailBean(FendatroApp.getUserDetailBean());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_fragment_homepage_item://查看我的主页
			Intent homepageIntent = new Intent(getActivity(), NewHomepageActivity.class);
			homepageIntent.putExtra("op_flag", true);
			startActivity(homepageIntent);
			break;
		// My service needs guide detail and service detail cached. If one is missing, the clicked
		// view goes to the request, whose onSuccess calls performClick on it. That reruns this
		// case with the new data, and a second missing set is fetched the same way on the rerun.
		case R.id.setting_fragment_server_item://我的服务
			if (FendatroApp.getUserDetailBean() == null) {
				getGuideDetail(v);
			} else if (FendatroApp.getServiceDetailBean() == null) {
				getServiceDetail(v);
			} else {
				Intent serverIntent = new Intent(getActivity(), MyServiceActivity.class);
				startActivityForResult(serverIntent, REQUEST_CODE_SETTING_SERVICE_ACTIVITY);
			}
			break;
		case R.id.setting_fragment_purse_item://我的钱包
			Intent purseIntent = new Intent(getActivity(), PurseActivity2.class);
			startActivity(purseIntent);
			break;
		}
	}

	/**
	 * Opens the screen for a grid entry. Entries that need cached data start a request with the
	 * item id instead, and the request's onSuccess calls this method again with the same id. Cases
	 * that start an activity for result return early, and cases that only start a request leave
	 * intent null. That keeps the startActivity at the end from running twice.
	 */
	private void onGridviewItemClick(@StringRes final int item) {
		Intent intent = null;
		switch (item) {
		case R.string.mine_fragment_contact_method:
			intent = new Intent(getActivity(), ContactSettingActivity.class);
			break;
		case R.string.mine_fragment_fee_setting:
			// Fee setting needs both beans. Example: with guide detail cached but service detail
			// missing, it fetches the service detail with this item id, and the replay reaches the
			// isServiceValible check.
			if (FendatroApp.getUserDetailBean() == null) {
				getGuideDetail(item);
				return;
			} else if (FendatroApp.getServiceDetailBean() == null) {
				getServiceDetail(item);
				return;
			}
			if (FendatroApp.getServiceDetailBean().isServiceValible()) {
				intent = new Intent(getActivity(), MySerCountSettingActivity.class);
			} else {
				final FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
				dialog.setMessageText("您还未开启丸子服务，是否现在去开启？");
				dialog.setTitleText("提示");
				dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent serverIntent = new Intent(getActivity(), MyServiceActivity.class);
						startActivityForResult(serverIntent, REQUEST_CODE_SETTING_SERVICE_ACTIVITY);
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
		case R.string.mine_fragment_my_album:
			intent = new Intent(getActivity(), AlbumListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("op_flag", true);
			intent.putExtras(bundle);
			break;
		case R.string.mine_fragment_my_calendar:
			intent = new Intent(getActivity(), ViewCalendarActivity.class);
			intent.putExtra("ViewCalendarActivity.INTENT_KEY_IS_EDITABLE", true);
			break;
		case R.string.mine_fragment_my_car:
			// Takes the first album whose al_type is 4; for example, results of types [1, 4, 4]
			// give the second album. If nothing matches or results is null, a toast is shown and
			// intent stays null. If the album list is not cached, it is fetched and this item is
			// replayed.
			if (FendatroApp.getUserAlbumListBean() != null) {
				if (FendatroApp.getUserAlbumListBean().getResults() != null) {
					List<GuideAlbumItemBean> albums = FendatroApp.getUserAlbumListBean().getResults();
					GuideAlbumItemBean carAlbum = null;
					for (GuideAlbumItemBean userAlbumItemBean : albums) {
						if (4 == userAlbumItemBean.getAl_type()) {
							carAlbum = userAlbumItemBean;
							break;
						}
					}
					if (carAlbum != null) {
						intent = new Intent(getActivity(), AlbumPhotoActivity.class);
						intent.putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", carAlbum);
						intent.putExtra("activity_title", getString(R.string.personal_page_my_car));
						intent.putExtra("op_flag", true);
					} else {
						showToast("该丸子无此相册");
					}
				} else {
					showToast("该丸子无相册");
				}
			} else {
				getAlbumList(item);
				return;
			}
			break;
		case R.string.mine_fragment_my_certify_photo:
			if (FendatroApp.getServiceDetailBean() == null) {
				getServiceDetail(item);
			} else {
				// Opened for result so that onActivityResult can store the new avatar. The editor
				// is given the current avatar, the service avatar URL, the parameter name
				// ser_avatar and a 3:4 crop. The return below keeps the generic startActivity from
				// opening it a second time.
				intent = new Intent(getActivity(), PhotoSettingActivity.class);
				intent.putExtra("activity_title", "丸子验证照");
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_TIP_TXT", getString(R.string.photo_setting_fendatro_photo_tips));
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_EMPTY_IMAGE_RES_ID", R.drawable.img_guide_identification);
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE", FendatroApp.getServiceDetailBean().getSer_avatar());
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_REQUEST_URL", FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_AVATAR));
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_PARAMS_NAME", "ser_avatar");
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_IS_CROP_PHOTO", true);
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_ASPECT_X", 3);
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_ASPECT_Y", 4);
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_IS_EDITABLE", false);
				startActivityForResult(intent, REQUEST_CODE_CERTIFY_PHOTO_SETTING);
				return;
			}
			break;
		case R.string.mine_fragment_my_comments:
			intent = new Intent(getActivity(), CommentListTwoRowActivity.class);
			break;
		case R.string.mine_fragment_my_customer:
			// The analytics event is sent on each call, including the replay after an album fetch.
			MobclickAgent.onEvent(getActivity(), "my_customer");
			// Same search as the my-car case but for al_type 2; here the no-album cases return at
			// once.
			if (FendatroApp.getUserAlbumListBean() != null) {
				if (FendatroApp.getUserAlbumListBean().getResults() != null) {
					List<GuideAlbumItemBean> albums = FendatroApp.getUserAlbumListBean().getResults();
					GuideAlbumItemBean groupAlbum = null;
					for (GuideAlbumItemBean userAlbumItemBean : albums) {
						if (2 == userAlbumItemBean.getAl_type()) {
							groupAlbum = userAlbumItemBean;
							break;
						}
					}
					if (groupAlbum != null) {
						intent = new Intent(getActivity(), AlbumPhotoActivity.class);
						intent.putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", groupAlbum);
						intent.putExtra("activity_title", getString(R.string.guest_photo));
						intent.putExtra("op_flag", true);
					} else {
						showToast("该丸子无此相册");
						return;
					}
				} else {
					showToast("该丸子无相册");
					return;
				}
			} else {
				getAlbumList(item);
				return;
			}
			break;
		case R.string.mine_fragment_my_info:
			// The guide detail editor needs user info and guide detail; a missing set is fetched
			// with this item id, and the replay checks the next one.
			if (FendatroApp.getUserInfoBean() == null) {
				getUserDetail(item);
			} else if (FendatroApp.getUserDetailBean() == null) {
				getGuideDetail(item);
			} else {
				intent = new Intent(getActivity(), GuideDetailEditActivity.class);
			}
			break;
		case R.string.mine_fragment_my_license:
			// Every path in this case returns. It either fetches guide detail with this item id,
			// or opens the licence editor for result with no crop and no aspect extras.
			if (FendatroApp.getUserDetailBean() == null) {
				getGuideDetail(item);
			} else {
				MobclickAgent.onEvent(getActivity(), "my_guide_license", "into_activity");
				intent = new Intent(getActivity(), PhotoSettingActivity.class);
				intent.putExtra("activity_title", "我的导游证");
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_TIP_TXT", getString(R.string.photo_setting_license_tips));
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE", FendatroApp.getUserDetailBean().getGd_certify());
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_REQUEST_URL", FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_SET_GUIDE_CERTIFY));
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_PARAMS_NAME", "gd_certify");
				intent.putExtra("PhotoSettingActivity.INTENT_KEY_IS_CROP_PHOTO", false);
				startActivityForResult(intent, REQUEST_CODE_LICENSE_PHOTO_SETTING);
			}
			return;
		case R.string.mine_fragment_my_video:
			if (FendatroApp.getUserDetailBean() == null) {
				getGuideDetail(item);
			} else {
				intent = new Intent(getActivity(), MyVideoActivity.class);
			}
			break;
		case R.string.mine_fragment_my_voice:
			if (FendatroApp.getUserDetailBean() == null) {
				getGuideDetail(item);
			} else {
				intent = new Intent(getActivity(), UpdateVoiceActivity.class);
			}
			break;
		case R.string.mine_fragment_recommend:
			intent = new Intent(getActivity(), MyRecommendActivity.class);
			intent.putExtra("MyRecommendActivity.INTENT_KEY_EDITABLE", true);
			break;
		case R.string.mine_fragment_self_intro:
			intent = new Intent(getActivity(), SelfIntroductionActivity.class);
			break;
		case R.string.mine_fragment_setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			// Opened for result so that a RESULT_OK return sends the app to the login screen.
			startActivityForResult(intent, REQUEST_CODE_SETTING_LOGOUT_ACTIVITY);
			return;
		case R.string.mine_fragment_fendatro_card:
			intent = new Intent(getActivity(), FendatroIdentificationActivity.class);
			break;
		}

		// intent is null when a case only started a request, showed a dialog or toast, or matched
		// no case.
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void setMyServerViewStatus() {

		// With no service bean cached, the item keeps its current icon and text; the service
		// request redraws it after success.
		if (FendatroApp.getServiceDetailBean() != null) {
			if (FendatroApp.getServiceDetailBean().isServiceValible()) {
				serverItem.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.setting_my_service), null, null);
				serverItem.setText(R.string.mine_fragment_open_ser);
			} else {
				serverItem.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.setting_my_service_suspended), null, null);
				serverItem.setText(R.string.mine_fragment_not_open_ser);
			}
		}
	}

	// ///////////////////////////////////////////////////////
	// 发送请求
	// ///////////////////////////////////////////////////////
	private void getUserDetail() {
		// Chain mode: there is no replay, and onFinish continues with getDataFromServer.
		getUserDetail(false, null, 0, false);
	}

	/**
	 * Refresh mode: onFinish continues with the guide detail request.
	 */
	private void getUserDetail(boolean isRefresh) {
		getUserDetail(false, null, 0, isRefresh);
	}

	/**
	 * Replay mode: after success the grid item is clicked again, and onFinish neither continues
	 * nor closes the loading dialog.
	 */
	private void getUserDetail(@StringRes int gvItem) {
		getUserDetail(true, null, gvItem, false);
	}

	/**
	 * Posts the user info request and caches the result in FendatroApp. isShowDialog goes to the
	 * handler and also marks replay mode in onFinish. clickedView or gvItem is the click to repeat
	 * after success; gvItem 0 means none, since resource ids are positive.
	 */
	private void getUserDetail(final boolean isShowDialog, final View clickedView,
			@StringRes final int gvItem, final boolean isRefresh) {
		HttpManager.post(getActivity(),
				FendatroUrl.getFullUrl(FendatroUrl.URL_USER_GET_USER),
				FendatroParams.getUserDetailParams(), new FendatroHttpResponseHandler(
						getActivity(), true, isShowDialog) {

					// Set only when a non-null result was cached; onFinish reads it to choose
					// between closing the dialog and going on.
					private boolean isSuccess = false;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<UserInfoBean> baseBean = FendatroParse.getParseBean(
								responseBody, UserInfoBean.class);
						if (baseBean == null) {
							FendatroApp.showToast("数据异常，请重试");
						} else if (!baseBean.isSuccess()) {
							baseBean.showMessageWithCode();
						} else {
							if (baseBean.getResult() != null) {
								FendatroApp.setUserInfoBean(baseBean.getResult());

								// The replay runs before isSuccess is set and before onFinish, so
								// it sees the new bean; it may start another request for the next
								// missing set.
								if (clickedView != null) {
									clickedView.performClick();
								} else if (gvItem > 0) {
									onGridviewItemClick(gvItem);
								}
								isSuccess = true;
								
								// Only the refresh chain shows a success toast, and only at this
								// first step.
								if (isRefresh) {
									SettingFragmentOld.this.showToast("更新成功！");
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						// On failure the dialog is closed here, and onFinish calls
						// dismissLoadingDialog again since isSuccess is false; the second call
						// finds no dialog.
						dismissLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Four outcomes: failure, or a missing or unsuccessful result, closes the
						// dialog; replay mode does nothing more; refresh mode moves to guide
						// detail; chain mode calls getDataFromServer for the next missing set.
						if (!isSuccess) {
							dismissLoadingDialog();
						} else if (isShowDialog || isRefresh) {
							if (isRefresh)
								getGuideDetail(isRefresh);
						} else {
							getDataFromServer();
						}
					}

				});
	}

	private void getGuideDetail() {
		getGuideDetail(false, null, 0, false);
	}
	
	private void getGuideDetail(boolean isRefresh) {
		getGuideDetail(false, null, 0, isRefresh);
	}

	private void getGuideDetail(@StringRes int gvItem) {
		getGuideDetail(true, null, gvItem, false);
	}

	/**
	 * This overload serves the my-service item in onClick, whose performClick reruns onClick.
	 */
	private void getGuideDetail(View clickedView) {
		getGuideDetail(true, clickedView, 0, false);
	}

	private void getGuideDetail(final boolean isShowDialog, final View clickedView,
			@StringRes final int gvItem, final boolean isRefresh) {
		// Same shape as the user info request, caching with setUserDetailBean; in refresh mode
		// onFinish moves on to the service detail request.
		HttpManager.post(getActivity(),
				FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_GET_GUIDE_DETAIL),
				FendatroParams.getGuideDetailParams(), new FendatroHttpResponseHandler(
						getActivity(), true, isShowDialog) {
					
					private boolean isSuccess = false;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<GuideDetailBean> baseBean = FendatroParse.getParseBean(
								responseBody, GuideDetailBean.class);
						if (baseBean == null) {
							FendatroApp.showToast("数据异常，请重试");
						} else if (!baseBean.isSuccess()) {
							baseBean.showMessageWithCode();
						} else {
							if (baseBean.getResult() != null) {
								FendatroApp.setUserDetailBean(baseBean.getResult());

								if (clickedView != null) {
									clickedView.performClick();
								} else if (gvItem > 0) {
									onGridviewItemClick(gvItem);
								}
								isSuccess = true;
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dismissLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (!isSuccess) {
							dismissLoadingDialog();
						} else if (isShowDialog || isRefresh) {
							if (isRefresh)
								getServiceDetail(isRefresh);
						} else {
							getDataFromServer();
						}
					}

				});
	}

	private void getServiceDetail() {
		getServiceDetail(false, null, 0, false);
	}
	
	private void getServiceDetail(boolean isRefresh) {
		getServiceDetail(false, null, 0, isRefresh);
	}

	private void getServiceDetail(@StringRes int gvItem) {
		getServiceDetail(true, null, gvItem, false);
	}

	private void getServiceDetail(View clickedView) {
		getServiceDetail(true, clickedView, 0, false);
	}

	// isShowDialog为了当需要获得其他数据但是该数据获取成功后，不要再dismissLoadingDialog，让dialog显示
	private void getServiceDetail(final boolean isShowDialog, final View clickedView,
			@StringRes final int gvItem, final boolean isRefresh) {
		// A GET that passes the login id where the other requests pass a params builder. It uses
		// the same modes, and in refresh mode it moves on to the album list.
		HttpManager.get(getActivity(),
				FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_GET_SERVICE_DETAIL),
				FendatroApp.getUserLoginId(), new FendatroHttpResponseHandler(getActivity(),
						true, isShowDialog) {

					private boolean isSuccess = false;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						BaseBean<ServiceDetailBean> baseBean = FendatroParse.getParseBean(
								responseBody, ServiceDetailBean.class);
						if (baseBean == null) {
							FendatroApp.showToast("数据异常，请重试");
						} else if (!baseBean.isSuccess()) {
							baseBean.showMessageWithCode();
						} else if (baseBean.getResult() != null) {
							L.i("获取服务详情成功");
							// The service bean is cached only when the result is not null,
							// like the user and guide beans. The service item is redrawn from
							// the new bean right away.
							FendatroApp.setServiceDetailBean(baseBean.getResult());
							setMyServerViewStatus();// 判断显示

							if (clickedView != null) {
								clickedView.performClick();
							} else if (gvItem > 0) {
								onGridviewItemClick(gvItem);
							}
							isSuccess = true;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dismissLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (!isSuccess) {
							dismissLoadingDialog();
						} else if (isShowDialog || isRefresh) {
							if (isRefresh)
								getAlbumList(isRefresh);
						} else {
							getDataFromServer();
						}
					}

				});
	}

	private void getAlbumList() {
		getAlbumList(false, null, 0, false);
	}
	
	private void getAlbumList(boolean isRefresh) {
		getAlbumList(false, null, 0, isRefresh);
	}

	private void getAlbumList(@StringRes int gvItem) {
		getAlbumList(true, null, gvItem, false);
	}

	private void getAlbumList(View clickedView) {
		getAlbumList(true, clickedView, 0, false);
	}

	// isShowDialog为了当需要获得其他数据但是该数据获取成功后，不要再dismissLoadingDialog，让dialog显示
	private void getAlbumList(final boolean isShowDialog, final View clickedView,
			@StringRes final int gvItem, final boolean isRefresh) {
		// Last request in both chains. In refresh mode onFinish closes the dialog; in chain mode
		// getDataFromServer then finds no set missing and closes it.
		HttpManager.post(getActivity(),
				FendatroUrl.getFullUrl(FendatroUrl.URL_GET_ALBUM_LIST),
				FendatroParams.getAlbumListParams(), new FendatroHttpResponseHandler(
						getActivity(), true, isShowDialog) {
					
					private boolean isSuccess = false;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Here the parsed list bean itself is cached, with no null check on its
						// results. That is why the my-car and my-customer cases test getResults()
						// for null.
						GuideAlbumListBean albumListBean = (GuideAlbumListBean) FendatroParse.getParseObjectListBean(
								responseBody, GuideAlbumListBean.class);
						if (albumListBean == null) {
							FendatroApp.showToast("数据异常，请重试");
						} else if (!albumListBean.isSuccess()) {
							albumListBean.showMessageWithCode();
						} else {
							L.i("获取相册成功");
							FendatroApp.setUserAlbumListBean(albumListBean);

							if (clickedView != null) {
								clickedView.performClick();
							} else if (gvItem > 0) {
								onGridviewItemClick(gvItem);
							}
							isSuccess = true;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dismissLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (!isSuccess) {
							dismissLoadingDialog();
						} else if (isShowDialog || isRefresh) {
							if (isRefresh)
								dismissLoadingDialog();
						} else {
							getDataFromServer();
						}
					}

				});
	}
}
