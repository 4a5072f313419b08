/*
 * Shows one photo slot that the caller configures through Intent extras, lets the user pick a new
 * picture, and uploads it to a URL the caller supplies. initData reads the extras, and setViewData
 * pushes them into the UploadRealPhotoView and registers this activity as its listener. When the
 * view calls onRealPhotoSelectStart, the picker opens, and the chosen file arrives in
 * onResultWithPicSelected, which hands it to the view together with realPhotoHandler. A successful
 * server result sends a local broadcast carrying the request URL. Pressing back returns the view's
 * current photo as the activity result.
 */
package com.fendatro.base.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.base.FendatroBasePictureActivity;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.UploadRealPhotoView;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import java.util.UUID;

import org.apache.http.Header;

/**
 * 拍照修改
 */
public class PhotoSettingActivity extends FendatroBasePictureActivity implements UploadRealPhotoView.OnPhotoSelectListener {

	/**
	 * Intent key 是否可编辑
	 */
	public static final String INTENT_KEY_IS_EDITABLE = "PhotoSettingActivity.INTENT_KEY_IS_EDITABLE";
	/**
	 * Intent key 是否裁剪照片
	 */
	public static final String INTENT_KEY_IS_CROP_PHOTO = "PhotoSettingActivity.INTENT_KEY_IS_CROP_PHOTO";
	/**
	 * Intent key 横向比例，不裁剪时，为0即可
	 */
	public static final String INTENT_KEY_ASPECT_X = "PhotoSettingActivity.INTENT_KEY_ASPECT_X";
	/**
	 * Intent key 纵向比例，不裁剪时，为0即可
	 */
	public static final String INTENT_KEY_ASPECT_Y = "PhotoSettingActivity.INTENT_KEY_ASPECT_Y";
	/**
	 * Intent key 空图片的默认图
	 */
	public static final String INTENT_KEY_EMPTY_IMAGE_RES_ID = "PhotoSettingActivity.INTENT_KEY_EMPTY_IMAGE_RES_ID";
	/**
	 * Intent key 提示语
	 */
	public static final String INTENT_KEY_TIP_TXT = "PhotoSettingActivity.INTENT_KEY_TIP_TXT";

	/**
	 * Intent key 照片路径（图片文件路径，网页图片）
	 */
	public static final String INTENT_KEY_PHOTO_IMAGE = "PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE";

	/**
	 * Intent key 请求链接
	 */
	public static final String INTENT_KEY_REQUEST_URL = "PhotoSettingActivity.INTENT_KEY_REQUEST_URL";

	/**
	 * Intent key 请求参数key
	 */
	public static final String INTENT_KEY_PARAMS_NAME = "PhotoSettingActivity.INTENT_KEY_PARAMS_NAME";

	/**
	 * 照片修改结果的广播
	 */
	public final static String REAL_PHOTO_INTENT_FILTER_ACTION = "PhotoSettingActivity.REAL_PHOTO_INTENT_FILTER_ACTION";
	/**
	 * 接口链接
	 */
	public final static String REAL_PHOTO_BROADCAST_INTENT_KEY_URL = "PhotoSettingActivity.REAL_PHOTO_BROADCAST_INTENT_KEY_URL";

	private boolean isEditable = true;
	private boolean isCrop = false;
	/**
	 * Crop aspect ratio, passed both to the view and to the picker; initData forces both to 0
	 * whenever cropping is off.
	 */
	private int aspectX = 0;
	private int aspectY = 0;
	private int emptyImgRes = 0;
	private String tipStr;
	/**
	 * Initial file path or web image from the caller; later the view holds the current value, and
	 * finishScreen reads it from the view, not from this field.
	 */
	private String photoImage;
	private String requestUrl;
	private String paramsName;

