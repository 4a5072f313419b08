/*
 * Lets a guide turn on or off two paid services, a walking guide (徒步向导) and a guide with a car
 * (带车向导), and set a lower and upper head-count limit for each. The activity reads the shared
 * service bean held by FendatroApp, and it reads area prices from the area database. It shows, for
 * each service, the price rule for small, middle and large groups. Every toggle or count choice is
 * posted to the server first. Only when the server reports success is the shared bean updated and
 * the whole screen redrawn through resetViewData. isChanged then records that a change happened,
 * so RESULT_OK is returned on exit.
 */
package com.fendatro.guide.application.setting.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.AreaItemBean;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.common.MoneyCurrencyManager;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import org.apache.http.Header;

public class MySerCountSettingActivityOld extends BaseActivity implements View.OnClickListener {

    private static final int MIN_COUNT = 1;
    /**
     * MAX_COUNT sets both the length of the picker list and its largest value, because items holds
     * the strings "1" to "99".
     */
    private static final int MAX_COUNT = 99;
    /**
     * Built in initData. The string at index i is i + 1, so a picker position maps straight to a
     * head count.
     */
    private String[] items;

    // 徒步向导
    private ImageButton walkGuideButton;
    private LinearLayout walkLowLayout;
    private TextView walkLowTextView;
    private LinearLayout walkTopLayout;
    private TextView walkTopTextView;
    private TextView walkLSTextView;
    private TextView walkRSTextView;
    private TextView walkLMTextView;
    private TextView walkRMTextView;
    private TextView walkLXTextView;
    private TextView walkRXTextView;

    // 带车向导
    private ImageButton carGuideButton;
    private LinearLayout carLowLayout;
    private TextView carLowTextView;
    private LinearLayout carTopLayout;
    private TextView carTopTextView;
    private TextView carLSTextView;
    private TextView carRSTextView;
    private TextView carLMTextView;
    private TextView carRMTextView;
    private TextView carLXTextView;
    private TextView carRXTextView;

    // 说明
    private TextView explanTextView;

