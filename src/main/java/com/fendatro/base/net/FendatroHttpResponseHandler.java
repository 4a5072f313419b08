/*
 * Base loopj response handler for this app's requests. It can show a cancelable loading dialog
 * from onStart until onFinish or onCancel. After a 200 or 1000 response it reads the JSON "code"
 * and shows a re-login dialog for 1004 when a user is logged in. Parse and encoding errors are
 * stored on the inherited error bean instead of being thrown, so subclasses call super.onSuccess
 * before their own parsing.
 */
package com.fendatro.base.net;

import android.content.Context;
import android.content.DialogInterface;

import com.dalnotra.listner.FinalHttpResponseListner;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.dialog.ReLoginDialog;
import com.fendatro.base.dialog.FendatroLoadDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的回调类
 * 
 */
public abstract class FendatroHttpResponseHandler extends FinalHttpResponseListner {
    
    private static final boolean DefaultShowDialog = false;
    /**
     * Decides whether onStart creates the dialog; onFinish and onCancel check it again before
     * dismissing.
     */
    private boolean mShowDialog = DefaultShowDialog;

    public FendatroHttpResponseHandler(Context context, boolean showToast, boolean showDialog) {
        super(context);
        this.mShowToast = showToast;
        this.mShowDialog = showDialog;
    }
    public FendatroHttpResponseHandler(Context context) {
        this(context, false, DefaultShowDialog);
    }
    
    public FendatroHttpResponseHandler(Context context, boolean showToast) {
        this(context, showToast, DefaultShowDialog);
    }

    /**
     * A non-empty loading text turns the load dialog on (the dialog itself shows no text).
     */
    public FendatroHttpResponseHandler(Context context, boolean showToast, String loadingText) {
        this(context, showToast, loadingText != null && loadingText.length() > 0);
    }
    
    private FendatroLoadDialog dialog = null;
    
    @Override
    public void onStart() {
        if(mShowDialog){
            // A dialog still showing from an earlier onStart is dismissed first, so only one is on
            // screen.
            if(dialog !=null && dialog.isShowing()){
                dialog.dismiss();
                dialog = null;
            }
            dialog = new FendatroLoadDialog(context);
            // When the user cancels the dialog, this handler's onCancel runs, which dismisses it
            // and notifies the superclass.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    FendatroHttpResponseHandler.this.onCancel();
                }
            });
            dialog.show();
        }
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        // Responses with any other status skip the JSON check entirely.
        if (statusCode == 200 || statusCode == 1000) {
            try {
                String result = new String(responseBody, "UTF8");
                JSONObject jsonObject = new JSONObject(result);
                int codeStr = 0;
                // A missing or null "code" leaves the value at 0, so such responses never trigger
                // re-login.
                if (!jsonObject.isNull("code")) {
                    codeStr = jsonObject.getInt("code");
                }
                // 1004: 登录失效，需要重新登录
                if (1004 == codeStr && FendatroBaseApp.isLogin()) {
                    ReLoginDialog loginDialog = new ReLoginDialog();
                    loginDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The failure is recorded on the error bean for later callbacks such as onFinish;
                // nothing is rethrown.
                getErrorBean().setThrowable(new Exception("数据解析错误"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                getErrorBean().setThrowable(new Exception("数据编码错误"));
            }
        }
    }
    
    @Override
    public void onFinish() {
        if(mShowDialog && dialog !=null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onFinish();
    }
    
    @Override
    public void onCancel() {
        if(mShowDialog && dialog !=null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onCancel();
    }
}
