/*
 * Shows the logged-in guide's own recommendations on top of MyRecommendBaseActivity. initData
 * fills the inherited guide id, name and avatar from FendatroApp. When the caller passed the
 * editable flag, it also adds an add button to the title bar. Picking a recommendation type opens
 * RecommendListActivity for a result, and a RESULT_OK reply either reloads the list or closes this
 * screen.
 */
package com.fendatro.guide.application.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.recommend.MyRecommendBaseActivity;
import com.fendatro.base.recommend.RecommendConstants;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;

public class MyRecommendActivity extends MyRecommendBaseActivity {

    /**
     * intent key : 是否可编辑
     */
    public static final String INTENT_KEY_EDITABLE = "MyRecommendActivity.INTENT_KEY_EDITABLE";

    private static final int REQUEST_CODE_RECOMMEND_LIST_SCREEN = 11;

    private boolean isEditable = false;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null) {
            isEditable = getIntent().getBooleanExtra(INTENT_KEY_EDITABLE, false);
        }
        // super.initData runs before these fields are assigned, so it cannot rely on their values.
        guideId = FendatroApp.getUserLoginId();
        guideName = FendatroApp.getUserName();
        guideAvatar = FendatroApp.getUserAvatar();

        // 可编辑，则设置TitleBar右上角“添加”按钮
        if (isEditable) {
            setRightTitleBtn("添加", R.color.text_white, R.color.transparent, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(MyRecommendActivity.this, "recommend_local", "add_recommend");
                    startActivity(new Intent(MyRecommendActivity.this, RecommendEditPhotoActivity.class));
                    // The add flow replaces this screen rather than returning to it.
                    finish();
                }
            });
        }

        MobclickAgent.onEvent(this, "recommend_local", "into_activity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_RECOMMEND_LIST_SCREEN == requestCode) {
            if (RESULT_OK == resultCode) {
                // A refresh request reloads the list for this guide. Any other RESULT_OK reply
                // closes this screen as well, and results other than OK leave it unchanged.
                if (data != null && data.getBooleanExtra(
                        "RecommendListActivity.INTENT_KEY_IS_NEED_REFRESH", false)) {
                    // 刷新列表
                    mRecommendTypeView.getPoitList(guideId, null, 0, 0, true);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void startRecommendListScreen(int recommendType) {
        Intent intent = new Intent(this, RecommendListActivity.class);
        intent.putExtra("activity_title", "我的推荐·" + RecommendConstants.getRecommendTypeByClass(recommendType));
        intent.putExtra("RecommendListActivity.INTENT_KEY_GUIDE_ID", guideId);
        // The extras use literal keys rather than shared constants, so they must match the list
        // screen's keys exactly, including the ITNENT spelling.
        intent.putExtra("RecommendListActivity.ITNENT_KEY_RECOMMEND_CLASS", recommendType);
        intent.putExtra("RecommendListActivity.INTENT_KEY_EDITABLE", isEditable);
        startActivityForResult(intent, REQUEST_CODE_RECOMMEND_LIST_SCREEN);
    }
}
