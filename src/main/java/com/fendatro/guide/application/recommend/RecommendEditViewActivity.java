/*
 * Final review step, which shows the finished item read-only in a RecommendCardView. On complete
 * it posts either an add or an update, depending on whether pt_id is empty. The add sends area,
 * class, face and getPt_content_Ori, while the update sends id, class, face and getPt_content. A
 * successful response opens RecommendEditCompleteActivity, and when that returns this screen sets
 * OK for its caller and finishes.
 */
package com.fendatro.guide.application.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.recommend.RecommendCardView;
import com.fendatro.base.recommend.RecommendListItem;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

/**
 * 编辑推荐回显activity，调用相应接口添加或者修改推荐
 */
public class RecommendEditViewActivity extends BaseActivity {

	/**
	 * Extra holding the serialized item built by the earlier steps.
	 */
	public static final String INTENT_KEY_RECOMMEND_ITEM_BEAN = "RecommendEditViewActivity.INTENT_KEY_RECOMMEND_ITEM_BEAN";

	/**
	 * Request code for RecommendEditCompleteActivity.
	 */
	private static final int REQUEST_CODE_NEXT_SCREEN = 11;

	private RecommendCardView cardView;
	private Button completeButton;

	private RecommendListItem recommendItem;

	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_recommend_edit_view);
		initTitle("推荐");
	}

	@Override
	public void initData(Bundle bundle) {
		if (getIntent() != null) {
			recommendItem = (RecommendListItem) getIntent().getSerializableExtra(INTENT_KEY_RECOMMEND_ITEM_BEAN);
		}
	}

	@Override
	public void initView() {
		cardView = (RecommendCardView) findView(R.id.recommend_edit_view_activity_recommend_cardview);
		completeButton = (Button) findView(R.id.recommend_edit_view_activity_complete_btn);
	}

	@Override
	public void setViewData() {
		// With no item, the screen returns OK and closes, so the earlier steps are not left
		// waiting.
		if (recommendItem == null) {
			showToast("数据异常");
			setResult(RESULT_OK);
			finish();
		} else {
			// Editing and sharing are turned off so the card only previews the item.
			cardView.setEditable(false);
			cardView.setShareable(false);
			cardView.setRecommendItem(recommendItem);

			completeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Throttles repeat taps so that one tap cannot post the same add or update
					// twice.
					if (!isClickAvalible()) {
						return;
					}
					// An empty pt_id marks a new item from the tab page, while an item opened from
					// the list carries its id and is updated.
					if (AbStrUtil.isEmpty(recommendItem.getPt_id())) {
						// 添加推荐
						createRecommend();
					} else {
						// 修改推荐
						updateRecommend();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked here, so even backing out of the completion screen closes
		// this one with OK.
		if (requestCode == REQUEST_CODE_NEXT_SCREEN) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 进入下个界面
	 */
	private void startHandleScreen() {
		Intent startIntent = new Intent(this, RecommendEditCompleteActivity.class);
		startActivityForResult(startIntent, REQUEST_CODE_NEXT_SCREEN);
	}

	/**
	 * 添加推荐
	 */
	private void createRecommend() {
		// Guards against a null item before its fields are read for the request.
		if (recommendItem == null) {
			showToast("数据异常，请重新编辑");
			setResult(RESULT_OK);
			finish();
			return;
		}
		// Posts area, class, photo name and getPt_content_Ori to the add endpoint; the handler's
		// flags are passed through unchanged.
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_POINT_ADD_POINT), FendatroParams.addRecommend(recommendItem.getPt_area(), recommendItem.getPt_class(), recommendItem.getPt_face(), recommendItem.getPt_content_Ori()), new FendatroHttpResponseHandler(this, true,true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// An unparseable body gives a generic retry toast, a parsed failure shows the
				// server's own message, and only success moves on to the completion screen.
				ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				if (baseBean == null) {
					FendatroApp.showToast("操作失败，请重试");
				} else {
					if (!baseBean.isSuccess()) {
						baseBean.showMessageWithCode();
					} else {
						L.i("添加推荐完成");
						startHandleScreen();
					}
				}
			}

		});
	}

	/**
	 * 修改推荐
	 */
	private void updateRecommend() {
		if (recommendItem == null) {
			showToast("数据异常，请重新编辑");
			setResult(RESULT_OK);
			finish();
			return;
		}
		// The update sends pt_id instead of area and uses getPt_content rather than
		// getPt_content_Ori, so the area cannot be changed by this call.
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_POINT_UPDATE_POINT), FendatroParams.updateRecommend(recommendItem.getPt_id(), recommendItem.getPt_class(), recommendItem.getPt_face(), recommendItem.getPt_content()), new FendatroHttpResponseHandler(this, true,true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// The reply is handled exactly as for the add: null, failure and success each
				// follow the same three branches.
				ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				if (baseBean == null) {
					FendatroApp.showToast("操作失败，请重试");
				} else {
					if (!baseBean.isSuccess()) {
						baseBean.showMessageWithCode();
					} else {
						L.i("修改推荐完成");
						startHandleScreen();
					}
				}
			}

		});
	}

}
