/*
 * Shows a recommendation list screen. It reads its options from the launching intent, creates a
 * RecommendListFragment from them and adds it to a container, then forwards click, handle and
 * collect listeners to that fragment. initData must run before initView, and initView before
 * setViewData: the fragment is built from the fields initData fills, and it can only be added once
 * it exists. In editable mode a title button toggles the fragment's edit mode. A local broadcast,
 * sent when a WeChat send finishes, hides the loading dialog; the receiver is registered in
 * initData and removed in onDestroy.
 */
package com.fendatro.base.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.lib.R;

public abstract class RecommendListBaseActivity extends FendatroBaseActivity {

    /**
     * Extra keys a caller puts on the launching intent. initData reads each one and falls back to
     * 0, false or null when it is absent.
     */
    public static final String INTENT_KEY_RECOMMEND_CLASS  = "RecommendListActivity.ITNENT_KEY_RECOMMEND_CLASS";
    public static final String INTENT_KEY_AREA_ID          = "RecommendListActivity.ITNENT_KEY_AREA_ID";
    public static final String INTENT_KEY_GUIDE_ID         = "RecommendListActivity.INTENT_KEY_GUIDE_ID";
    public static final String INTENT_KEY_EDITABLE         = "RecommendListActivity.INTENT_KEY_EDITABLE";
    public static final String INTENT_KEY_COLLECTABLE      = "RecommendListActivity.INTENT_KEY_COLLECTABLE";
    public static final String INTENT_KEY_IS_ITEM_CLICKABLE         = "RecommendListActivity.INTENT_KEY_IS_ITEM_CLICKABLE";
    public static final String INTENT_KEY_RECOMMEND_STATUS = "RecommendListActivity.INTENT_KEY_RECOMMEND_STATUS";

    protected RecommendListFragment recommendListFragment;
    protected String                guideId;      // 导游ID
    protected String                areaId;       // 地点ID
    private boolean isItemClickable = false;       // item是否可点击
    protected int                   recommendClass = 0;
    protected boolean               isEditable     = false; // 是否编辑模式
    protected boolean               isCollectable = false; // 是否收藏模式
    protected int recommendStatus = 0; // 推荐的状态
    /**
     * Starting edit state handed to the fragment in initView. isEditable only decides whether the
     * toggle button appears.
     */
    protected boolean               isEdit       = false;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_recommend_list);
        initTitle("推荐列表");

    }

    @Override
    public void initData(Bundle bundle) {
        // 微信发送数据完成后广播
        LocalBroadcastManager.getInstance(this).registerReceiver(
                wechatBroadcastReceiver, intentFilter);

        // Without an intent every field keeps its default: null IDs, class and status 0, and all
        // flags false.
        if (getIntent() != null) {
            guideId        = getIntent().getStringExtra(INTENT_KEY_GUIDE_ID);
            areaId         = getIntent().getStringExtra(INTENT_KEY_AREA_ID);
            recommendClass = getIntent()
                    .getIntExtra(INTENT_KEY_RECOMMEND_CLASS, 0);
            recommendStatus = getIntent()
                    .getIntExtra(INTENT_KEY_RECOMMEND_STATUS, 0);
            isEditable     = getIntent()
                    .getBooleanExtra(INTENT_KEY_EDITABLE, false);
            isCollectable  = getIntent().getBooleanExtra(INTENT_KEY_COLLECTABLE,
                                                         false);
            isItemClickable       = getIntent().getBooleanExtra(
                    INTENT_KEY_IS_ITEM_CLICKABLE, false);
            String title = getIntent().getStringExtra("activity_title");
            // The title extra replaces the default title only when it is non-empty.
            if (!AbStrUtil.isEmpty(title)) {
                initTitle(title);
            }

        }

        // The button is added only in editable mode. Its handler dereferences the fragment, so it
        // relies on initView having created one.
        if (isEditable) {
            setRightTitleBtn("编辑", R.color.text_white, R.color.transparent,
                             new View.OnClickListener() {

                                 @Override
                                 public void onClick(View v) {
                                     recommendListFragment.toggleEditable();
                                     // The label follows the fragment's state after the toggle: 完成
                                     // while editing, 编辑 otherwise.
                                     if (recommendListFragment.isEdit()) {
                                         ((Button) getRightbtn()).setText("完成");
                                     } else {
                                         ((Button) getRightbtn()).setText("编辑");
                                     }

                                 }
                             });

        }

    }

    @Override
    public void initView() {
        // The fragment is created only when the layout has the container. On other layouts it
        // stays null, and every forwarding method below then does nothing.
        if (findView(R.id.recommend_list_activity_fragment_container) != null) {

            recommendListFragment = RecommendListFragment
                    .newInstance(guideId, areaId, recommendClass,
                            recommendStatus, isEdit, isCollectable);
            initRecommendCardViewListener();
        }

    }

    @Override
    public void setViewData() {
        if (recommendListFragment != null) {
            // commitAllowingStateLoss lets the add go through even after the activity state was
            // saved. If that state is later restored, the transaction is lost.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.recommend_list_activity_fragment_container,
                            recommendListFragment).commitAllowingStateLoss();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in initData, so the receiver does not
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                wechatBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Forwards the listener only when the intent enabled item clicks and the fragment exists.
     * Otherwise the call is dropped, so it must come after initView.
     */
    public void setOnItemClickListener(RecommendListFragment.OnRecommendClickListener l) {
        if ((isItemClickable) && (recommendListFragment != null)) {
            recommendListFragment.setOnRecommendClickListener(l);
        }
    }

    /**
     * 各项操作的回调函数
     */
    public void initRecommendCardViewListener() {
        if (recommendListFragment == null)
            return;
    }

    /**
     * Must be called before the fragment's onCreate, because the fragment hands this listener to
     * its adapter only when it builds the adapter there.
     */
    public void setHandleListener(RecommendCardView.RecommendHandleListener handleListener) {
        if (recommendListFragment != null) {
            recommendListFragment.setHandleListener(handleListener);
        }
    }

    /**
     * The same timing rule as setHandleListener applies: the collect listener reaches the adapter
     * only if set before the fragment's onCreate.
     */
    public void setCollectListener(RecommendCardView.RecommendCollectListener collectListener) {
        if (recommendListFragment != null) {
            recommendListFragment.setCollectListener(collectListener);
        }
    }

    /**
     * 微信发送完成后收到广播，关闭加载框
     */
    private IntentFilter intentFilter  = new IntentFilter(
            "WXBaseEntryActivity.WECHAT_BROADCAST_INTENT_FILTER");
    /**
     * Field initializers run at construction, so the filter and receiver already exist when
     * initData registers them, even though they are declared last.
     */
    private BroadcastReceiver wechatBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoadDialog();
        }
    };
}
