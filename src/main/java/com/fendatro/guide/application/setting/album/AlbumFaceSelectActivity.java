/*
 * Shows a grid of photos passed in through the intent and lets the user choose one as the album
 * cover. The chosen photo's album id and file name are posted to the server. On success, the
 * app-level cover hook is called and the chosen item is returned to the caller with RESULT_OK.
 * setViewData depends on the adapter built in initData and the grid found in initView.
 */
package com.fendatro.guide.application.setting.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.fendatro.base.bean.GuidePhotoItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.application.setting.adapter.AlbumFaceSelectGridviewAdapter;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AlbumFaceSelectActivity extends BaseActivity {
	private GridView gv;
	private AlbumFaceSelectGridviewAdapter adapter;
	/**
	 * The adapter is built over this same list, so an index from the adapter can be used directly
	 * to read from it.
	 */
	private List<GuidePhotoItemBean> photoList;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_album_face_setting);

		initTitle(getString(R.string.title_my_album));

		getRightView().setVisibility(View.VISIBLE);
		// Clearing the background makes the right button show only as a white text label.
		getRightbtn().setBackgroundDrawable(null);
		((Button) getRightbtn()).setText("确认");
		((Button) getRightbtn()).setTextColor(getResources().getColor(R.color.white));
		getRightbtn().setOnClickListener(rightClickListener);
		getAbTitleBar().setTitleBarGravity(Gravity.CENTER, Gravity.RIGHT);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// This is an unchecked cast of the "items" extra. If the extra is missing, an empty list
		// is used, so the adapter and the confirm click still get a non-null list.
		photoList = (List<GuidePhotoItemBean>) this.getIntent().getSerializableExtra("items");
		if (photoList == null) {
			photoList = new ArrayList<GuidePhotoItemBean>();
		}
		adapter = new AlbumFaceSelectGridviewAdapter(this, photoList);
	}

	@Override
	public void initView() {
		gv = (GridView) findViewById(R.id.album_list_activity_gridview);
	}

	@Override
	public void setViewData() {
		gv.setAdapter(adapter);
	}

	/**
	 * 右边按钮点击事件
	 */
	private View.OnClickListener rightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = adapter.getCheckItemIndex();
			// An index of -1 means no photo is checked, so nothing is sent and a toast prompts the
			// user to choose one.
			if (index == -1) {
				showToast("请先选择一张照片!");
				return;
			} else {
				setAlbumFace(photoList.get(index));
			}

		}
	};

	/**
	 * 设置专辑封面
	 * 
	 * @param item
	 */
	private void setAlbumFace(final GuidePhotoItemBean item) {
		// The photo is identified by its file name, built as id, a dot, then type. For example,
		// pt_id 42 and pt_type jpg give "42.jpg".
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_SET_ALBUM_FACE),
				FendatroParams.setAlbumFaceParams(item.getAl_id(), (item.getPt_id() + "." + item.getPt_type())),
				new FendatroHttpResponseHandler(this, true, true) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						ResultOnlyBean resultBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
						// A null result means the response body could not be parsed into a
						// ResultOnlyBean.
						if (resultBean == null) {
							showToast("数据解析错误");
						} else if (!resultBean.isSuccess()) {
							resultBean.showMessageWithCode();
						} else {
							showAlertDialog1("温馨提示", "设置封面成功", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The app-level hook is called before the result is set and
									// the screen closes.
									FendatroApp.getInstance().onAlbumFaceSet();
									// 返回值设置成OK
									Intent intent = new Intent();
									// The caller reads the chosen photo bean back under the "item"
									// key.
									intent.putExtra("item", item);
									setResult(RESULT_OK, intent);
									AlbumFaceSelectActivity.this.finish();
								}
							});
						}
					}// end onSuccess

				});
	}

}//end class
