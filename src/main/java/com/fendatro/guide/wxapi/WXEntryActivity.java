package com.fendatro.guide.wxapi;

import com.fendatro.base.wechat.WXBaseEntryActivity;

/**
 * 微信回调入口。微信客户端按约定调起 "应用包名.wxapi.WXEntryActivity"，
 * 处理回调（登录授权、分享结果）的工作都在基础库的 WXBaseEntryActivity 里。
 */
public class WXEntryActivity extends WXBaseEntryActivity {
}
