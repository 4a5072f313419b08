/*
 * Returns RESULT_OK and closes the screen as its next step, so the caller learns the passport was
 * submitted, under review or approved.
 */
package com.fendatro.base.identification;

import android.view.View;

import com.fendatro.base.common.FendatroCardView;

/**
 * 写导页身份验证界面
 */
public class FendatroIdentificationActivity extends BaseIdentificationActivity implements View.OnClickListener, FendatroCardView.OnPassportListener {

    @Override
    protected void onNextStep() {
        setResult(RESULT_OK);
        finish();
    }
}
