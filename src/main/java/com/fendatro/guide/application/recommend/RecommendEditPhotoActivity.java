/*
 * Guides the user through picking a photo for a recommendation, optionally editing it in the PG
 * edit SDK, uploading it, and then handing the item to the category step. initData either receives
 * the RecommendListItem or builds a new one. onResultWithPicSelected keeps the picked path in
 * unEditPath and either uses it as realPath right away or starts the editor with a fresh
 * outputPath, and onActivityResult then settles realPath from the editor's outcome. The next
 * button uploads realPath when it is set and otherwise reuses the item's existing pt_face.
 * startNextScreen writes the server photo name into the item and opens RecommendEditTypeActivity,
 * and an OK result from that chain closes this screen as well.
 */
package com.fendatro.guide.application.recommend;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.recommend.RecommendListItem;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.lib.view.BasePictureActivity;

import java.io.File;
import java.util.UUID;

import org.apache.http.Header;

import us.renbenix.edit.sdk.PGEditActivity;
import us.renbenix.edit.sdk.PGEditImageLoader;
import us.renbenix.edit.sdk.base.PGEditResult;
import us.renbenix.edit.sdk.base.PGEditSDK;

public class RecommendEditPhotoActivity extends BasePictureActivity implements View.OnClickListener {

	/**
	 * Extra holding a serialized RecommendListItem; when it is absent, initData builds a new item
	 * from the signed-in user's info.
	 */
	public static final String INTENT_KEY_RECOMMEND_ITEM_BEAN = "RecommendEditPhotoActivity.INTENT_KEY_RECOMMEND_ITEM_BEAN";

	/**
	 * Request code for RecommendEditTypeActivity, checked in onActivityResult so that an OK from
	 * the later steps also closes this screen.
	 */
	private static final int REQUEST_CODE_NEXT_SCREEN = 11;

	private Button editPhotoButton;
	private Button nextButton;
	private TextView areaTextView;
	private ImageView mainImageView;

	private RecommendListItem recommendItem;

	/**
	 * Local file that the next button uploads; null means there is no fresh local picture, so the
	 * item's existing pt_face is used instead. startNextScreen clears it.
	 */
	private String realPath;// 用来保存 可用的路径
	/**
	 * The path as picked, before editing; it becomes realPath again when the editor returns result
	 * code 2.
	 */
	private String unEditPath;// 用来保存 未编辑的路径
	/**
	 * File the editor was told to write; it is deleted when the editor returns result code 1 or 2.
	 */
	private String outputPath;// 用来保存编辑后的路径

