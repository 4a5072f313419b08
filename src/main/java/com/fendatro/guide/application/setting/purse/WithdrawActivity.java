/*
 * Withdrawal screen: reads a WalletBean from the launching intent, shows the available balance,
 * and lets the user type an amount on a custom number keyboard instead of the system one. Each key
 * press updates passwordBuilder, which is then copied into the money field, so the builder is the
 * real source of the entered text. On "next", validate checks the amount against the balance, then
 * PayPasswordActivity is started for a result. A RESULT_OK from that screen is passed back to this
 * screen's caller and the screen closes. setViewData must run after initData and initView, because
 * it reads walletBean and the views.
 */
package com.fendatro.guide.application.setting.purse;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotra.util.AbStrUtil;
import com.dalnotra.view.edittext.ClearEditText;
import com.fendatro.base.view.NumKeyboardHelper;
import com.fendatro.base.view.NumKeyboardView;
import com.fendatro.guide.R;
import com.fendatro.guide.lib.view.BaseActivity;

/**
 * 提现界面
 *
 */
public class WithdrawActivity extends BaseActivity
        implements View.OnTouchListener, View.OnClickListener, NumKeyboardView.OnKeyClickListener {

    /**
     * Callers must put a Serializable WalletBean under this key, or setViewData shows a toast and
     * closes the screen.
     */
    public static final String INTENT_KEY_WALLET_BEAN = "WithdrawActivity.INTENT_KEY_WALLET_BEAN";

    /**
     * Matched in onActivityResult to recognise the pay password screen's result.
     */
    private static final int REQUEST_CODE_PAY_PASSWORD_SCREEN = 11;

    private ClearEditText moneyEditText;
    private TextView moneyLeftTextView;
    private ImageView keyboardImageView;
    private NumKeyboardView keyboardView;
    private Button nextButton;

    private WalletBean walletBean;
    /**
     * Starts true, so the number keyboard is visible when the screen opens.
     */
    private boolean isKeyboardShown = true;

    private StringBuilder passwordBuilder = new StringBuilder();

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_withdraw);
        initTitle("提现");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            walletBean = (WalletBean) getIntent().getSerializableExtra(INTENT_KEY_WALLET_BEAN);
        }
    }

    @Override
    public void initView() {
        moneyEditText = (ClearEditText) findViewById(R.id.withdraw_activity_money_et);
        moneyLeftTextView = (TextView) findViewById(R.id.withdraw_activity_money_left_tv);
        nextButton = (Button) findViewById(R.id.withdraw_activity_next_btn);
        keyboardImageView = (ImageView) findViewById(R.id.withdraw_activity_keyboard_iv);
        keyboardView = (NumKeyboardView) findViewById(R.id.withdraw_activity_keyboard_layout);
    }

    @Override
    public void setViewData() {
        // With no wallet, no listeners are attached and the screen closes at once.
        if (walletBean == null) {
            showToast("未获取到个人钱包");
            finish();
        } else {
            moneyLeftTextView.setText("钱包可用余额：" + walletBean.getWa_total());

            setPasswordView();

            setKeyboardVisiable();

            keyboardView.setOnKeyClickListener(this);
            moneyEditText.setOnTouchListener(this);
            keyboardImageView.setOnClickListener(this);
            nextButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        switch (arg0) {
            case REQUEST_CODE_PAY_PASSWORD_SCREEN:
                // Only a successful pay password step ends the withdrawal; cancelling leaves the
                // user here to edit the amount.
                if (arg1 == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean isConsume = false;

        if (v == moneyEditText) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right drawable, the clear icon; a tap
                // counts as a clear only if its x lies inside that icon's area, between the total
                // right padding and the plain right padding.
                boolean isCleanButtonClicked = moneyEditText.getCompoundDrawables()[2] != null
                        && event.getX() > moneyEditText.getWidth() - moneyEditText.getTotalPaddingRight()
                        && event.getX() < moneyEditText.getWidth() - moneyEditText.getPaddingRight();

                if (isCleanButtonClicked) {// 如果点击了清除按钮
                    // The builder must be emptied as well, because the next key press rewrites the
                    // field from it and would bring the old digits back.
                    passwordBuilder.delete(0, passwordBuilder.length());
                    setPasswordView();
                }

                if (!isKeyboardShown) {// 隐藏了键盘,则显示键盘
                    isKeyboardShown = !isKeyboardShown;
                    setKeyboardVisiable();
                }
            }

            // Returning true for every touch on the field keeps the EditText from handling the
            // touch itself, so entry stays on the custom keyboard.
            isConsume = true;

        }

        return isConsume;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_activity_next_btn:
                if (validate()) {
                    Intent intent = new Intent(WithdrawActivity.this, PayPasswordActivity.class);
                    intent.putExtra("PayPasswordActivity.INTENT_KEY_IS_SETTING", false);
                    // The amount sent is the builder's contents, which is the same text shown in
                    // the money field.
                    intent.putExtra("PayPasswordActivity.INTENT_KEY_MONEY", passwordBuilder.toString());
                    startActivityForResult(intent, REQUEST_CODE_PAY_PASSWORD_SCREEN);
                }
                break;
            case R.id.withdraw_activity_keyboard_iv:
                // 键盘收起-展开
                isKeyboardShown = !isKeyboardShown;
                setKeyboardVisiable();
                break;
        }
    }

    @Override
    public void onKeyClicked(String key) {
        // NumKeyboardHelper applies the key to the builder; the field is then redrawn from the
        // builder.
        NumKeyboardHelper.onNumKeyboardClick(key, passwordBuilder);

        setPasswordView();
    }

    private boolean validate() {
        boolean flag = false;
        // The empty check comes first, so Float.valueOf is never given an empty string; for
        // example, with a balance of 100 an input of 0 fails the second check and 150 fails the
        // third.
        if (AbStrUtil.isEmpty(moneyEditText.getText().toString())) {
            showToast("请输入提现金额");
        } else if (Float.valueOf(moneyEditText.getText().toString()) <= 0) {
            showToast("提现金额必须大于0");
        } else if (Float.valueOf(moneyEditText.getText().toString()) > Float.valueOf(walletBean.getWa_total())) {
            showToast("提现金额不能超过" + walletBean.getWa_total());
        } else {
            flag = true;
        }
        return flag;
    }

    private void setKeyboardVisiable() {
        if (isKeyboardShown) {
            keyboardImageView.setImageResource(R.drawable.wallet_keyboard_arrow_close);
            keyboardView.setVisibility(View.VISIBLE);
        } else {
            keyboardImageView.setImageResource(R.drawable.wallet_keyboard_arrow_open);
            keyboardView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置金额输入框
     */
    private void setPasswordView() {
        // The whole field is replaced from the builder each time, and the cursor is moved to the
        // end so that new digits appear to be appended.
        moneyEditText.setText(passwordBuilder.toString());
        moneyEditText.setSelection(passwordBuilder.length());
    }
}