	private ImageView headerImageView;
	private TextView tipTextView;
	private UploadRealPhotoView realPhotoView;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_photo_setting);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		String title = "";
		if (null != getIntent()) {
			// The title uses the literal key "activity_title"; it stays "" only when there is no
			// Intent, and it is null when that extra is missing.
			title = getIntent().getStringExtra("activity_title");
			isEditable = getIntent().getBooleanExtra(PhotoSettingActivity.INTENT_KEY_IS_EDITABLE, true);
			tipStr = getIntent().getStringExtra(PhotoSettingActivity.INTENT_KEY_TIP_TXT);
			emptyImgRes = getIntent().getIntExtra(PhotoSettingActivity.INTENT_KEY_EMPTY_IMAGE_RES_ID, 0);
			photoImage = getIntent().getStringExtra(PhotoSettingActivity.INTENT_KEY_PHOTO_IMAGE);
			requestUrl = getIntent().getStringExtra(PhotoSettingActivity.INTENT_KEY_REQUEST_URL);
			paramsName = getIntent().getStringExtra(PhotoSettingActivity.INTENT_KEY_PARAMS_NAME);

			isCrop = getIntent().getBooleanExtra(PhotoSettingActivity.INTENT_KEY_IS_CROP_PHOTO, false);
			aspectX = getIntent().getIntExtra(PhotoSettingActivity.INTENT_KEY_ASPECT_X, 0);
			aspectY = getIntent().getIntExtra(PhotoSettingActivity.INTENT_KEY_ASPECT_Y, 0);
		}

		// A caller that passes a ratio without enabling crop still gets 0/0, e.g. crop=false with
		// aspectX=16 ends as aspectX=0.
		if (!isCrop) {
			aspectX = 0;
			aspectY = 0;
		}

		initTitle(title);
	}

	@Override
	public void initView() {
		headerImageView = ((ImageView) findViewById(R.id.photo_setting_activity_header_iv));
		tipTextView = ((TextView) findViewById(R.id.photo_setting_activity_tip_tv));
		realPhotoView = ((UploadRealPhotoView) findViewById(R.id.photo_setting_activity_real_photo_view));
	}

	@Override
	public void setViewData() {
		realPhotoView.setEditable(isEditable);
		realPhotoView.setImageAspect(aspectX, aspectY);
		tipTextView.setText(tipStr);
		realPhotoView.setEmptyImageRes(emptyImgRes);
		realPhotoView.setPhotoImage(photoImage);
		// Registers this activity so the view can call onRealPhotoSelectStart.
		realPhotoView.setListener(this);
		realPhotoView.setTitleVisible(false);
	}

	@Override
	public void onBackPressed() {
		// Back always yields RESULT_OK with the view's current photo, whether or not an upload
		// succeeded.
		finishScreen();
	}

	/**
	 * 选择照片后上传
	 */
	@Override
	public void onResultWithPicSelected(String file) {
		// Hands the picked file, target URL, parameter name and handler to the view; the server's
		// answer arrives in realPhotoHandler.
		realPhotoView.setServerImage(file, requestUrl, paramsName, realPhotoHandler);
	}

	@Override
	public void onRealPhotoSelectStart() {
		// A random UUID name gives each picked image a distinct .jpg file name, so one does not
		// overwrite another.
		showDialogToSelectPic(isCrop, UUID.randomUUID().toString() + ".jpg", aspectX, aspectY);
	}

	private void finishScreen() {
		Intent intent = new Intent();
		intent.putExtra(INTENT_KEY_PHOTO_IMAGE, realPhotoView.getPhotoImage());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void sentPhotoSucBroadcast() {
		// Receivers registered for this action get the request URL, so they can tell which photo
		// setting changed; delivery stays inside this app.
		Intent homeIntent = new Intent(REAL_PHOTO_INTENT_FILTER_ACTION);
		homeIntent.putExtra(REAL_PHOTO_BROADCAST_INTENT_KEY_URL, requestUrl);
		LocalBroadcastManager.getInstance(PhotoSettingActivity.this).sendBroadcast(homeIntent);
	}

	/**
	 * Built as a field initializer, so it exists before any view callback can start an upload.
	 */
	FendatroHttpResponseHandler realPhotoHandler = new FendatroHttpResponseHandler(PhotoSettingActivity.this, true, true) {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] data) {
			super.onSuccess(statusCode, headers, data);
			// Success needs status 200, a body, a parsed bean and isSuccess(); failing any of
			// these falls through to the same "设置失败" toast, e.g. HTTP 200 with an unparseable
			// body.
			if (200 == statusCode && null != data) {
				ResultOnlyBean bean = FendatroParse.getParseObjectBean(data, ResultOnlyBean.class);
				if (null != bean && bean.isSuccess()) {
					sentPhotoSucBroadcast();
					return;
				}
			}
			showToast("设置失败");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
			showToast("设置失败");
		}

	};
}
