/*
 * Displays one of four profile pictures (service cover, service avatar, identity photo or guide
 * licence photo), chosen by which full URL arrives in INTENT_KEY_UPLOAD_URL, and lets the user
 * replace it. After a picture is picked, the finish button first uploads the file through
 * AlbcManager, then posts the returned name to urlString with HttpManager. On a successful post,
 * the matching field of the app-wide cached bean in FendatroApp is set, RESULT_OK is returned and
 * the activity closes. resultName carries the uploaded name between these steps, so a failed post
 * can be retried without uploading again.
 */
package com.fendatro.guide.application.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.loopj.android.http.RequestParams;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.base.view.CustomScalingImageView;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BasePictureActivity;
import com.fendatro.guide.net.FendatroParams;

import java.io.File;

import org.apache.http.Header;

/**
 * 更新图片（封面、头像、身份证照、导游证照）
 */
public class UpdateInfoPhotoActivity extends BasePictureActivity {
	public static final String INTENT_KEY_UPLOAD_URL = "UpdateInfoPhotoActivity.INTENT_KEY_UPLOAD_URL";

	/**
	 * urlString picks the picture kind and is also the endpoint that gets posted to; realPath is
	 * the picked local file; resultName is the server name from the last successful upload, or
	 * null when none is pending; taskId identifies the running upload so it can be cancelled.
	 */
	private String resultName, taskId, urlString, realPath;
	private TextView titleTextView;
	private CustomScalingImageView photoImageView;
	private Button editButton;
	private int titleResId;
	
