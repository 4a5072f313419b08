/*
 * Abstract screen showing one guide's avatar, name and a recommendation-type view. initData reads
 * the guide id, name and avatar from intent extras. initView binds the three views. setViewData
 * then uses both, so it relies on those two having run first. When the id is present, the type
 * view is asked to load data for that guide, and a tap on a type is passed to
 * startRecommendListScreen, which each subclass supplies to open its own list screen.
 */
package com.fendatro.base.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.lib.R;

public abstract class MyRecommendBaseActivity extends FendatroBaseActivity {
    /**
     * Callers must put a non-empty guide id under this extra key, or setViewData ends the screen
     * straight away. The name and avatar extras are optional.
     */
    public static final String INTENT_KEY_GUIDE_ID = "MyRecommendBaseActivity.INTENT_KEY_GUIDE_ID";
    public static final String INTENT_KEY_GUIDE_NAME = "MyRecommendBaseActivity.INTENT_KEY_GUIDE_NAME";
    public static final String INTENT_KEY_GUIDE_AVATAR = "MyRecommendBaseActivity.INTENT_KEY_GUIDE_AVATAR";
    //基础控件
    protected ImageView mHeaderImageView;//头像
    protected TextView mNameTextView;//名字
    protected RecommendTypeView mRecommendTypeView;//推荐类型;
    //全局接收参数
    protected String guideId;
    protected String guideName;
    protected String guideAvatar;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_my_recommend);
        initTitle("我的推荐");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // With no intent, all three fields stay null, and setViewData then treats the screen as
        // having no guide id.
        if (getIntent() != null) {
            guideId = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
            guideName = getIntent().getStringExtra(INTENT_KEY_GUIDE_NAME);
            guideAvatar = getIntent().getStringExtra(INTENT_KEY_GUIDE_AVATAR);
        }
    }

    @Override
    public void initView() {
        mHeaderImageView = (ImageView) findView(R.id.my_recommend_activity_header_iv);
        mNameTextView = (TextView) findView(R.id.my_recommend_activity_name_tv);
        mRecommendTypeView = (RecommendTypeView) findView(R.id.my_recommend_activity_recommend_type_view);
    }

    @Override
    public void setViewData() {
        // An empty or missing id shows a data-error toast and finishes the activity. In that case
        // no view is filled and no listener is set.
        if (AbStrUtil.isEmpty(guideId)) {
            showToast("数据异常");
            finish();
        } else {
            // The avatar is only requested when a file name is present. Otherwise the header image
            // keeps whatever the layout gives it.
            if (!AbStrUtil.isEmpty(guideAvatar)) {
                BitmapHelper.getInstance().displayImage(FendatroBaseUrl.getPicHeaderUrl(guideAvatar), mHeaderImageView, BitmapHelper.headOptions);
            }
            mNameTextView.setText(guideName);
            // Starts loading the type list for this guide. The remaining arguments are passed as
            // fixed values.
            mRecommendTypeView.getPoitList(guideId, null, 0, 0, true);
            // The type view reports the tapped type as an int, which goes straight to the subclass
            // hook with no checks.
            mRecommendTypeView.setOnItemClickListener(new RecommendTypeView.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int RecommendType) {
                    startRecommendListScreen(RecommendType);
                }
            });
        }
    }

    /**
     * 点击item之后开启my列表页面
     *
     * @param RecommendType 推荐类型
     */
    protected abstract void startRecommendListScreen(int RecommendType);

}
