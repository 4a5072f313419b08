/*
 * Cancels a trip. The screen shows the days until the trip starts, the refund level, the refund
 * policy text and the refund amount for an OrderListItemBean, and sends the cancel request after a
 * confirm dialog. If RefundManager has no policy data yet, it is loaded, and resetRefundViewData
 * redraws the refund text and amount once it arrives. On success the screen opens
 * OrderCancelSuccessActivity for a result, then passes that RESULT_OK up and finishes.
 */
package com.fendatro.base.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnotra.util.L;
import com.dalnotra.util.TimeUtil;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.bean.OrderListItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.base.common.RefundManager;
import com.fendatro.base.contants.RefundType;
import com.fendatro.base.contants.FendatroBaseUrl;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroBaseParams;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.lib.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import org.apache.http.Header;

/**
 * 取消行程
 * 
 */
public class OrderCancelTripActivity extends FendatroBaseActivity {
    public static final String INTENT_KEY_ORDER_LIST_ITEM_BEAN = "OrderCancelTripActivity.INTENT_KEY_ORDER_LIST_ITEM_BEAN";

    /**
     * Request code that onActivityResult matches to recognize a return from the success screen.
     */
    private static final int REQUEST_CODE_CANCEL_SUCCESS_SCREEN = 11;

    private TextView tipTextView, distanceTextView, distanceNumTextView, levelTextView, contentTextView, moneyTextView;
    private Button confirmButton;

    private OrderListItemBean orderListItemBean;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_order_cancel_trip);
        initTitle("取消行程");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            orderListItemBean = (OrderListItemBean) getIntent().getSerializableExtra(INTENT_KEY_ORDER_LIST_ITEM_BEAN);
        }

        if (orderListItemBean == null) {
            showToast("获取详情错误");
            finish();
        } else if (!RefundManager.isHasData()) {
            RefundManager.getRefundHttpContent(this, true, new RefundManager.RefundContentListener() {

                @Override
                public void onSuccess() {
                    resetRefundViewData();
                }

                @Override
                public void onFailed() {
                    showToast("获取退订政策失败，请重试");
                }
            });
        }
    }

    @Override
    public void initView() {
        tipTextView = (TextView) findViewById(R.id.order_cancel_trip_activity_tip_tv);
        distanceTextView = (TextView) findViewById(R.id.order_cancel_trip_activity_distance_tv);
        distanceNumTextView = (TextView) findViewById(R.id.order_cancel_trip_activity_distance_num_tv);
        levelTextView = (TextView) findViewById(R.id.order_cancel_trip_activity_level_tv);
        contentTextView = (TextView) findViewById(R.id.order_cancel_trip_activity_content_tv);
        moneyTextView = (TextView) findViewById(R.id.order_cancel_trip_activity_money_tv);
        confirmButton = (Button) findViewById(R.id.order_cancel_trip_activity_confirm_btn);
    }

    @Override
    public void setViewData() {
        if (orderListItemBean != null) {
            tipTextView.setText(R.string.order_cancel_tips_content);

            // Milliseconds from now until midnight of od_start's date. OrderHelper.serverTimeDiff
            // is subtracted from device time to align it with the server clock.
            long timeDiff = TimeUtil.getDateFromString(orderListItemBean.getOd_start(), "yyyy-MM-dd").getTime() - (new Date().getTime() - OrderHelper.serverTimeDiff);

            // Integer division truncates toward zero: 36 hours gives 1, minus 10 hours gives 0 and
            // minus 30 hours gives -1.
            int startDiff = (int) (timeDiff / (24 * 3600 * 1000));

            // Both checks are needed: a start less than a day in the past gives startDiff 0 but a
            // negative timeDiff, which must read as already started. The shown number is the
            // absolute day count.
            if (startDiff >= 0 && timeDiff > 0) {
                distanceTextView.setText("距离行程开始还有");
            } else {
                distanceTextView.setText("行程已经开始");
            }
            distanceNumTextView.setText("" + Math.abs(startDiff));

            levelTextView.setText(RefundType.getRefundStr(orderListItemBean.getOd_refund()));
            resetRefundViewData();

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only accepted orders (status 4) can be cancelled
                    if (orderListItemBean.getOd_status() != 4) {
                        showToast("不能取消未接受订单");
                        return;
                    }

                    showCancelOrderDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Only an OK result from the success screen closes this one, and RESULT_OK is passed on to
        // its own caller.
        if (arg0 == REQUEST_CODE_CANCEL_SUCCESS_SCREEN && arg1 == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void resetRefundViewData() {
        // Refund equals the price parsed from its string form, multiplied by the rate RefundType
        // gives for this policy and start date.
        double price = Double.valueOf(orderListItemBean.getOd_price()) * RefundType.refundRate(orderListItemBean.getOd_refund(), TimeUtil.getDateFromString(orderListItemBean.getOd_start(), "yyyy-MM-dd"));

        contentTextView.setText(RefundType.getRefundContent(orderListItemBean.getOd_refund()));
        // Rounds down to two decimals, so 123.456 shows as 123.45, followed by the currency name.
        moneyTextView.setText(String.format("%.2f", BigDecimal.valueOf(price).setScale(2, RoundingMode.DOWN)) + MoneyCurrencyManager.getNameByCode(orderListItemBean.getOd_currency()));
    }

    private void showCancelOrderDialog() {
        new FendatroCustomDialog(this).setTitleText("提示").setMessageText("确定取消当前行程？").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the request and closes the dialog; the outcome is handled in
                        // cancelOrder's response callback.
                        cancelOrder();
                        dialog.dismiss();
                    }
                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void cancelOrder() {
        // A response that fails to parse shows a retry toast, a failure flag shows the server's
        // message, and success opens the success screen for a result.
        HttpManager.post(this, FendatroBaseUrl.getFullUrl(FendatroBaseUrl.URL_ORDER_CANCEL), FendatroBaseParams.orderCancelParams(orderListItemBean.getOd_id()), new FendatroHttpResponseHandler(this, true, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);

                ResultOnlyBean baseBean = FendatroParse.getParseObjectBean(responseBody, ResultOnlyBean.class);

                if (baseBean == null) {
                    OrderCancelTripActivity.this.showToast("操作失败，请重试");
                } else if (!baseBean.isSuccess()) {
                    baseBean.showMessageWithCode();
                } else {
                    L.i("取消订单成功");

                    Intent intent = new Intent(OrderCancelTripActivity.this, OrderCancelSuccessActivity.class);
                    OrderCancelTripActivity.this.startActivityForResult(intent, REQUEST_CODE_CANCEL_SUCCESS_SCREEN);
                }
            }
        });
    }
}
