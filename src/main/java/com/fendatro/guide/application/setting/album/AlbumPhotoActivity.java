/*
 * Shows one album's photos in a pull-to-refresh grid, with its cover image and photo count, and in
 * edit mode lets the user upload photos, pick a cover and delete photos. getPhotoList fetches
 * pages of photos and appends them to the inherited photoList, whose first entry is treated as an
 * id-less "add" placeholder and is left out whenever the list goes to another screen. An upload
 * runs through uploadPicture, then setAlbumFace when the album has no real cover yet, then
 * addNewPhoto, and each step starts the next only after the server reports success. Changes set
 * isEdited, and onBackPressed copies the changed album into the app-wide album list before
 * finishing.
 */
package com.fendatro.guide.application.setting.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.dalnotra.util.T;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.gridview.NoScrollGridView;
import com.dalnotra.view.util.RefreshViewTool;
import com.dalnotra.view.util.ViewFinder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.album.AlbumPhotoEditActivity;
import com.fendatro.base.album.BaseAlbumPhotoActivity;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuidePhotoItemBean;
import com.fendatro.base.bean.GuidePhotoListBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.contants.LoadMode;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.utils.BitmapUtils;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class AlbumPhotoActivity extends BaseAlbumPhotoActivity {
	/**
	 * Also serves as the key under which the last refresh time is saved.
	 */
	private String TAG = AlbumPhotoActivity.class.getSimpleName();
	private ImageView faceImageView;
	private TextView tv_photo_num;
	private View setFaceView;
	/**
	 * Id returned by the latest uploadImage call, which cancelAlbcUpload needs to stop that
	 * upload.
	 */
	private String taskId;

	@Override
	protected int requestLayout() {
		return R.layout.activity_album_photo;
	}

	@Override
	public void initView() {
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.ptr_scrollview);
		faceImageView = (ImageView) findViewById(R.id.album_photo_activity_face_iv);
		tv_photo_num = (TextView) ViewFinder.findViewById(this, R.id.album_photo_activity_photo_num_tv);
		gv = (NoScrollGridView) findViewById(R.id.album_photo_activity_photo_gv);
		setFaceView = findViewById(R.id.album_photo_activity_set_btn);

		// The cover can be changed only in edit mode, through the visible button or a long-press
		// context menu on the cover image.
		if (isEdited) {
			registerForContextMenu(faceImageView);
			setFaceView.setVisibility(View.VISIBLE);
			setFaceView.setOnClickListener(setFaceClickListener);
		} else {
			setFaceView.setVisibility(View.GONE);
		}

	}

	@Override
	public void setViewData() {
		super.setViewData();

		// With no cover name the image view is left as it was.
		if (albumItemBean != null && !AbStrUtil.isEmpty(albumItemBean.getAl_face())) {
			BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(albumItemBean.getAl_face()), faceImageView);
		}
		refreshPhotoNum();
	}

	/**
	 * Writes the album's al_count into the count label, so callers must run it after each change
	 * to al_count.
	 */
	private void refreshPhotoNum() {
		tv_photo_num.setText(String.format("共%d张照片", albumItemBean.getAl_count()));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item id 2 is the one onContextItemSelected matches, and selecting it replays a click on
		// the set-cover button so both paths share one handler.
		menu.add(0, 2, 1, "设置封面");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			setFaceView.performClick();
			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Opens the cover picker with request code 1, or, when the album holds only the placeholder,
	 * offers to upload a photo instead.
	 */
	private View.OnClickListener setFaceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(AlbumPhotoActivity.this, "my_ablum", "set_face");
			// The album counts as empty when the list is null or empty, or when its single entry
			// has no al_id, which marks the placeholder.
			if (photoList == null || photoList.size() == 0
					|| (photoList.size() == 1 && AbStrUtil.isEmpty(photoList.get(0).getAl_id()))) {
				showAlertDialog1("温馨提示", "您的相册是空的,\n现在上传照片吗？", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDialogToSelectPic(false);
					}
				});
			} else {
				Intent intent = new Intent(AlbumPhotoActivity.this, AlbumFaceSelectActivity.class);
				/**
				 * 去掉加号的数据
				 */
				ArrayList<GuidePhotoItemBean> temp = new ArrayList<GuidePhotoItemBean>(photoList.subList(1,
						photoList.size()));
				intent.putExtra("items", temp);
				startActivityForResult(intent, 1);
			}
		}

	};

	/**
	 * An entry with no al_id is the placeholder and starts a picture choice, while any other entry
	 * opens the photo viewer at its position.
	 */
	@Override
	public void onItemClick(GuidePhotoItemBean item) {
		if (AbStrUtil.isEmpty(item.getAl_id())) {
			MobclickAgent.onEvent(this, "my_ablum", "upload_photo");
			showDialogToSelectPic(false);
		} else {
			Intent intent = new Intent(AlbumPhotoActivity.this, AlbumPhotoEditActivity.class);
			if (isEdited) {
				// In edit mode the viewer gets the list without the placeholder, so positions
				// shift down by one and an item at index 3 opens at index 2.
				intent.putExtra("index", photoList.indexOf(item) - 1);
				List<GuidePhotoItemBean> temp = new ArrayList<GuidePhotoItemBean>();
				temp.addAll(photoList.subList(1, photoList.size()));
				intent.putExtra("img", (Serializable) temp);
			} else {
				intent.putExtra("index", photoList.indexOf(item));
				intent.putExtra("img", (Serializable) photoList);
			}
			intent.putExtra("mode", 1);
			startActivity(intent);
		}

	}

	/**
	 * Posts the album id and currentPage, and the reply's count updates the label before the page
	 * is merged.
	 */
	@Override
	protected void getPhotoList() {
		HttpManager.post(
				AlbumPhotoActivity.this,
				FendatroUrl.getFullUrl(FendatroUrl.URL_GET_PHOTO_LIST),
				FendatroParams.getAlbumPhotoListParams(albumItemBean.getAl_id(), currentPage),
				new FendatroHttpResponseHandler(AlbumPhotoActivity.this, true, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						GuidePhotoListBean photoListBean = (GuidePhotoListBean) FendatroParse.getParseObjectListBean(
								responseBody, GuidePhotoListBean.class);
						if (photoListBean != null) {
							if (photoListBean.isSuccess()) {
								if (photoListBean.getCount() >= 0) {
									/****** 图片数量更新 *****/
									albumItemBean.setAl_count(photoListBean.getCount());
									refreshPhotoNum();
									List<GuidePhotoItemBean> temp = photoListBean.getResult();
									// A refresh starts the list over and stamps the pull header
									// with the current time, which is also saved under TAG.
									if (curLoadDataMode == LoadMode.Refresh) {
										photoList.clear();
										String time = TimeUtil.getDateStringWithFormate("yyyy-MM-dd HH:mm:ss");
										RefreshViewTool.saveRefreshTime(TAG, time);
										mScrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(time);

									}
									// drop the placeholder entry that has no photo id
									for (int i = 0; i < photoList.size(); i++) {
										if (AbStrUtil.isEmpty(photoList.get(i).getPt_id())) {
											photoList.remove(i);
											break;
										}
									}
									// The page counter advances only after a successful reply with
									// a non-negative count, so a failed load asks for the same
									// page again.
									currentPage++;
									// Only the new page is sorted, by the items' own ordering,
									// before it is appended, and earlier pages are not sorted
									// again.
									Collections.sort(temp);
									photoList.addAll(temp);
									refreshView();
									// Pull-up loading stays on while fewer items are held than the
									// server count: with 20 of 25 held both directions work, and
									// with 25 of 25 only pull-down remains.
									if (photoList.size() < photoListBean.getCount()) {
										mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
									} else {
										mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
								} else {
									// A negative count turns paging off and only strips the
									// placeholder.
									mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									for (int i = 0; i < photoList.size(); i++) {
										if (AbStrUtil.isEmpty(photoList.get(i).getPt_id())) {
											photoList.remove(i);
											break;
										}
									}
									refreshView();
								}

							} else {
								photoListBean.showMessageWithCode();
							}
						} else {
							showToast("数据解析错误");
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull-to-refresh animation after every request, whatever its
						// outcome.
						mScrollView.onRefreshComplete();
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 belongs to the cover picker started by setFaceClickListener.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					GuidePhotoItemBean item = (GuidePhotoItemBean) data.getSerializableExtra("item");
					// The cover name joins the picked photo's pt_id and pt_type with a dot, so
					// "p1" and "jpg" give "p1.jpg".
					albumItemBean.setAl_face(item.getPt_id() + "." + item.getPt_type());
					BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(albumItemBean.getAl_face()), faceImageView);
					// Set so that onBackPressed passes the new cover back.
					isEdited = true;
				}
			}
		}
	}

	@Override
	public void onResultWithPicSelected(String path) {
		uploadPicture(path);
	}

	@Override
	public void onBackPressed() {
		if (isEdited) {
			// Puts the edited album in place of the first cached album with the same al_id, at the
			// same index, so the album list shows the new cover and count.
			if (FendatroApp.getUserAlbumListBean() != null && FendatroApp.getUserAlbumListBean().getResults() != null) {
				for (int i = 0; i < FendatroApp.getUserAlbumListBean().getResults().size(); i++) {
					if (albumItemBean.getAl_id().equals(
							((GuideAlbumItemBean) FendatroApp.getUserAlbumListBean().getResults().get(i)).getAl_id())) {
						FendatroApp.getUserAlbumListBean().getResults().remove(i);
						FendatroApp.getUserAlbumListBean().getResults().add(i, albumItemBean);
						break;
					}
				}
			}
			// RESULT_OK is returned only when something changed.
			setResult(RESULT_OK);
		}
		finish();
	}

	private void uploadPicture(String realPath) {

		// Kept for the success callback, which passes this local file and the uploaded picture's
		// URL to BitmapUtils.changeImageFileWithUrl.
		final File file = new File(realPath);
		taskId = AlbcManager.getInstance().uploadImage(AlbumPhotoActivity.this, realPath,
				new FendatroHttpResponseHandler(AlbumPhotoActivity.this, true, true) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						UploadResultBean baseBean = FendatroParse.getParseObjectBean(responseBody,
								UploadResultBean.class);
						// A reply that parses but reports failure shows the server message, and a
						// reply that can't be parsed ends in the upload-failed toast.
						if (baseBean != null && !baseBean.isSuccess()) {
							baseBean.showMessageWithCode();
						} else if (baseBean != null) {
							final String resultName = baseBean.getName();
							L.i("resultUrl = " + resultName);
							if (BitmapUtils.changeImageFileWithUrl(file, FendatroUrl.getPicUrl(resultName))) {
								// An album with no cover, or with the name "default.jpg", first
								// takes the uploaded picture as its cover, and setAlbumFace then
								// adds it as a photo through its isAddNew flag.
								if (albumItemBean != null
										&& (AbStrUtil.isEmpty(albumItemBean.getAl_face()) || "default.jpg"
												.equals(albumItemBean.getAl_face()))) {
									setAlbumFace(resultName, true);
								} else {
									addNewPhoto(resultName);
								}
							} else {
								// Reached when changeImageFileWithUrl returns false, and in that
								// case the uploaded picture is not added to the album.
								showToast("本地文件异常");
							}

						} else {
							showToast("上传图片失败");
						}

					}

					@Override
					public void onCancel() {
						// Cancelling this handler also stops the upload task.
						super.onCancel();
						cancelAlbcUpload();
					}

				});

	}

	private void cancelAlbcUpload() {
		AlbcManager.getInstance().cancelUpload(taskId);
	}

	/**
	 * Sets the album cover on the server. On success, isAddNew true also adds the picture as a
	 * photo, while false only refreshes the list. Does nothing when albumItemBean is null.
	 */
	private void setAlbumFace(final String resultUrl, final boolean isAddNew) {
		if (albumItemBean != null) {
			HttpManager.post(AlbumPhotoActivity.this, FendatroUrl.getFullUrl(FendatroUrl.URL_SET_ALBUM_FACE),
					FendatroParams.setAlbumFaceParams(albumItemBean.getAl_id(), resultUrl), new FendatroHttpResponseHandler(
							AlbumPhotoActivity.this, true, true) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);

							ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody,
									ResultOnlyBean.class);
							if (baseBean == null) {
								showToast("数据解析错误");
							} else if (!baseBean.isSuccess()) {
								baseBean.showMessageWithCode();
							} else {
								albumItemBean.setAl_face(resultUrl);
								BitmapHelper.getInstance().displayImage(FendatroUrl.getPicUrl(albumItemBean.getAl_face()),
										faceImageView);
								isEdited = true;
								if (isAddNew) {
									addNewPhoto(resultUrl);
								} else {
									mScrollView.setRefreshing();
								}

							}

						}
					});
		}
	}

	/**
	 * Registers an uploaded picture name as a photo of this album, and does nothing if the album
	 * or the name is missing.
	 */
	private void addNewPhoto(final String resultUrl) {
		if (albumItemBean != null && !AbStrUtil.isEmpty(resultUrl)) {
			HttpManager.post(AlbumPhotoActivity.this, FendatroUrl.getFullUrl(FendatroUrl.URL_ADD_ALBUM_PHOTO),
					FendatroParams.addAlbumPhotoParams(albumItemBean.getAl_id(), resultUrl, null, null),
					new FendatroHttpResponseHandler(AlbumPhotoActivity.this, true, true) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);

							ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody,
									ResultOnlyBean.class);
							if (baseBean == null) {
								showToast("数据解析错误");
							} else if (!baseBean.isSuccess()) {
								baseBean.showMessageWithCode();
							} else {
								// If reading the count throws, counting starts from zero and the
								// album is stored with a count of one.
								int count = 0;
								try {
									count = albumItemBean.getAl_count();
								} catch (Exception e) {
								}
								albumItemBean.setAl_count(count + 1);
								// Only al_count changes here, and the label shows it once
								// refreshPhotoNum runs again.
								mScrollView.setRefreshing();
								showToast("添加成功");
								FendatroApp.getInstance().onAlbumFaceSet();
								isEdited = true;
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
						}

					});
		}
	}

	@Override
	public void deletePhoto(final GuidePhotoItemBean item) {
		// super runs before the request is posted, so its effect takes place whatever the server
		// answers.
		super.deletePhoto(item);
		HttpManager.post(AlbumPhotoActivity.this, FendatroUrl.getFullUrl(FendatroUrl.URL_DELETE_ALBUM_PHOTO),
				FendatroParams.deleteAlbumPhotoParams(item.getPt_id()), new FendatroHttpResponseHandler(this, true, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ResultOnlyBean bean = FendatroParse.getParseObjectBean(responseBody,
								ResultOnlyBean.class);
						if (bean != null) {
							if (bean.isSuccess()) {
								mScrollView.setRefreshing();
								// On success the list is refreshed and the app instance is given
								// the album id and the photo id that was removed.
								FendatroApp.getInstance().onPhotoDel(albumItemBean.getAl_id(), item.getPt_id());
							} else {
								bean.showMessageWithCode();
							}

						} else {
							T.show(AlbumPhotoActivity.this, "删除失败");
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Cancels outstanding requests started with this activity as their context, without
		// interrupting ones already running, before the base teardown.
		FendatroApp.getAsyncHttpClient().cancelRequests(this, false);
		super.onDestroy();
	}
}
