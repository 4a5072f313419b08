/*
 * Hosts one of three explanation fragments under a shared title and tip line, chosen by an int
 * type in the launch extras. initData picks the extras bundle and reads the type, and initView
 * finds the tip TextView. setViewData then uses fm, bundle and tvTip to set the title, tip text
 * and fragment, so those two steps must run first. A missing or unknown type (read as 0) shows a
 * toast and leaves the container empty.
 */
package com.fendatro.base.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.fendatro.base.FendatroBasePictureActivity;
import com.fendatro.base.guide.CostExplanFragment;
import com.fendatro.base.guide.RefundFragment;
import com.fendatro.lib.R;

/**
 * Description:
 * <pre class="prettyprint">
 * 通用标题+头部提示 显示Fragment的Activity
 * </pre>
 */
public class CommonHeadTipActivity extends FendatroBasePictureActivity {
    /**
     * Type values read from INTENT_KEY_FRAGMENT_TYPE. Each also becomes the fragment tag in
     * decimal, so 0x1024 is tagged "4132".
     */
    public static final int FRAGMENT_TYPE_COST_EXPLAN_ALL                 = 0x1024;
    public static final int FRAGMENT_TYPE_COST_EXPLAN_NOT_INCLUDE         = 0x1025;
    public static final int FRAGMENT_TYPE_REFUND                          = 0x1026;

    public static final String INTENT_KEY_FRAGMENT_TYPE                   = "CommonHeadTipActivity.INTENT_KEY_FRAGMENT_TYPE";

    private FragmentManager fm;

    private int fragmentType;

    private Bundle bundle;

    private TextView tvTip;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_common_tip);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fm = getSupportFragmentManager();
        // The whole bundle is kept because it is later passed unchanged to the chosen fragment's
        // newInstance.
        bundle = (getIntent() != null ? getIntent().getExtras() : savedInstanceState);
        if(bundle == null) {
            showToast("数据异常");
            finish();
        } else {
            // A missing key yields 0, which matches no case in setContainerView.
            fragmentType = bundle.getInt(INTENT_KEY_FRAGMENT_TYPE, 0);
        }
    }

    @Override
    public void initView() {
        tvTip = (TextView) findView(R.id.common_tip_activity_tip_tv);
    }

    @Override
    public void setViewData() {
        setContainerView(fragmentType);
    }

    private void setContainerView(int fragmentType) {
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = null;
        // Looking the fragment up by its type tag reuses one the manager already holds, so a new
        // fragment is only built when none exists. The title and tip are still set either way.
        fragment = fm.findFragmentByTag("" + fragmentType);
        switch(fragmentType) {
            case FRAGMENT_TYPE_COST_EXPLAN_ALL:
                initTitle("费用说明");
                tvTip.setText(getString(R.string.cost_explan_activity_all_tip));
                if(fragment == null) {
                    fragment = CostExplanFragment.newInstance(bundle);
                }
            	break;
            // Uses the same fragment class and bundle as the previous case. Only the title and tip
            // text differ.
            case FRAGMENT_TYPE_COST_EXPLAN_NOT_INCLUDE:
                initTitle("费用不含");
                tvTip.setText(getString(R.string.cost_explan_activity_not_include_tip));
                if(fragment == null) {
                    fragment = CostExplanFragment.newInstance(bundle);
                }
            	break;
            case FRAGMENT_TYPE_REFUND:
                initTitle(getString(R.string.refund_activity_title));
                tvTip.setText(getString(R.string.refund_content_refund));
                if(fragment == null) {
                    fragment = RefundFragment.newInstance(bundle);
                }
            	break;
            default:
                showToast("数据异常");
                break;
        }
        if(fragment != null) {
            transaction.replace(R.id.common_tip_activity_container, fragment, "" + fragmentType);
            transaction.commit();
            // Runs the replace at once instead of leaving it queued for a later pass of the main
            // thread.
            fm.executePendingTransactions();
        }
    }

    /**
     * Left empty, so a picture result does nothing on this screen.
     */
    @Override
    public void onResultWithPicSelected(String filePath) {

    }
}