	/**
	 * Handle returned by uploadImage; cancelAlbcUpload passes it back to cancel that upload.
	 */
	private String taskId;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_recommend_edit_photo);
		initTitle("推荐照片");
		// The right title button opens MyRecommendActivity in editable mode and finishes this
		// screen, so any picked but unuploaded picture is dropped.
		setRightTitleBtn("全部", R.color.text_white, R.color.transparent, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent startIntent = new Intent(RecommendEditPhotoActivity.this, MyRecommendActivity.class);
				startIntent.putExtra("MyRecommendActivity.INTENT_KEY_EDITABLE", true);
				startActivity(startIntent);
				finish();
			}
		});
	}

	@Override
	public void initData(Bundle bundle) {
		// SDK setup runs only while the app-wide flag is false. A Throwable leaves the flag false,
		// and onResultWithPicSelected then uses the raw picture without the editor.
		if (!FendatroApp.getInstance().is360SdkEnable()) {
			try {
				PGEditImageLoader.initImageLoader(FendatroApp.getInstance());
				PGEditSDK.instance().initSDK(FendatroApp.getInstance()); // 初始化编辑module
				FendatroApp.getInstance().setIs360SdkEnable(true);
			} catch (Throwable e) {
				e.printStackTrace();
				FendatroApp.getInstance().setIs360SdkEnable(false);
				showToast("滤镜初始化失败");
			}
		}

		if (getIntent() != null) {
			recommendItem = (RecommendListItem) getIntent().getSerializableExtra(INTENT_KEY_RECOMMEND_ITEM_BEAN);
		}
		// With no item extra, a new item is filled with the user's area, avatar and name, or with
		// empty strings when there is no user info.
		if (recommendItem == null) {
			recommendItem = new RecommendListItem();
			recommendItem.setPt_area((FendatroApp.getUserInfoBean() != null ? FendatroApp.getUserInfoBean().getUser_area() : ""));
			recommendItem.setUser_avatar((FendatroApp.getUserInfoBean() != null ? FendatroApp.getUserInfoBean().getUser_avatar() : ""));
			recommendItem.setUser_name((FendatroApp.getUserInfoBean() != null ? FendatroApp.getUserInfoBean().getUser_name() : ""));
		}
	}

	@Override
	public void initView() {
		areaTextView = (TextView) findView(R.id.recommend_edit_photo_activity_area_tv);
		mainImageView = (ImageView) findView(R.id.recommend_edit_photo_activity_photo_iv);
		editPhotoButton = (Button) findView(R.id.recommend_edit_photo_activity_edit_photo_btn);
		nextButton = (Button) findView(R.id.recommend_edit_photo_activity_next_step_btn);
	}

	@Override
	public void setViewData() {
		// The area code is looked up in the area table; an unknown code shows empty text.
		if (!AbStrUtil.isEmpty(recommendItem.getPt_area())) {
			AreaItemBean areaItem = FendatroApp.getInstance().getDB_Area().getAreaItem(recommendItem.getPt_area());
			areaTextView.setText((areaItem == null ? "" : areaItem.getArea_name()));
		}
		// An item being edited shows its server photo, and a new item shows nothing until a
		// picture is picked.
		if (!AbStrUtil.isEmpty(recommendItem.getPt_face())) {
			BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicUrl(recommendItem.getPt_face()), mainImageView);
		}
		editPhotoButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("recommendItem", recommendItem);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		recommendItem = (RecommendListItem) savedInstanceState.getSerializable("recommendItem");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for 50016 come from the editor: OK adopts the edited file, 1 only deletes the
		// output so the previous realPath stays, and 2 deletes the output and reverts to the
		// unedited pick.
		super.onActivityResult(requestCode, resultCode, data);
		// 50016 为图片编辑界面的请求码
		if (requestCode == REQUEST_CODE_NEXT_SCREEN && resultCode == RESULT_OK) {
			// The later steps reported completion, so this screen closes too and the user goes
			// back past the whole chain.
			finish();
		} else if (requestCode == 50016 && resultCode == RESULT_OK) {
			// 点击保存回调
			PGEditResult resultBean = PGEditSDK.instance().handleEditResult(data);
			resultBean.getThumbNail();// 获取缩略图的bitmap
			String returnPhotoPath = resultBean.getReturnPhotoPath();// 获取返回的图片地址
			// The edited file, not the original pick, becomes the upload source.
			realPath = returnPhotoPath;
			mainImageView.setImageBitmap(BitmapUtils.decodePathAsBitmap(returnPhotoPath));
		} else if (requestCode == 50016 && resultCode == 1) {
			// realPath is left unchanged here, so on a first pick it stays null and the next
			// button falls back to pt_face.
			AbFileUtil.deleteFile(outputPath);// 删除输出数据
		} else if (requestCode == 50016 && resultCode == 2) {
			AbFileUtil.deleteFile(outputPath);// 删除输出数据
			// 恢复为未编辑的图片
			realPath = unEditPath;
			// Reverts to the unedited file so that it gets uploaded instead.
			mainImageView.setImageBitmap(BitmapUtils.decodePathAsBitmap(realPath));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recommend_edit_photo_activity_edit_photo_btn:
				// 编辑照片
				showDialogToSelectPic(false);
				break;
			case R.id.recommend_edit_photo_activity_next_step_btn:
				// 上传照片，进入下个界面
				if (!AbStrUtil.isEmpty(realPath) || !AbStrUtil.isEmpty(recommendItem.getPt_face())) {
					// 有本地图片，则先上传
					if (!AbStrUtil.isEmpty(realPath)) {
						// A fresh local picture takes priority over the stored pt_face, so editing
						// an existing item uploads the new photo.
						postPic(v, realPath);
					} else if (!AbStrUtil.isEmpty(recommendItem.getPt_face())) {
						// The repeat-tap check guards only this branch; the upload branch instead
						// disables the button while the request runs.
						if (!isClickAvalible()) {
							return;
						}
						startNextScreen(recommendItem.getPt_face());
					}
				} else {
					showToast("请先上传照片");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onResultWithPicSelected(String path) {
		// Recorded before branching so that editor result code 2 can revert to it.
		unEditPath = path;
		// Without the SDK, or below API 14, the picked file is used as it is; otherwise realPath
		// is set later in onActivityResult, once the editor returns.
		if (!FendatroApp.getInstance().is360SdkEnable() || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			realPath = path;
			mainImageView.setImageBitmap(BitmapUtils.decodePathAsBitmap(path));
		} else {
			// A random UUID file name under the default image directory gives each edit its own
			// output file.
			outputPath = FendatroConstant.DEFAULT_IMAGE_FULL_PATH + UUID.randomUUID().toString() + ".jpg";
			PGEditSDK.instance().startEdit(this, PGEditActivity.class, path, outputPath);
		}
	}

	/**
	 * 进入下个界面
	 * 
	 * @param serPhotoName
	 */
	private void startNextScreen(String serPhotoName) {
		// Clearing realPath means that returning here and pressing next again reuses the uploaded
		// pt_face rather than uploading the same file twice.
		realPath = null;
		recommendItem.setPt_face(serPhotoName);
		// Reuses this activity's own intent, retargeted, so every extra it arrived with is carried
		// on to the type screen.
		Intent startIntent = getIntent().setClass(this, RecommendEditTypeActivity.class);
		startIntent.putExtra(RecommendEditTypeActivity.INTENT_KEY_RECOMMEND_ITEM_BEAN, recommendItem);
		startActivityForResult(startIntent, REQUEST_CODE_NEXT_SCREEN);
	}

	/**
	 * 上传照片
	 * 
	 * @param path
	 */
	private void postPic(final View v, String path) {
		final File photoFile = new File(path);
		// Checks the file before uploading, because a path can point to a file that is gone.
		if (!photoFile.exists()) {
			showToast("未找到图片");
			return;
		}
		taskId = AlbcManager.getInstance().uploadImage(this, path, new FendatroHttpResponseHandler(this, true, true) {

			@Override
			public void onStart() {
				super.onStart();
				if (v != null) {
					// The trigger button stays disabled from start to finish or cancel, which
					// blocks duplicate uploads.
					v.setEnabled(false);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Only a 200 response with a body and a successful bean that carries a non-empty
				// name moves on; every other case shows a failure toast and stays here.
				if (statusCode == 200 && responseBody != null) {
					UploadResultBean bean = FendatroParse.getParseObjectBean(responseBody, UploadResultBean.class);
					if (bean != null && bean.isSuccess()) {
						final String resultName = bean.getName();
						L.i("resultName = " + resultName);
						// The local file and the server URL of the returned name go to
						// changeImageFileWithUrl; only a true result continues, and false is
						// reported as a local file error.
						if (!AbStrUtil.isEmpty(resultName) && BitmapUtils.changeImageFileWithUrl(photoFile, FendatroBaseUrl.getPicUrl(resultName))) {
							startNextScreen(resultName);
						} else {
							showToast("本地文件异常");
						}
					} else {
						showToast("图片上传失败");
					}
				} else {
					showToast("图片上传失败");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (v != null) {
					v.setEnabled(true);
				}
			}

			@Override
			public void onCancel() {
				super.onCancel();
				if (v != null) {
					v.setEnabled(true);
				}
				// Besides re-enabling the button, cancelling also stops the upload task identified
				// by taskId.
				cancelAlbcUpload();
			}

		});
	}

	private void cancelAlbcUpload() {
		AlbcManager.getInstance().cancelUpload(taskId);
	}

}