	private boolean isEditable=true;//是否可编辑头像

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_update_info_photo);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			urlString = getIntent().getStringExtra(INTENT_KEY_UPLOAD_URL);
			// Defaults to true, so the edit button shows unless the caller passes false.
			isEditable=getIntent().getBooleanExtra("NewHomepageActivity.INTENT_KEY_IS_EDITABLE", true);
		}
	}

	@Override
	public void initView() {
		titleTextView = (TextView) findViewById(R.id.update_info_photo_activity_title_tv);
		photoImageView = (CustomScalingImageView) findViewById(R.id.update_info_photo_activity_photo_iv);
		editButton = (Button) findViewById(R.id.update_info_photo_activity_edit_btn);
	}

	@Override
	public void setViewData() {
		// The first guard requires the service detail bean for every kind except the guide
		// licence, so the identity photo needs both it and the user info bean. A missing bean
		// closes the screen before any listener is attached or any getter below is called on it.
		if (FendatroApp.getServiceDetailBean() == null
				&& !FendatroUrl.getFullUrl(
						FendatroUrl.URL_GUIDE_SERVICE_SET_GUIDE_CERTIFY).equals(
						urlString)) {
			showToast("获取丸子服务失败");
			finish();
		} else if (FendatroApp.getUserInfoBean() == null
				&& FendatroUrl.getFullUrl(FendatroUrl.URL_USER_SET_CERTIFY).equals(
						urlString)) {
			showToast("获取丸子信息失败");
			finish();
		} else if (FendatroApp.getUserDetailBean() == null
				&& FendatroUrl
						.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_SET_GUIDE_CERTIFY)
						.equals(urlString)) {
			showToast("获取丸子信息失败");
			finish();
		} else {
			editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The guide-licence case and the fallback both open the same plain picker;
					// only the cover and the avatar differ. The avatar passes 3 and 4, matching
					// the 3:4 aspect set on the image view further down.
					if (FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_FACE)
							.equals(urlString))
						// 封面是横竖的，需要特殊处理
						showDialogToSelectFacePic();
					else if (FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_AVATAR).equals(urlString))
						showDialogToSelectPic(3, 4);
					else if(FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_SET_GUIDE_CERTIFY).equals(urlString))
						showDialogToSelectPic(false);
					else
						showDialogToSelectPic(false);
				}
			});

			// The cover sets a 16:10 aspect; its edit button opens the cover's own picker.
			if (FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_FACE).equals(
					urlString)) {
				// 如果是设置服务封面，需要横竖
				photoImageView.setAspect(16, 10);
				titleTextView
						.setText(getString(R.string.update_info_photo_activity_face_note));
				// The current picture is loaded only when the cached name is non-empty, so a kind
				// with no picture yet keeps the view's default content.
				if (!AbStrUtil.isEmpty(FendatroApp.getServiceDetailBean()
						.getSer_face())) {
					BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(FendatroApp.getServiceDetailBean().getSer_face()),
									photoImageView);
				}
				titleResId = R.string.update_info_list_activity_front_cover_item;
			} else if (FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_AVATAR)
					.equals(urlString)) {
				photoImageView.setAspect(3, 4);
				titleTextView
						.setText(getString(R.string.update_info_photo_activity_avatar_note));
				if (!AbStrUtil.isEmpty(FendatroApp.getServiceDetailBean()
						.getSer_avatar())) {
					BitmapHelper
							.getInstance()
							.displayImage(
									FendatroUrl.getPicUrl(FendatroApp
											.getServiceDetailBean()
											.getSer_avatar()), photoImageView);
				}
				titleResId = R.string.update_info_list_activity_avatar_item;
			} else if (FendatroUrl.getFullUrl(FendatroUrl.URL_USER_SET_CERTIFY)
					.equals(urlString)) {
				titleTextView
						.setText(getString(R.string.update_info_photo_activity_identity_note));
				if (!AbStrUtil.isEmpty(FendatroApp.getUserInfoBean()
						.getUser_certify())) {
					BitmapHelper
							.getInstance()
							.displayImage(
									FendatroUrl.getPicUrl(FendatroApp
											.getUserInfoBean()
											.getUser_certify()), photoImageView);
				}
				titleResId = R.string.update_info_list_activity_identity_photo_item;
			} else if (FendatroUrl
					.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_SET_GUIDE_CERTIFY)
					.equals(urlString)) {
				titleTextView
						.setText(getString(R.string.update_info_photo_activity_license_note));
				if (!AbStrUtil.isEmpty(FendatroApp.getUserDetailBean()
						.getGd_certify())) {
					BitmapHelper
							.getInstance()
							.displayImage(
									FendatroUrl.getPicUrl(FendatroApp
											.getUserDetailBean().getGd_certify()),
									photoImageView);
				}
				titleResId = R.string.update_info_list_activity_license_photo_item;
			}

			// If urlString matches none of the four kinds, titleResId keeps its default of 0 here.
			initTitle(titleResId);
			setRightTitleBtn(R.string.finish, R.color.text_white,
					R.color.transparent, new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// A non-empty resultName means the upload already succeeded but the
							// post did not finish, so only the post is repeated.
							if (!AbStrUtil.isEmpty(resultName)) {
								setPictureValue();
							} else {
								uploadPicture();
							}
						}
					});
			// Hidden until a picture is picked, so finish cannot run with a null realPath.
			getRightbtn().setVisibility(View.INVISIBLE);
			//如果是查看时候，不可编辑
			if(!isEditable)
			editButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResultWithPicSelected(String pathString) {
		// realPath is kept for uploadPicture, which only runs when finish is pressed.
		realPath = pathString;
		photoImageView.setImageBitmap(BitmapUtils
				.decodePathAsBitmap(pathString));
		getRightbtn().setVisibility(View.VISIBLE);

		// A new pick invalidates any earlier upload, so clearing resultName makes the next finish
		// upload this file instead of re-posting the old name.
		if (!AbStrUtil.isEmpty(resultName)) {
			resultName = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Closes without calling setResult, so the caller receives the default RESULT_CANCELED.
		finish();
	}

	private void uploadPicture() {
		// Captured before the async call so the success handler can rename or replace this same
		// local file.
		final File file = new File(realPath);

		taskId = AlbcManager.getInstance().uploadImage(this, realPath,
				new FendatroHttpResponseHandler(this, true, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);

						UploadResultBean bean = FendatroParse.getParseObjectBean(
								response, UploadResultBean.class);

						// A parsed bean reporting failure shows its own message; a null bean means
						// the response could not be parsed.
						if (bean != null && !bean.isSuccess()) {
							bean.showMessageWithCode();
						} else if (bean != null) {
							String imageUrl = bean.getName();
							L.i("resultName = " + imageUrl);
							// resultName is only stored and posted when this local-file step
							// returns true; otherwise the upload is treated as failed and a toast
							// is shown.
							if (BitmapUtils
									.changeImageFileWithUrl(file,
											FendatroUrl.getPicUrl(imageUrl))) {
								resultName = imageUrl;
								setPictureValue();
							} else {
								showToast("本地文件异常");
							}
						} else {
							showToast("数据异常，请重试");
						}
					}

					@Override
					public void onCancel() {
						super.onCancel();
						// Cancelling the handler also stops the transfer, using the taskId stored
						// when uploadImage returned.
						cancelAlbcUpload();
					}
				});
	}

	private void cancelAlbcUpload() {
		// taskId is set only by uploadPicture, so this relies on that call having run first.
		AlbcManager.getInstance().cancelUpload(taskId);
	}

	private void setPictureValue() {
		RequestParams params = null;
		// Builds the request body for the same kind chosen in setViewData; an unknown URL returns
		// without posting.
		if (FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_FACE).equals(
				urlString)) {
			params = FendatroParams.setServiceFaceParams(resultName);
			FendatroApp.getServiceDetailBean().getSer_face();
		} else if (FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_AVATAR).equals(
				urlString)) {
			params = FendatroParams.setServiceAvatarParams(resultName);
			FendatroApp.getServiceDetailBean().getSer_avatar();
		} else if (FendatroUrl.getFullUrl(FendatroUrl.URL_USER_SET_CERTIFY).equals(
				urlString)) {
			params = FendatroParams.setUserCertifyParams(resultName);
			FendatroApp.getUserInfoBean().getUser_certify();
		} else if (FendatroUrl.getFullUrl(
				FendatroUrl.URL_GUIDE_SERVICE_SET_GUIDE_CERTIFY).equals(urlString)) {
			params = FendatroParams.setGuideCertifyParams(resultName);
			FendatroApp.getUserDetailBean().getGd_certify();
		} else {
			return;
		}

		HttpManager.post(this, urlString, params,
				new FendatroHttpResponseHandler(this, true, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						super.onSuccess(statusCode, headers, response);
						ResultOnlyBean bean = FendatroParse.getParseObjectBean(
								response, ResultOnlyBean.class);
						// The cached bean is updated only after the server confirms, so a failed
						// post leaves the old name in FendatroApp and resultName still set for a
						// retry.
						if (bean == null) {
							showToast("数据异常，请重试");
						} else if (bean.isSuccess()) {
							if (FendatroUrl.getFullUrl(
									FendatroUrl.URL_SERVICE_SET_FACE).equals(
									urlString)) {
								FendatroApp.getServiceDetailBean().setSer_face(
										resultName);
							} else if (FendatroUrl.getFullUrl(
									FendatroUrl.URL_SERVICE_SET_AVATAR).equals(
									urlString)) {
								FendatroApp.getServiceDetailBean().setSer_avatar(
										resultName);
							} else if (FendatroUrl.getFullUrl(
									FendatroUrl.URL_USER_SET_CERTIFY).equals(
									urlString)) {
								FendatroApp.getUserInfoBean().setUser_certify(
										resultName);
							} else if (FendatroUrl
									.getFullUrl(
											FendatroUrl.URL_GUIDE_SERVICE_SET_GUIDE_CERTIFY)
									.equals(urlString)) {
								FendatroApp.getUserDetailBean().setGd_certify(
										resultName);
							}
							showToast("设置成功");
							// RESULT_OK tells the caller that the cached picture name has changed.
							setResult(RESULT_OK);
							finish();
						} else {
							bean.showMessageWithCode();
						}
					}
				});
	}
}
