/*
 * Collects the recommendation text as one step of a multi-screen editor. A RecommendListItem
 * arrives serialized in the intent, and setViewData shows its area name and any existing content.
 * The next button stores the emoji-parsed text in the item and forwards it to
 * RecommendEditViewActivity for a result. When that screen returns RESULT_OK, this one also
 * finishes with RESULT_OK, passing completion back along the chain.
 */
package com.fendatro.guide.application.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.message.emoji.EmojiParser;
import com.fendatro.base.recommend.RecommendListItem;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.lib.view.BaseActivity;

/**
 * 填写推荐理由
 */
public class RecommendEditContentActivity extends BaseActivity {

    /**
     * intent key : RecommendListItem
     */
    public static final String INTENT_KEY_RECOMMEND_ITEM_BEAN = "RecommendEditContentActivity.INTENT_KEY_RECOMMEND_ITEM_BEAN";

    private static final int REQUEST_CODE_NEXT_SCREEN = 11;

    private TextView areaTextView;
    private EditText contentEditText;

    private Button nextButton;

    private RecommendListItem recommendItem;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_recommend_edit_content);
        initTitle("推荐理由");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            recommendItem = (RecommendListItem) getIntent().getSerializableExtra(INTENT_KEY_RECOMMEND_ITEM_BEAN);
        }
    }

    @Override
    public void initView() {
        areaTextView = (TextView) findView(R.id.recommend_edit_content_activity_area_tv);
        contentEditText = (EditText) findView(R.id.recommend_edit_content_activity_content_et);
        nextButton = (Button) findView(R.id.recommend_edit_content_activity_next_step_btn);
    }

    @Override
    public void setViewData() {
        // A missing item closes the screen with RESULT_OK rather than a cancel, so a caller that
        // closes on RESULT_OK is closed too.
        if (recommendItem == null) {
            showToast("数据异常");
            setResult(RESULT_OK);
            finish();
        } else {
            if (!AbStrUtil.isEmpty(recommendItem.getPt_area())) {
                // 查询区域名数据库，获取该区域名
                AreaItemBean areaItem = FendatroApp.getInstance().getDB_Area().getAreaItem(recommendItem.getPt_area());
                areaTextView.setText(areaItem == null ? "" : areaItem.getArea_name());
            }
            contentEditText.setText(recommendItem.getPt_content());

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = contentEditText.getText().toString();
                    // Blank input is rejected before the click guard, so the toast appears on
                    // every empty tap; isClickAvalible gates only the forward path.
                    if (AbStrUtil.isEmpty(content)) {
                        showToast("请先填写推荐内容");
                    } else if (isClickAvalible()) {
                        // 处理内容中的表情
                        content = EmojiParser.getInstance().parseEmoji(content);
                        startNextScreen(content);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_NEXT_SCREEN == requestCode) {
            if (RESULT_OK == resultCode) {
                // 下一步已完成，关闭当前页面
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void startNextScreen(String content) {
        recommendItem.setPt_content(content);
        // Reuses this activity's own intent, retargeted with setClass. Every extra it was started
        // with, including the item under this screen's key, therefore travels on to the next
        // screen alongside the updated item added below.
        Intent intent = getIntent().setClass(this, RecommendEditViewActivity.class);
        intent.putExtra("RecommendEditViewActivity.INTENT_KEY_RECOMMEND_ITEM_BEAN", recommendItem);
        startActivityForResult(intent, REQUEST_CODE_NEXT_SCREEN);
    }
}