    private String areaId;
    /**
     * Area record for the service's area_id, and the source of the Tp_run and Tp_car prices. If it
     * stays null, setViewData ends the activity before any price is drawn.
     */
    private AreaItemBean areaItemBean;
    /**
     * Starts as "" so the price strings still format, with no unit, when no currency name was
     * looked up.
     */
    private String currencyStr = "";
    /**
     * Set only after a successful server update. finishScreen reads it to decide whether to report
     * RESULT_OK.
     */
    private boolean isChanged = false;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_my_ser_count_setting_old);
        initTitle("收费设置");
    }

    @Override
    public void initData(Bundle bundle) {
        // Fills items with "1" to "99", for example items[0] = "1" and items[98] = "99".
        items = new String[MAX_COUNT];
        for (int i = 0; i < MAX_COUNT; i++) {
            items[i] = String.valueOf(i + 1);
        }

        // The area lookup needs both a service bean and a non-empty area id. Otherwise
        // areaItemBean stays null and setViewData closes the screen.
        if (FendatroApp.getServiceDetailBean() != null
                && !AbStrUtil.isEmpty(FendatroApp.getServiceDetailBean().getArea_id())) {
            areaItemBean = FendatroBaseApp.getInstance().getDB_Area()
                    .getAreaItem(FendatroApp.getServiceDetailBean().getArea_id());

            if (areaItemBean != null) {
                // Turns the area's currency code into the name shown after each price.
                currencyStr = MoneyCurrencyManager.getNameByCode(areaItemBean.getArea_currency());
            }
        }
    }

    @Override
    public void initView() {
        // 徒步向导
        walkGuideButton = (ImageButton) findViewById(R.id.my_ser_count_setting_activity_walk_guide_btn);
        walkLowLayout = (LinearLayout) findViewById(R.id.my_ser_count_setting_activity_walk_low_limit_layout);
        walkLowTextView = (TextView) findViewById(R.id.my_ser_count_setting_activity_walk_low_limit_tv);
        walkTopLayout = (LinearLayout) findViewById(R.id.my_ser_count_setting_activity_walk_top_limit_layout);
        walkTopTextView = (TextView) findViewById(R.id.my_ser_count_setting_activity_walk_top_limit_tv);
        walkLSTextView = (TextView) findView(R.id.my_ser_count_setting_activity_walk_l_s_tv);
        walkRSTextView = (TextView) findView(R.id.my_ser_count_setting_activity_walk_r_s_tv);
        walkLMTextView = (TextView) findView(R.id.my_ser_count_setting_activity_walk_l_m_tv);
        walkRMTextView = (TextView) findView(R.id.my_ser_count_setting_activity_walk_r_m_tv);
        walkLXTextView = (TextView) findView(R.id.my_ser_count_setting_activity_walk_l_x_tv);
        walkRXTextView = (TextView) findView(R.id.my_ser_count_setting_activity_walk_r_x_tv);

        // 带车向导
        carGuideButton = (ImageButton) findViewById(R.id.my_ser_count_setting_activity_car_guide_btn);
        carLowLayout = (LinearLayout) findViewById(R.id.my_ser_count_setting_activity_car_low_limit_layout);
        carLowTextView = (TextView) findViewById(R.id.my_ser_count_setting_activity_car_low_limit_tv);
        carTopLayout = (LinearLayout) findViewById(R.id.my_ser_count_setting_activity_car_top_limit_layout);
        carTopTextView = (TextView) findViewById(R.id.my_ser_count_setting_activity_car_top_limit_tv);
        carLSTextView = (TextView) findView(R.id.my_ser_count_setting_activity_car_l_s_tv);
        carRSTextView = (TextView) findView(R.id.my_ser_count_setting_activity_car_r_s_tv);
        carLMTextView = (TextView) findView(R.id.my_ser_count_setting_activity_car_l_m_tv);
        carRMTextView = (TextView) findView(R.id.my_ser_count_setting_activity_car_r_m_tv);
        carLXTextView = (TextView) findView(R.id.my_ser_count_setting_activity_car_l_x_tv);
        carRXTextView = (TextView) findView(R.id.my_ser_count_setting_activity_car_r_x_tv);

        // 说明
        explanTextView = (TextView) findViewById(R.id.my_ser_count_setting_activity_explan_tv);
    }

    @Override
    public void setViewData() {
        // Expects initData to have set areaItemBean and initView to have found every view. A
        // missing service bean or area record shows a toast and finishes, and no listeners are
        // attached.
        if (FendatroApp.getServiceDetailBean() == null) {
            showToast("未获取到丸子服务信息");
            finish();
        } else if (areaItemBean == null) {
            showToast("无法获取地区价格");
            finish();
        } else {
            // 主题色
            int start = 9;
            int end = getString(R.string.my_service_count_setting_tip).length();
            SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.my_service_count_setting_tip));
            builder.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_theme_color)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            explanTextView.setText(builder);

            // The views are filled before any listener is attached, so a tap never sees stale or
            // empty fields.
            resetViewData();

            // One shared onClick handles all seven views, telling them apart by view id.
            walkGuideButton.setOnClickListener(this);
            walkLowLayout.setOnClickListener(this);
            walkTopLayout.setOnClickListener(this);
            carGuideButton.setOnClickListener(this);
            carLowLayout.setOnClickListener(this);
            carTopLayout.setOnClickListener(this);
            explanTextView.setOnClickListener(this);
        }
    }

    /**
     * Redraws every field from the shared service bean and the area prices. Each success callback
     * calls it after it updates the bean, so the screen always shows what the server accepted.
     */
    private void resetViewData() {
        // 徒步向导
        walkGuideButton.setSelected(FendatroApp.getServiceDetailBean().getSer_tpn() == 1);
        walkLowTextView.setText("" + FendatroApp.getServiceDetailBean().getSer_nmin());
        walkTopTextView.setText("" + FendatroApp.getServiceDetailBean().getSer_nmax());

        // Small-group row: at or below Ser_nmin people the price is Ser_nmin times the rate. For
        // example, with nmin 2 and Tp_run 100.9 it reads "2*100" plus the currency, because the
        // cast to int drops the fraction.
        walkLSTextView.setText(String.format("小于等于%d人时", FendatroApp.getServiceDetailBean().getSer_nmin()));
        walkRSTextView.setText(String.format("%d*%d%s /天", FendatroApp.getServiceDetailBean().getSer_nmin(),
                (int) areaItemBean.getTp_run(), currencyStr));

        // Middle row: it shows a single count when the limits are equal, for example "3人时".
        // Otherwise it shows a range, for example "2-4人时", priced per person.
        if (FendatroApp.getServiceDetailBean().getSer_nmin() == FendatroApp.getServiceDetailBean().getSer_nmax()) {
            walkLMTextView.setText(String.format("%d人时", FendatroApp.getServiceDetailBean().getSer_nmin()));
        } else {
            walkLMTextView.setText(String.format("%d-%d人时", FendatroApp.getServiceDetailBean().getSer_nmin(),
                    FendatroApp.getServiceDetailBean().getSer_nmax()));
        }
        walkRMTextView.setText(String.format("人数*%d%s /天", (int) areaItemBean.getTp_run(), currencyStr));

        // Large-group row: at or above Ser_nmax people the price is fixed at Ser_nmax times the
        // rate.
        walkLXTextView.setText(String.format("大于等于%d人时", FendatroApp.getServiceDetailBean().getSer_nmax()));
        walkRXTextView.setText(String.format("%d*%d%s /天", FendatroApp.getServiceDetailBean().getSer_nmax(),
                (int) areaItemBean.getTp_run(), currencyStr));

        // 带车向导
        carGuideButton.setSelected(FendatroApp.getServiceDetailBean().getSer_tpc() == 1);
        carLowTextView.setText("" + FendatroApp.getServiceDetailBean().getSer_cmin());
        carTopTextView.setText("" + FendatroApp.getServiceDetailBean().getSer_cmax());

        carLSTextView.setText(String.format("小于等于%d人时", FendatroApp.getServiceDetailBean().getSer_cmin()));
        carRSTextView.setText(String.format("%d*%d%s /天", FendatroApp.getServiceDetailBean().getSer_cmin(),
                (int) areaItemBean.getTp_car(), currencyStr));

        if (FendatroApp.getServiceDetailBean().getSer_cmin() == FendatroApp.getServiceDetailBean().getSer_cmax()) {
            carLMTextView.setText(String.format("%d人时", FendatroApp.getServiceDetailBean().getSer_cmin()));
        } else {
            carLMTextView.setText(String.format("%d-%d人时", FendatroApp.getServiceDetailBean().getSer_cmin(),
                    FendatroApp.getServiceDetailBean().getSer_cmax()));
        }
        carRMTextView.setText(String.format("人数*%d%s /天", (int) areaItemBean.getTp_car(), currencyStr));

        carLXTextView.setText(String.format("大于等于%d人时", FendatroApp.getServiceDetailBean().getSer_cmax()));
        carRXTextView.setText(String.format("%d*%d%s /天", FendatroApp.getServiceDetailBean().getSer_cmax(),
                (int) areaItemBean.getTp_car(), currencyStr));
    }

    @Override
    public void onClick(View v) {
        // An id that none of these cases names is ignored.
        switch (v.getId()) {
        case R.id.my_ser_count_setting_activity_explan_tv:
            startActivity(new Intent(this, MySerCountExplanActivity.class));
            break;
        case R.id.my_ser_count_setting_activity_walk_guide_btn:
            // Asks the server for the opposite of the current state. The button redraws only if
            // the request succeeds, so a failed request leaves it unchanged.
            setPriceNormal(walkGuideButton.isSelected() ? false : true);
            break;

        case R.id.my_ser_count_setting_activity_walk_low_limit_layout:
            // The limits can be edited only while the matching service is on. Otherwise a toast
            // asks the user to turn it on first.
            if (walkGuideButton.isSelected()) {
                showCountList(walkLowTextView);
            } else {
                showToast("请先开启徒步向导服务");
            }
            break;
        case R.id.my_ser_count_setting_activity_walk_top_limit_layout:
            if (walkGuideButton.isSelected()) {
                showCountList(walkTopTextView);
            } else {
                showToast("请先开启徒步向导服务");
            }
            break;
        case R.id.my_ser_count_setting_activity_car_guide_btn:
            setPriceCar(carGuideButton.isSelected() ? false : true);
            break;
        case R.id.my_ser_count_setting_activity_car_low_limit_layout:
            if (carGuideButton.isSelected()) {
                showCountList(carLowTextView);
            } else {
                showToast("请先开启带车向导服务");
            }
            break;
        case R.id.my_ser_count_setting_activity_car_top_limit_layout:
            if (carGuideButton.isSelected()) {
                showCountList(carTopTextView);
            } else {
                showToast("请先开启带车向导服务");
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishScreen so that a changed setting is reported to the caller.
        finishScreen();
    }

    private void finishScreen() {
        // With no successful change, no result is set here, so the caller gets the activity's
        // default result.
        if (isChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Shows the 1 to 99 list in a custom dialog. The TextView passed in is used only for its id,
     * which picks the field to change.
     */
    private void showCountList(final TextView textView) {
        final FendatroCustomDialog dialog = new FendatroCustomDialog(this);
        dialog.setTitleText("请选择人数");
        dialog.setItems(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The request is sent before the dialog is dismissed. The shown value changes
                // later, only if the server accepts it.
                postCountToServer(textView, position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void postCountToServer(TextView textView, int index) {
        // Position 0 gives count 1 and position 98 gives count 99.
        int count = Integer.valueOf(items[index]);
        // A TextView id that is not one of the four limit fields sends nothing.
        switch (textView.getId()) {
        case R.id.my_ser_count_setting_activity_walk_low_limit_tv:
            setPriceNormalMin(count);
            break;
        case R.id.my_ser_count_setting_activity_walk_top_limit_tv:
            setPriceNormalMax(count);
            break;

        case R.id.my_ser_count_setting_activity_car_low_limit_tv:
            setPriceCarMin(count);
            break;
        case R.id.my_ser_count_setting_activity_car_top_limit_tv:
            setPriceCarMax(count);
            break;
        }
    }

    /**
     * Posts the walking-guide on/off flag. The final isOpen lets the callback store the requested
     * state, as 1 or 0, once the server confirms it.
     */
    private void setPriceNormal(final boolean isOpen) {
        String url = FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_PRICE_NORMAL);

        HttpManager.post(this, url, FendatroParams.setPriceNormal(isOpen), new FendatroHttpResponseHandler(this, true, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The base handler's onSuccess runs before the body is parsed.
                super.onSuccess(statusCode, headers, responseBody);

                // The body is parsed into ResultOnlyBean. A null result counts as a failure.
                ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody,
                        ResultOnlyBean.class);
                // Only a parsed, successful result updates the shared bean, marks the screen
                // changed and redraws it.
                if (resultOnlyBean != null && resultOnlyBean.isSuccess()) {
                    FendatroApp.getServiceDetailBean().setSer_tpn(isOpen ? 1 : 0);
                    isChanged = true;
                    resetViewData();
                } else {
                    // A parsed failure shows the server's message and code. Unparsable data shows
                    // a generic retry toast.
                    if (resultOnlyBean != null) {
                        resultOnlyBean.showMessageWithCode();
                    } else {
                        showToast("操作失败，请重试");
                    }
                }
            }
        });
    }

    /**
     * Checks the new lower limit against the stored Ser_nmax before any request. Equal values are
     * allowed, so with nmax 5, a min of 5 is sent and a min of 6 only shows a toast.
     */
    private void setPriceNormalMin(final int minCount) {
        if (minCount > FendatroApp.getServiceDetailBean().getSer_nmax()) {
            showToast("人数下限不能大于人数上限");
        } else {
            String url = FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_MIN_NORMAL);

            HttpManager.post(this, url, FendatroParams.setMinNormal(minCount), new FendatroHttpResponseHandler(this, true, true) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);

                    ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody,
                            ResultOnlyBean.class);
                    if (resultOnlyBean != null && resultOnlyBean.isSuccess()) {
                        // Ser_nmin is stored only after the server accepts it, so the bean never
                        // holds a value the server refused.
                        FendatroApp.getServiceDetailBean().setSer_nmin(minCount);
                        isChanged = true;
                        resetViewData();
                    } else {
                        if (resultOnlyBean != null) {
                            resultOnlyBean.showMessageWithCode();
                        } else {
                            showToast("操作失败，请重试");
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks the new upper limit against the stored Ser_nmin. With nmin 3, a max of 2 is refused
     * locally and a max of 3 is posted.
     */
    private void setPriceNormalMax(final int maxCount) {
        if (maxCount < FendatroApp.getServiceDetailBean().getSer_nmin()) {
            showToast("人数上限不能小于人数下限");
        } else {
            String url = FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_MAX_NORMAL);

            HttpManager.post(this, url, FendatroParams.setMaxNormal(maxCount), new FendatroHttpResponseHandler(this, true, true) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);

                    ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody,
                            ResultOnlyBean.class);
                    if (resultOnlyBean != null && resultOnlyBean.isSuccess()) {
                        // It stores Ser_nmax and redraws, and this also updates the middle and
                        // large rows that depend on it.
                        FendatroApp.getServiceDetailBean().setSer_nmax(maxCount);
                        isChanged = true;
                        resetViewData();
                    } else {
                        if (resultOnlyBean != null) {
                            resultOnlyBean.showMessageWithCode();
                        } else {
                            showToast("操作失败，请重试");
                        }
                    }
                }
            });
        }
    }

    /**
     * Car-guide counterpart of setPriceNormal. A confirmed request stores the new state in
     * Ser_tpc.
     */
    private void setPriceCar(final boolean isOpen) {
        String url = FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_PRICE_CAR);

        HttpManager.post(this, url, FendatroParams.setPriceCar(isOpen), new FendatroHttpResponseHandler(this, true, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);

                ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody,
                        ResultOnlyBean.class);
                if (resultOnlyBean != null && resultOnlyBean.isSuccess()) {
                    FendatroApp.getServiceDetailBean().setSer_tpc(isOpen ? 1 : 0);
                    isChanged = true;
                    resetViewData();
                } else {
                    if (resultOnlyBean != null) {
                        resultOnlyBean.showMessageWithCode();
                    } else {
                        showToast("操作失败，请重试");
                    }
                }
            }
        });
    }

    /**
     * Car-guide lower limit, checked against Ser_cmax in the same way. A value equal to the upper
     * limit is allowed.
     */
    private void setPriceCarMin(final int minCount) {
        if (minCount > FendatroApp.getServiceDetailBean().getSer_cmax()) {
            showToast("人数下限不能大于人数上限");
        } else {
            String url = FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_MIN_CAR);

            HttpManager.post(this, url, FendatroParams.setMinCar(minCount), new FendatroHttpResponseHandler(this, true, true) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);

                    ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody,
                            ResultOnlyBean.class);
                    if (resultOnlyBean != null && resultOnlyBean.isSuccess()) {
                        // The confirmed lower limit goes into Ser_cmin, and the car rows are
                        // recalculated from it.
                        FendatroApp.getServiceDetailBean().setSer_cmin(minCount);
                        isChanged = true;
                        resetViewData();
                    } else {
                        if (resultOnlyBean != null) {
                            resultOnlyBean.showMessageWithCode();
                        } else {
                            showToast("操作失败，请重试");
                        }
                    }
                }
            });
        }
    }

    /**
     * Car-guide upper limit. It may not fall below the stored Ser_cmin, so a value below it is
     * refused with a toast and nothing is sent.
     */
    private void setPriceCarMax(final int maxCount) {
        if (maxCount < FendatroApp.getServiceDetailBean().getSer_cmin()) {
            showToast("人数上限不能小于人数下限");
        } else {
            String url = FendatroUrl.getFullUrl(FendatroUrl.URL_SERVICE_SET_MAX_CAR);

            HttpManager.post(this, url, FendatroParams.setMaxCar(maxCount), new FendatroHttpResponseHandler(this, true, true) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);

                    ResultOnlyBean resultOnlyBean = FendatroParse.getParseObjectBean(responseBody,
                            ResultOnlyBean.class);
                    if (resultOnlyBean != null && resultOnlyBean.isSuccess()) {
                        // The confirmed upper limit goes into Ser_cmax. After that, isChanged
                        // makes the exit report RESULT_OK.
                        FendatroApp.getServiceDetailBean().setSer_cmax(maxCount);
                        isChanged = true;
                        resetViewData();
                    } else {
                        if (resultOnlyBean != null) {
                            resultOnlyBean.showMessageWithCode();
                        } else {
                            showToast("操作失败，请重试");
                        }
                    }
                }
            });
        }
    }
}
