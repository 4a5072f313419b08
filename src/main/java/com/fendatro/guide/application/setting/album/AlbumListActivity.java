/*
 * Album list screen built on BaseAlbumListActivity. It loads the albums from the server, stores
 * them both in the base field and in the FendatroApp cache, and opens AlbumPhotoActivity for a
 * tapped album. It is added to FendatroApp.albumEvents in setViewData and removed in onDestroy.
 * While registered, a cover change reloads the whole list and a photo deletion lowers one album's
 * count locally.
 */
package com.fendatro.guide.application.setting.album;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotra.util.T;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.album.BaseAlbumListActivity;
import com.fendatro.base.bean.GuideAlbumItemBean;
import com.fendatro.base.bean.GuideAlbumListBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.IListener.IAlbumEvent;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

public class AlbumListActivity extends BaseAlbumListActivity implements IAlbumEvent {

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

	@Override
	public void setViewData() {
		super.setViewData();
		// This registration is undone in onDestroy, so every added entry has a matching removal.
		FendatroApp.albumEvents.add(this);

		MobclickAgent.onEvent(this, "my_ablum", "into_activity");
	}

	/**
	 * 打开专辑对应的相册
	 */
	@Override
	protected void startAlbumPhotoScreen(GuideAlbumItemBean selectedAlbumItem) {
		Intent intent = new Intent(this, AlbumPhotoActivity.class);
		// AlbumPhotoActivity must read these exact keys. The screen is opened with request code
		// 11.
		intent.putExtra("AlbumPhotoActivity.INTENT_KEY_ALBUM_ITEM_BEAN", selectedAlbumItem);
		intent.putExtra("activity_title", selectedAlbumItem.getAl_name());
		intent.putExtra("op_flag", isEditAble);
		startActivityForResult(intent, 11);
	}

	/**
	 * 获取专辑列表
	 */
	@Override
	protected void getAlbumList() {
		HttpManager.post(AlbumListActivity.this, FendatroUrl.getFullUrl(FendatroUrl.URL_GET_ALBUM_LIST),
				FendatroParams.getAlbumListParams(), new FendatroHttpResponseHandler(this, true, false) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						GuideAlbumListBean albumListBean = (GuideAlbumListBean) FendatroParse.getParseObjectListBean(
								responseBody, GuideAlbumListBean.class);

						if (albumListBean != null) {
							if (albumListBean.isSuccess()) {
								// The base field is updated before the cache and the refresh, so
								// refreshView draws the new list.
								userAlbumListBean = albumListBean;

								FendatroApp.setUserAlbumListBean(albumListBean);// 更新一下缓存

								refreshView();
							} else {
								albumListBean.showMessageWithCode();
							}
						} else {
							T.show(AlbumListActivity.this, "获取数据失败");
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs whether the request succeeds or fails. The assignment
						// clears isRefresh and also passes false, which stops the spinner in both
						// cases.
						swipeLayout.setRefreshing(isRefresh = false);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FendatroApp.albumEvents.remove(this);
	}// end onDestroy

	@Override
	public void onAlbumFaceSet() {
		// Rather than patching one item, the whole list is fetched again from the server.
		getAlbumList();
	}

	@Override
	public void onPhotoDel(String al_id, String pt_id) {
		// Only the first album whose id equals al_id is changed, for example a count of 5 becomes
		// 4. If no album matches, nothing changes.
		for (GuideAlbumItemBean item : datas) {
			if (item.getAl_id().equals(al_id)) {
				item.setAl_count(item.getAl_count() - 1);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}// end onActivityResult

	@Override
	protected void refreshAlbumCache(GuideAlbumItemBean newItemBean) {
		super.refreshAlbumCache(newItemBean);
		// The new album is added to the app cache after the base handling, which keeps the cached
		// list in step with the screen.
		FendatroApp.getUserAlbumListBean().getResults().add(newItemBean);
	}
}// end class
