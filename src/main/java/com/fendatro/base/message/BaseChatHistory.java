/*
 * An activity with every hook left empty, including renewToken, so it sets no layout and adds
 * nothing beyond FendatroBaseActivity.
 */
package com.fendatro.base.message;

import android.os.Bundle;

import com.fendatro.base.FendatroBaseActivity;

/**
 * 聊天内容记录
 */
public class BaseChatHistory extends FendatroBaseActivity {
    @Override
    public void loadXml() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {

    }

    @Override
    public void setViewData() {

    }

    @Override
    protected void renewToken() {

    }
}
