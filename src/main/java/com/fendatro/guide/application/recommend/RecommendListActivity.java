/*
 * Adds edit and delete actions to the recommendation list from RecommendListBaseActivity. Edit
 * passes the item to RecommendEditPhotoActivity and closes the list with OK. Delete asks for
 * confirmation, then posts the item's pt_id. On success it removes the card through
 * recommendListFragment and sets an OK result carrying INTENT_KEY_IS_NEED_REFRESH set to true.
 */
package com.fendatro.guide.application.recommend;

import android.content.DialogInterface;
import android.content.Intent;

import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.base.recommend.RecommendCardView;
import com.fendatro.base.recommend.RecommendListBaseActivity;
import com.fendatro.base.recommend.RecommendListItem;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

/**
 * 推荐列表，提供编辑和删除推荐的操作
 */
public class RecommendListActivity extends RecommendListBaseActivity {
	
	/**
	 * Boolean extra in the result telling the caller that the list changed.
	 */
	public static final String INTENT_KEY_IS_NEED_REFRESH = "RecommendListActivity.INTENT_KEY_IS_NEED_REFRESH";

	@Override
	public void initRecommendCardViewListener() {
		// The base listeners are set up first, and this handler is registered after them.
		super.initRecommendCardViewListener();
		setHandleListener(new RecommendCardView.RecommendHandleListener() {

			@Override
			public void onRecommendEditClick(RecommendListItem item) {
				// 编辑，进入编辑推荐界面
				startEditScreen(item);
			}

			@Override
			public void onRecommendDeleteClick(RecommendListItem item) {
				// 删除
				showDialogToDelete(item);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back simply finishes, so the caller gets whatever result was last set, or none.
		finish();
	}
	
	/**
	 * 进入编辑界面
	 */
	private void startEditScreen(final RecommendListItem item) {
		Intent startIntent = new Intent(this, RecommendEditPhotoActivity.class);
		// The item keeps its pt_id, so when the flow reaches the review step it updates this
		// recommendation instead of adding one.
		startIntent.putExtra(RecommendEditPhotoActivity.INTENT_KEY_RECOMMEND_ITEM_BEAN, item);
		startActivity(startIntent);
		// OK is set before finishing so the caller knows the list was left to edit.
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * 弹出对话框提示是否删除
	 */
	private void showDialogToDelete(final RecommendListItem item) {
		new FendatroCustomDialog(this).setMessageText("确定删除此推荐吗？").setTitleText("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The delete request starts before the dialog is dismissed, so the dialog closes
				// while the request is still running.
				deleteRecommend(item);
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	/**
	 * 删除推荐，并更新界面
	 */
	private void deleteRecommend(final RecommendListItem item) {
		HttpManager.post(this, FendatroUrl.getFullUrl(FendatroUrl.URL_POINT_DELETE_POINT), FendatroParams.deleteRecommend(item.getPt_id()), new FendatroHttpResponseHandler(this, true,true) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Null, failure and success are handled the same way as in the add and update
				// calls.
				ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);
				if (baseBean == null) {
					FendatroApp.showToast("操作失败，请重试");
				} else {
					if (!baseBean.isSuccess()) {
						baseBean.showMessageWithCode();
					} else {
						showToast("删除成功");
						// The card is removed locally rather than the list being reloaded, and the
						// refresh flag lets the caller update its own data.
						recommendListFragment.removeRecommendItemFromUI(item);
						setResult(RESULT_OK, new Intent().putExtra(INTENT_KEY_IS_NEED_REFRESH, true));
					}
				}
			}

		});
	}

}
