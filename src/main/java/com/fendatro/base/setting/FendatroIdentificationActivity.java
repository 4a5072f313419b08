/*
 * Shows the user's passport card and lets them set a real name, a portrait photo and an ID photo
 * before sending them for review. The card view loads the passport and calls back
 * onPassportRefreshed, which reads its status (1 under review, 2 passed) to decide whether the
 * edit rows open child screens. Each child screen returns through onActivityResult, which stores
 * the new value in passportName, passportPhoto or identifyPhoto and enables the commit button.
 * Commit checks the status, validates all three pending values and posts them. On success it
 * updates the in-memory user info and broadcasts a refresh.
 */
package com.fendatro.base.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.ServiceDetailBean;
import com.fendatro.base.common.FendatroCardView;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import org.apache.http.Header;

/**
 * 玩吱验证身份Activity
 */
public class FendatroIdentificationActivity extends FendatroBaseActivity implements
		View.OnClickListener, FendatroCardView.OnPassportListener {

	/**
	 * Request codes that let onActivityResult tell which child screen (portrait, rename, ID photo)
	 * returned; they only need to be distinct from one another.
	 */
	private static final int REQUEST_CODE_PASSPORT_PHOTO_SCREEN = 11;
	private static final int REQUEST_CODE_UPDATE_NAME_SCREEN = 12;
	private static final int REQUEST_CODE_IDENTIFICATION_PHOTO_SCREEN = 13;

	// 是否显示提示信息
	private boolean mIsShowTips = false;
	// 是否可编辑
	private boolean isEditable = false;

	/**
	 * Tips header with the guide's avatar and name; it is shown only in tips mode when a service
	 * detail bean was passed in.
	 */
	private View tipsLayout;
	private ImageView guideHeaderImageView;
	private TextView guideNameTextView;
	private View dotLine;
	// 玩吱护照卡
	private FendatroCardView cardView;
	/**
	 * Holds the name and photo rows; it stays hidden until onPassportRefreshed finds a status
	 * other than 1 or 2.
	 */
	private LinearLayout editLayout;
	/** 真实姓名布局 */
	private LinearLayout realNameLayout;
	/** 真实照片布局 */
	private LinearLayout realPhotoLayout;
	/** 证件照布局 */
	private LinearLayout identificatePhotoLayout;
	/** 提交按钮 */
	private Button commitButton;
	/**
	 * Title from the intent extra; when empty, initData falls back to a default title.
	 */
	private String mTitle;
	private String guideId;
	/**
	 * Service package passed by the caller; when present in tips mode it supplies the guide avatar
	 * and name for the header.
	 */
	private ServiceDetailBean serviceDetailBean;

	// 更名后设置的姓名
	private String passportName;
	// 玩照修改后的照片
	private String passportPhoto;
	// 身份证修改后的照片
	private String identifyPhoto;

	/**
	 * Caller sets this to true for "next step" mode: the button reads "next", and a passport
	 * already under review or passed returns success immediately instead of showing a toast.
	 */
	public static final String INTENT_KEY_IS_SHOW_TIPS = "FendatroIdentificationActivity.INTENT_KEY_IS_SHOW_TIPS";
	/**
	 * Result extra set to true when this screen finishes in tips mode after success or after
	 * finding the passport already under review or passed.
	 */
	public static final String INTENT_KEY_IS_SUCCESS = "FendatroIdentificationActivity.INTENT_KEY_IS_SUCCESS";

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_fendatro_identification);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Every extra defaults to null or false when absent, so the screen still opens in plain
		// submit mode without a service bean.
		if (getIntent() != null) {
			mTitle = getIntent().getStringExtra(
					"BaseActivity.INTENT_KEY_ACTIVITY_TITLE");
			mIsShowTips = getIntent().getBooleanExtra(INTENT_KEY_IS_SHOW_TIPS,
					false);
			guideId = getIntent().getStringExtra("user_id");
			serviceDetailBean = (ServiceDetailBean) getIntent()
					.getSerializableExtra("guide_service_detail_bean");
		}

		if (!AbStrUtil.isEmpty(mTitle)) {
			initTitle(mTitle);
		} else {
			initTitle("验证身份");
		}
	}

	@Override
	public void initView() {
		// Every view lookup must run before setViewData, which dereferences these fields without
		// null checks.
		tipsLayout = findViewById(R.id.fendatro_identification_activity_tips_layout);
		guideHeaderImageView = (ImageView) findViewById(R.id.fendatro_identification_activity_avatar_tv);
		guideNameTextView = (TextView) findViewById(R.id.fendatro_identification_activity_name_tv);
		dotLine = findViewById(R.id.fendatro_identification_activity_dot_line);

		cardView = (FendatroCardView) findViewById(R.id.fendatro_identification_activity_fendatro_card_view);
		editLayout = (LinearLayout) findViewById(R.id.fendatro_identification_activity_edit_layout);
		realNameLayout = (LinearLayout) findViewById(R.id.fendatro_identification_activity_real_name_layout);
		realPhotoLayout = (LinearLayout) findViewById(R.id.fendatro_identification_activity_real_photo_layout);
		identificatePhotoLayout = (LinearLayout) findViewById(R.id.fendatro_identification_activity_identificate_photo_layout);
		commitButton = (Button) findViewById(R.id.fendatro_identification_activity_commit_btn);
	}

	@Override
	public void setViewData() {
		// 设置护照卡信息
		if (FendatroBaseApp.getFendatroPassportBean() != null) {
			// The cached passport bean is drawn directly; when there is none, the card loads by
			// login id instead, and onPassportRefreshed follows in either case.
			cardView.setFendatroPassport(FendatroBaseApp.getFendatroPassportBean(), true,
					true);
		} else {
			cardView.setFendatroPassportId(FendatroBaseApp.getUserLoginId(), true);
		}

		editLayout.setVisibility(View.GONE);
		// Commit stays unclickable until the card finishes refreshing or a child screen returns a
		// changed value, so it cannot submit before the status is known.
		commitButton.setClickable(false);
		if (mIsShowTips) {
			commitButton.setText(getString(R.string.next));

			// 有服务包的情况下显示提示语和导游信息
			if (serviceDetailBean != null) {
			tipsLayout.setVisibility(View.VISIBLE);
			dotLine.setVisibility(View.VISIBLE);
			// Prefers the nested users avatar and falls back to the top-level one, e.g. an empty
			// nested avatar with a top-level "a.jpg" displays "a.jpg"; if both are empty, the
			// default image view content is kept.
			if (AbStrUtil.isEmpty(serviceDetailBean.getUser_avatar())
					&& AbStrUtil.isEmpty(serviceDetailBean.getUsers()
							.getUser_avatar())) {
				// 暂无头像，忽略
			} else {
				String userAvatar = AbStrUtil.isEmpty(serviceDetailBean
						.getUsers().getUser_avatar()) ? serviceDetailBean
						.getUser_avatar() : serviceDetailBean.getUsers()
						.getUser_avatar();
				BitmapHelper.getInstance().displayImage(
						FendatroBaseUrl.getPicHeaderUrl(userAvatar),
						guideHeaderImageView, BitmapHelper.headOptions);
			}
			// The name uses the same preference: the nested users name unless it is empty.
			guideNameTextView
					.setText(AbStrUtil
							.isEmpty(serviceDetailBean.getUsers()
									.getUser_name()) ? serviceDetailBean
							.getUser_name() : serviceDetailBean.getUsers()
							.getUser_name());
			}
		} else {
			commitButton.setText("提交审核");
			tipsLayout.setVisibility(View.GONE);
			dotLine.setVisibility(View.GONE);
		}

		// The listener is registered after the card's load was started above, so
		// onPassportRefreshed is what turns on editing and the button.
		cardView.setFendatroPassportListener(this);

		realNameLayout.setOnClickListener(this);
		realPhotoLayout.setOnClickListener(this);
		identificatePhotoLayout.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Backing out always reports RESULT_OK without the success extra, so callers must check
		// INTENT_KEY_IS_SUCCESS rather than the result code.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result or a null intent leaves the pending values untouched.
		if (requestCode == REQUEST_CODE_UPDATE_NAME_SCREEN
				&& resultCode == RESULT_OK) {
			// 更名
			if (data != null) {
				String temp = data
						.getStringExtra("UpdateNameActivity.INTENT_RESULT_KEY_FULL_NAME");
				// An empty returned name is ignored, so a previously entered name survives.
				if (!AbStrUtil.isEmpty(temp)) {
					passportName = temp;
					cardView.setNameView(passportName);
					commitButton.setClickable(true);
				}
			}
		} else if (requestCode == REQUEST_CODE_PASSPORT_PHOTO_SCREEN
				&& resultCode == RESULT_OK) {
			// 修改玩照
			if (data != null) {
				String temp = data
						.getStringExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE");
				// The returned portrait is stored even when it matches the saved one, but the card
				// and button update only when it differs from the bean's pa_photo or there is no
				// bean.
				passportPhoto = temp;
				if (FendatroBaseApp.getFendatroPassportBean() == null
						|| !AbStrUtil.stringNotNull(
								FendatroBaseApp.getFendatroPassportBean()
										.getPa_photo()).equals(passportPhoto)) {
					cardView.setHeaderView(passportPhoto);
					commitButton.setClickable(true);
				}
			}
		} else if (requestCode == REQUEST_CODE_IDENTIFICATION_PHOTO_SCREEN
				&& resultCode == RESULT_OK) {
			// 修改身份证
			if (data != null) {
				String temp = data
						.getStringExtra("PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE");
				// The ID photo is not drawn on the card; it only counts as pending and can enable
				// the button.
				identifyPhoto = temp;
				if (FendatroBaseApp.getFendatroPassportBean() == null
						|| !AbStrUtil.stringNotNull(
								FendatroBaseApp.getFendatroPassportBean()
										.getPa_pphoto()).equals(identifyPhoto)) {
					commitButton.setClickable(true);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.fendatro_identification_activity_real_name_layout) {
			// 姓名
			if (!isEditable) {
				showToast("护照审核中不可编辑");
			} else {
				// 更名
				Intent updateUserNameActivityIntent = new Intent(this,
						UpdateNameActivity.class);
				updateUserNameActivityIntent.putExtra(
						"UpdateNameActivity.INTENT_KEY_IS_FIRST_LAST_COMBINE",
						true);
				if (FendatroBaseApp.getFendatroPassportBean() != null) {
					updateUserNameActivityIntent.putExtra(
							"UpdateNameActivity.INTENT_KEY_FULL_NAME",
							FendatroBaseApp.getFendatroPassportBean().getPa_name());
				}
				updateUserNameActivityIntent.putExtra(
						"UpdateNameActivity.INTENT_KEY_IS_EDITABLE", isEditable);
				startActivityForResult(updateUserNameActivityIntent,
						REQUEST_CODE_UPDATE_NAME_SCREEN);
			}
		} else if (id == R.id.fendatro_identification_activity_real_photo_layout) {
			// 真实照片
			if (!isEditable) {
				showToast("护照审核中不可编辑");
			} else {
				// 设置照片截图
				Intent photoSettingActivityIntent = new Intent(this,
						PhotoSettingActivity.class);
				photoSettingActivityIntent.putExtra(
						"BaseActivity.INTENT_KEY_ACTIVITY_TITLE", "真实照片");
				photoSettingActivityIntent.putExtra(
						"PhotoSettingActivity.INTENT_KEY_IS_EDITABLE", isEditable);
				photoSettingActivityIntent
						.putExtra(
								"PhotoSettingActivity.INTENT_KEY_TIP_TXT",
								getString(R.string.fendatro_card_setting_real_header_tips));
				photoSettingActivityIntent.putExtra(
						"PhotoSettingActivity.INTENT_KEY_EMPTY_IMAGE_RES_ID",
						R.drawable.img_guide_photo);
				// Presets the photo screen with the pending portrait, falling back to the saved
				// pa_photo when nothing is pending.
				if (!AbStrUtil.isEmpty(passportPhoto)
						|| FendatroBaseApp.getFendatroPassportBean() != null) {
					photoSettingActivityIntent.putExtra(
							"PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE", AbStrUtil
									.isEmpty(passportPhoto) ? FendatroBaseApp
									.getFendatroPassportBean().getPa_photo()
									: passportPhoto);
				}
				// The portrait is cropped to a 1:1 square; the ID photo below is passed uncropped.
				photoSettingActivityIntent.putExtra(
						"PhotoSettingActivity.INTENT_KEY_IS_CROP_PHOTO", true);
				photoSettingActivityIntent.putExtra(
						"PhotoSettingActivity.INTENT_KEY_ASPECT_X", 1);
				photoSettingActivityIntent.putExtra(
						"PhotoSettingActivity.INTENT_KEY_ASPECT_Y", 1);
				startActivityForResult(photoSettingActivityIntent,
						REQUEST_CODE_PASSPORT_PHOTO_SCREEN);
			}
		} else if (id == R.id.fendatro_identification_activity_identificate_photo_layout) {
			// 证件照
			if (!isEditable) {
				showToast("护照审核中不可编辑");
			} else {
				// 设置照片截图
				Intent photoSettingActivityIntent = new Intent(this,
						PhotoSettingActivity.class);
				photoSettingActivityIntent.putExtra(
						"BaseActivity.INTENT_KEY_ACTIVITY_TITLE", "证件照片");
				photoSettingActivityIntent.putExtra(
						"PhotoSettingActivity.INTENT_KEY_IS_EDITABLE", isEditable);
				photoSettingActivityIntent
						.putExtra(
								"PhotoSettingActivity.INTENT_KEY_TIP_TXT",
								getString(R.string.fendatro_card_setting_cetificate_tips));
				photoSettingActivityIntent.putExtra(
						"PhotoSettingActivity.INTENT_KEY_EMPTY_IMAGE_RES_ID",
						R.drawable.img_guide_certify);
				// Same preset rule as the portrait, using pending identifyPhoto or the saved
				// pa_pphoto.
				if (!AbStrUtil.isEmpty(identifyPhoto)
						|| FendatroBaseApp.getFendatroPassportBean() != null) {
					photoSettingActivityIntent.putExtra(
							"PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE", AbStrUtil
									.isEmpty(identifyPhoto) ? FendatroBaseApp
									.getFendatroPassportBean().getPa_pphoto()
									: identifyPhoto);
				}
				photoSettingActivityIntent.putExtra(
						"PhotoSettingActivity.INTENT_KEY_IS_CROP_PHOTO", false);
				startActivityForResult(photoSettingActivityIntent,
						REQUEST_CODE_IDENTIFICATION_PHOTO_SCREEN);
			}
		} else if (id == R.id.fendatro_identification_activity_commit_btn) {
			// 提交审核

			// 校验是否可以提交审核（状态 1：审核中，2：已通过）
			if (mIsShowTips) {
				// 直接跳转下一步
				if (cardView.getStatus() == 1
						|| cardView.getStatus() == 2) {
					setResult(
							RESULT_OK,
							new Intent().putExtra(INTENT_KEY_IS_SUCCESS, true));
					finish();
					overridePendingTransition(0,
							R.anim.aliwx_slide_left_out);
					return;
				}
			} else {
				// In plain mode those same statuses block submission with a toast; any other
				// status falls through to validation.
				if (cardView.getStatus() == 1) {
					// 正在审核中不可提交
					showToast("护照正在审核中");
					return;
				} else if (cardView.getStatus() == 2) {
					// 已通过审核不可提交
					showToast("审核已通过");
					return;
				}
			}

			// Submission proceeds only when validate finds all three pending values set in this
			// session.
			if (validate()) {
				registerFendatroPassport();
			}

		}
	}

	@Override
	public void onPassportRefreshed() {
		// 玩吱护照卡刷新完成后更新数据
		commitButton.setClickable(true);

		// Status 1 or 2 locks editing and hides the edit rows; any other status, including 0 for a
		// rejected review, unlocks them.
		if (cardView.getStatus() == 1
				|| cardView.getStatus() == 2) {
			isEditable = false;
			editLayout.setVisibility(View.GONE);
		} else {
			editLayout.setVisibility(View.VISIBLE);
			isEditable = true;
		}

		// Tips mode keeps the "next" label set in setViewData; plain mode labels the button by
		// status.
		if (!mIsShowTips) {
			if (cardView.getStatus() == 1) {
				commitButton.setText("审核中");
			} else if (cardView.getStatus() == 2) {
				commitButton.setText("审核已通过");
			} else {
				commitButton.setText("提交审核");
			}
		}
	}

	/**
	 * Checks name, portrait, then ID photo in that order and toasts only the first missing one.
	 * Status 0 switches to the "set again" wording, e.g. a rejected passport with no new name
	 * shows the re-set name prompt.
	 */
	private boolean validate() {
		boolean result = false;
		// 状态 0 表示之前的审核未通过
		if (AbStrUtil.isEmpty(passportName)) {
			if (cardView.getStatus() == 0) {
				showToast("请重新设置姓名");
			} else {
				showToast("请设置姓名");
			}
		} else if (AbStrUtil.isEmpty(passportPhoto)) {
			if (cardView.getStatus() == 0) {
				showToast("请重新设置照片");
			} else {
				showToast("请设置照片");
			}
		} else if (AbStrUtil.isEmpty(identifyPhoto)) {
			if (cardView.getStatus() == 0) {
				showToast("请重新上传证件照");
			} else {
				showToast("请上传证件照");
			}
		} else {
			result = true;
		}
		return result;
	}

	private void registerFendatroPassport() {
		// Each argument prefers the pending value and falls back to the saved passport bean; the
		// phone is null when no user info is cached.
		HttpManager.post(
				this,
				FendatroBaseUrl
						.getFullUrl(FendatroBaseUrl.URL_PASSPORT_REGISTER_PASSPORT),
				FendatroBaseParams.passportRegisterParams(
						AbStrUtil.isEmpty(passportName) ? FendatroBaseApp
								.getFendatroPassportBean().getPa_name()
								: passportName,
						FendatroBaseApp.getUserInfoBean() != null ? FendatroBaseApp
								.getUserInfoBean().getUser_phone() : null,
						AbStrUtil.isEmpty(passportPhoto) ? FendatroBaseApp
								.getFendatroPassportBean().getPa_photo()
								: passportPhoto,
						AbStrUtil.isEmpty(identifyPhoto) ? FendatroBaseApp
								.getFendatroPassportBean().getPa_pphoto()
								: identifyPhoto),
				new FendatroHttpResponseHandler(this, true, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The superclass handler runs first, before the body is parsed into a
						// ResultOnlyBean.
						super.onSuccess(statusCode, headers, responseBody);

						ResultOnlyBean baseBean = FendatroParse
								.getParseObjectBean(responseBody,
										ResultOnlyBean.class);

						// A body that fails to parse gets a generic retry toast; a server-side
						// failure shows the server's own message and code.
						if (baseBean == null) {
							FendatroBaseApp.showToast("数据异常，请重试");
						} else if (!baseBean.isSuccess()) {
							baseBean.showMessageWithCode();
						} else {
							// Mirrors the submitted name and portrait into the cached user info so
							// other screens match before any reload.
							if (!AbStrUtil.isEmpty(passportName)
									&& FendatroBaseApp.getUserInfoBean() != null) {
								// 更新姓名
								FendatroBaseApp.getUserInfoBean().setUser_name(
										FendatroIdentificationActivity.this.passportName);
							}
							if (!AbStrUtil.isEmpty(passportPhoto)
									&& FendatroBaseApp.getUserInfoBean() != null) {
								// 更新头像
								FendatroBaseApp.getUserInfoBean().setUser_avatar(
										FendatroIdentificationActivity.this.passportPhoto);
							}
							// Local broadcast that asks listeners for this action string, such as
							// the profile page, to refresh.
							Intent updateIntent = new Intent(
									"MineFragment.UPDATE_INFO_BROADCAST_INTENT_FILTER");
							LocalBroadcastManager.getInstance(
									FendatroIdentificationActivity.this)
									.sendBroadcast(updateIntent);

							// Tips mode closes with the success flag; plain mode stays open,
							// reloads the card to show the new status and preloads RESULT_OK for
							// when the user leaves.
							if (mIsShowTips) {
								setResult(
										RESULT_OK,
										new Intent().putExtra(
												INTENT_KEY_IS_SUCCESS, true));
								finish();
							} else {
								// 刷新护照卡
								cardView.setFendatroPassportId(
										FendatroBaseApp.getUserLoginId(), true);
								setResult(RESULT_OK);
							}
							// 注册成功后清空暂存数据
							passportName = null;
							passportPhoto = null;
							identifyPhoto = null;
						}
					}
				});
	}
}
