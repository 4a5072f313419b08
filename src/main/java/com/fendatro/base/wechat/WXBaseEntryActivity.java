/*
 * Activity that WeChat opens to deliver its responses; it passes the launching intent to the
 * shared WechatBaseManager, which dispatches back to onReq or onResp here. onResp turns each
 * response into a local broadcast that carries a result label and, for a successful login
 * authorization, the auth code, and then finishes the activity. If no manager instance has been
 * installed, the activity finishes at once. Receivers must register for
 * WECHAT_BROADCAST_INTENT_FILTER through LocalBroadcastManager, because the broadcast is only sent
 * locally.
 */
package com.fendatro.base.wechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnotra.util.L;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.fendatro.base.FendatroBaseActivity;

/**
 * WeChat callback entry.
 */
public class WXBaseEntryActivity extends FendatroBaseActivity implements IWXAPIEventHandler {
    public static final String WECHAT_BROADCAST_INTENT_FILTER = "WXBaseEntryActivity.WECHAT_BROADCAST_INTENT_FILTER";
    /**
     * onResp fills only INTENT_KEY_WX_RESULT and INTENT_KEY_WX_CODE; it never puts the open-id or
     * token keys into the intent.
     */
    public static final String INTENT_KEY_WX_OPEN_ID = "WXBaseEntryActivity.INTENT_KEY_WX_OPEN_ID";
    public static final String INTENT_KEY_WX_RESULT = "WXBaseEntryActivity.INTENT_KEY_WX_RESULT";
    public static final String INTENT_KEY_WX_CODE = "WXBaseEntryActivity.INTENT_KEY_WX_CODE";
    public static final String INTENT_KEY_WX_TOKEN = "WXBaseEntryActivity.INTENT_KEY_WX_TOKEN";

    @Override
    public void loadXml() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getInstance returns whatever a subclass stored in mInstance. Without that instance there
        // is no app id to register, so the activity closes.
        if (WechatBaseManager.getInstance() == null) {
            finish();
        } else {
            WechatBaseManager.getInstance().registerApp(this);
            // handleIntent parses the WeChat data in the intent and calls onReq or onResp on this
            // activity.
            WechatBaseManager.getInstance().handleIntent(getIntent(), this);
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void setViewData() {
    }

    @Override
    protected void onDestroy() {
        hideLoadDialog();
        if (WechatBaseManager.getInstance() != null) {
            // Unregistering here pairs with the registerApp call made in initData.
            WechatBaseManager.getInstance().unregisterApp();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent returns the new intent; otherwise the response
        // that started the activity would be handled a second time.
        setIntent(intent);
        WechatBaseManager.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        L.e(req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = null;
        Intent resultIntent = new Intent(WECHAT_BROADCAST_INTENT_FILTER);
        // Every branch sets result, so the result extra is never null when it is broadcast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "Succeed";

                // Only login authorization responses carry a code. Share responses broadcast just
                // the result label.
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    L.e("code=" + code);
                    resultIntent.putExtra(INTENT_KEY_WX_CODE, code);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // TODO: WeChat share result;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "Cancel";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "Denied";
                break;
            default:
                result = "Unknown";
                break;
        }

        L.i("WXBaseEntryActivity-resp", result);
        hideLoadDialog();

        resultIntent.putExtra(INTENT_KEY_WX_RESULT, result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
        // The activity finishes after every response, so WeChat has to launch it again for the
        // next one.
        finish();
    }
}
