/*
 * Final step of editing a recommendation, offering to start another one, view all of them, or
 * close. Each button and the back key set RESULT_OK before finishing. A caller that closes on
 * RESULT_OK, as RecommendEditContentActivity does, therefore closes as well. The three buttons
 * also ask ScreenManager to pop every activity except FendatroGuideActivity, and two of them then
 * open the next screen.
 */
package com.fendatro.guide.application.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fendatro.base.ScreenManager;
import com.fendatro.guide.R;
import com.fendatro.guide.application.FendatroGuideActivity;
import com.fendatro.guide.lib.view.BaseActivity;

/**
 * 完成编辑推荐：新建推荐、查看全部推荐、关闭
 */
public class RecommendEditCompleteActivity extends BaseActivity implements View.OnClickListener {

    private Button newButton;
    private Button allButton;
    private Button closeButton;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_recommend_edit_complete, false);
        setTitleVisible(false);
    }

    @Override
    protected boolean needTranslucentStatus() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        newButton = (Button) findView(R.id.recommend_edit_complete_activity_new_btn);
        allButton = (Button) findView(R.id.recommend_edit_complete_activity_all_btn);
        closeButton = (Button) findView(R.id.recommend_edit_complete_activity_close_btn);
    }

    @Override
    public void setViewData() {
        newButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes with RESULT_OK and does not call ScreenManager, so earlier screens
        // close only if they react to that result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_edit_complete_activity_new_btn:
                // 新建推荐，跳转到编辑推荐Activity
                setResult(RESULT_OK);
                finish();
                ScreenManager.getInstance().popAllActivityExceptOne(FendatroGuideActivity.class);
                // startActivity still works after finish, because finish only schedules the close
                // and this context stays usable until then.
                startActivity(new Intent(this, RecommendEditPhotoActivity.class));
                break;
            case R.id.recommend_edit_complete_activity_all_btn:
                // 查看全部推荐
                setResult(RESULT_OK);
                finish();
                ScreenManager.getInstance().popAllActivityExceptOne(FendatroGuideActivity.class);
                Intent intent = new Intent(this, MyRecommendActivity.class);
                // Opens the list in editable mode so that its add button is shown again.
                intent.putExtra(MyRecommendActivity.INTENT_KEY_EDITABLE, true);
                startActivity(intent);
                break;
            case R.id.recommend_edit_complete_activity_close_btn:
                setResult(RESULT_OK);
                finish();
                ScreenManager.getInstance().popAllActivityExceptOne(FendatroGuideActivity.class);
                break;
            default:
                break;
        }
    }
}
