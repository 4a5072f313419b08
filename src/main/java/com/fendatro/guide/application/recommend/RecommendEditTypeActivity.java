/*
 * Second step of the recommendation flow, in which the user picks a category for the item passed
 * in from the photo step. The choice is stored in pt_class and the item is sent on to
 * RecommendEditContentActivity. An OK result from that step is passed back through setResult, so
 * the photo step closes as well.
 */
package com.fendatro.guide.application.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fendatro.base.recommend.RecommendListItem;
import com.fendatro.base.recommend.RecommendTypeView;
import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

public class RecommendEditTypeActivity extends BaseActivity {
	
	public static final String INTENT_KEY_RECOMMEND_ITEM_BEAN = "RecommendEditTypeActivity.INTENT_KEY_RECOMMEND_ITEM_BEAN";

	private static final int REQUEST_CODE_NEXT_SCREEN = 11;

	private Button nextButton;

	private RecommendTypeView recommendTypeView;
	
	private RecommendListItem recommendItem;
	
	@Override
	public void loadXml() {
		setAbContentView(R.layout.activity_recommend_edit_type);
		initTitle("推荐类别");
	}

	@Override
	public void initData(Bundle bundle) {
		if (getIntent() != null) {
			recommendItem = (RecommendListItem) getIntent().getSerializableExtra(INTENT_KEY_RECOMMEND_ITEM_BEAN);
		}
	}
	
	@Override
	public void initView() {
		recommendTypeView = (RecommendTypeView) findView(R.id.recommend_edit_type_activity_recommend_type_view);
		nextButton = (Button) findView(R.id.recommend_edit_type_activity_next_step_btn);
	}

	@Override
	public void setViewData() {
		// With no item, the screen reports OK and closes, which also makes the photo step finish.
		if (recommendItem == null) {
			showToast("数据异常");
			setResult(RESULT_OK);
			finish();
		} else {
			recommendTypeView.setEditEnable(true);
			// A pt_class of 0 is taken as no category yet, so only a non-zero value is preselected
			// in the view.
			if (recommendItem.getPt_class() != 0) {
				recommendTypeView.setSelectClass(recommendItem.getPt_class());
			}
			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pt_class = recommendTypeView.getSelectClass();
					// getSelectClass returns -1 when nothing is chosen, and the flow cannot
					// continue until a category is picked.
					if (pt_class == -1) {
						showToast("请选择所属类别");
					} else {
						if (!isClickAvalible()) {
							return;
						}
						startNextScreen(pt_class);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK from the content step is forwarded; a cancel leaves this screen open to
		// change the category.
		if (requestCode == REQUEST_CODE_NEXT_SCREEN && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 进入下个界面
	 * 
	 * @param pt_class
	 */
	private void startNextScreen(int pt_class) {
		recommendItem.setPt_class(pt_class);
		Intent startIntent = new Intent(this, RecommendEditContentActivity.class);
		// The extra key is written as a literal string that must match the key
		// RecommendEditContentActivity reads.
		startIntent.putExtra("RecommendEditContentActivity.INTENT_KEY_RECOMMEND_ITEM_BEAN", recommendItem);
		startActivityForResult(startIntent, REQUEST_CODE_NEXT_SCREEN);
	}

}
