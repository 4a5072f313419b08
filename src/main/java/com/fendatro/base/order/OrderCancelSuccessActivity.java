/*
 * Confirmation screen shown after a trip is cancelled; both the button and the back key finish
 * with RESULT_OK, which OrderCancelTripActivity uses to close itself as well.
 */
package com.fendatro.base.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.lib.R;

/**
 * 行程取消成功
 * 
 */
public class OrderCancelSuccessActivity extends FendatroBaseActivity {
    private Button confirmButton;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_order_cancel_success);
        initTitle("取消成功");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        confirmButton = (Button) findViewById(R.id.order_cancel_success_activity_confirm_btn);
    }

    @Override
    public void setViewData() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The back key also reports RESULT_OK, so either way out tells the caller to close.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
