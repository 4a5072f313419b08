/*
 * Confirms and sends the cancellation of one order. The order id comes in as an intent extra in
 * initData, and the go action posts a cancel request for it. The activity closes with RESULT_OK
 * only when the server reports success. A missing id closes it without setting a result, so the
 * caller gets the default RESULT_CANCELED. A parse failure or a refusal from the server shows a
 * message and leaves the screen open for another try.
 */
package com.fendatro.guide.application.order;

import android.os.Bundle;
import android.view.View;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

import org.apache.http.Header;

public class OrderCancelTripExplanActivity extends BaseActivity {
    /**
     * Callers put the order id string under this key; without it cancelOrder sends no request.
     */
    public static final String INTENT_KEY_ORDER_ID = "OrderCancelTripExplanActivity.INTENT_KEY_ORDER_ID";

    private String orderId;

    @Override
    public void loadXml() {
        setContentView(R.layout.activity_order_cancel_trip_explan);
    }

    @Override
    protected int requestStatusbarColorId() {
        return R.color.bg_full_screen_color;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra(INTENT_KEY_ORDER_ID);
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void setViewData() {

    }

    /**
     * Public with a single View parameter, which is the shape an XML android:onClick binding
     * requires, so renaming it would break such a binding.
     */
    public void OnClickGo(View v) {
        cancelOrder();
    }

    public void OnClickBack(View v) {
        finish();
    }

    private void cancelOrder() {
        if (AbStrUtil.isEmpty(orderId)) {
            showToast("数据异常");
            finish();
        } else {
            HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_ORDER_CANCEL),
                    FendatroBaseParams.orderCancelParams(orderId),
                    new FendatroHttpResponseHandler(this, true, true) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            ResultOnlyBean baseBean = FendatroParse
                                    .getParseObjectBean(responseBody,
                                            ResultOnlyBean.class);
                            // A null bean means the body could not be parsed into ResultOnlyBean;
                            // the screen stays open so the user can tap again.
                            if (baseBean == null) {
                                OrderCancelTripExplanActivity.this.showToast("操作失败，请重试");
                            } else {
                                if (baseBean.isSuccess()) {
                                    L.i("取消订单成功");
                                    // The result must be set before finish so that the launching
                                    // screen is told the cancellation went through.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    baseBean.showMessageWithCode();
                                }
                            }
                        }
                    });
        }
    }
}
