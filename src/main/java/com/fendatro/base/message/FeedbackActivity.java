/*
 * Screen where the user ticks one or more of three error reasons and submits a report. Submitting
 * uploads the IM SDK's log under a file name that encodes the app key, the user's area, the login
 * id and the ticked reasons as a bit string. It then shows a thank-you dialog whose button closes
 * the screen. Upload results arrive on an SDK callback and are handed to a main-looper Handler,
 * which logs them and shows them as a toast only in debug builds. Once the layout is first
 * measured, initView also slips a bottom background image behind the content.
 */
package com.fendatro.base.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.dalnotra.global.AbAppData;
import com.dalnotra.util.AbViewUtil;
import com.dalnotra.util.L;
import com.fendatro.base.FendatroBaseActivity;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.message.client.WXSDKHelper;
import com.fendatro.lib.R;

/**
 * 反馈界面
 */
public class FeedbackActivity extends FendatroBaseActivity {

    /**
     * Container that receives the bottom image at child index 0; a FrameLayout draws that child
     * first, so the image sits behind the other children.
     */
    private FrameLayout mainView;
    /**
     * Reason boxes whose checked states become bits 0, 1 and 2 of the mask in ReportLog.
     */
    private CheckBox cb01, cb02, cb03;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_feedback);
        initTitle("报错原因");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        mainView = (FrameLayout) findView(R.id.activity_feedback_mainview);
        cb01 = (CheckBox) findView(R.id.activity_feedback_cb_reason_01);
        cb02 = (CheckBox) findView(R.id.activity_feedback_cb_reason_02);
        cb03 = (CheckBox) findView(R.id.activity_feedback_cb_reason_03);

        // Measured heights are still zero before the first layout pass, so the image is placed
        // from the first pre-draw callback instead.
        mainView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed before doing anything else, so the image is added once; otherwise every
                // later redraw would add another copy.
                mainView.getViewTreeObserver().removeOnPreDrawListener(this);
                // 获取屏幕和布局的高度,会出现0
                int h_main = mainView.getMeasuredHeight();
                ImageView iv = new ImageView(FeedbackActivity.this);
                iv.setImageResource(R.drawable.bg_feedback_bottom);
                AbViewUtil.measureView(iv);
                int h_iv = iv.getMeasuredHeight();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Sets the top margin so the image ends 10 px below the container's bottom edge.
                // Example: container 800 and image 200 give a margin of 610, so the image spans
                // 610 to 810.
                params.topMargin = h_main - h_iv + 10;
                mainView.addView(iv, 0, params);
                // Returning false cancels this one draw. The addView call above requests a new
                // layout, so the next frame includes the image.
                return false;
            }
        });
    }

    @Override
    public void setViewData() {

        findView(R.id.activity_feedback_btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // At least one reason must be ticked; otherwise only the toast is shown.
                if (cb01.isChecked() || cb02.isChecked() || cb03.isChecked()) {
                    // The button is disabled for 300 ms to absorb repeated taps. The upload is
                    // started first and runs asynchronously while the dialog is shown.
                    v.setEnabled(false);
                    ReportLog();
                    DoneReport();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 300);
                } else {
                    showToast("亲，至少选择一项哟！");
                }
            }
        });
    }

    private void DoneReport() {
        showAlertDialog1("温馨提示", "谢谢您的反馈！\n我们在快马加鞭解决中！",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 最后关闭页面
                        finish();
                    }
                });
    }

    /**
     * Bound to the main looper so SDK callbacks, from whatever thread they arrive, are logged and
     * toasted on the UI thread. The what codes set in ReportLog are not read here, so success and
     * failure are handled the same way.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;

            L.i(result);

            if (AbAppData.DEBUG) {
                showToast(result);
            }
        }
    };

    /**
     * sdk 日志提交接口
     * <p/>
     * 文件名由appkey、用户地区、登录id及所选报错原因的二进制标记拼接而成。
     */
    public void ReportLog() {

        // Box 1 sets bit 0, box 2 sets bit 1 and box 3 sets bit 2. Example: boxes 1 and 3 give 5,
        // written as "101"; box 1 alone gives "1", because toBinaryString does not zero-pad.
        int ret = 0;

        if (cb01.isChecked()) {
            ret |= (1 << 0);
        }
        if (cb02.isChecked()) {
            ret |= (1 << 1);
        }
        if (cb03.isChecked()) {
            ret |= (1 << 2);
        }

        // Used when no user info is loaded. Otherwise the area's full name is used, with each " ·
        // " separator replaced by "-".
        String area_name = "fendatro";
        if (FendatroBaseApp.getUserInfoBean() != null) {
            area_name = FendatroBaseApp.getInstance().getDB_Area().getAreaFullNameById(
                    FendatroBaseApp.getUserInfoBean().getUser_area()).replace(" · ", "-");
        }

        // The parts are joined with underscores in the order app key, area, login id, reason bits.
        final String fileName = WXSDKHelper.getInstance().getIMCore().getAppKey() + "_" +
                area_name + "_" +
                FendatroBaseApp.getUserLoginId() + "_" +
                Integer.toBinaryString(ret);

        L.i("Log开始发送：fileName ：" + fileName);

        // Both outcomes are turned into a text message and posted to mHandler, while progress is
        // only logged.
        WxLog.uploadIMLog(fileName, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {

                String result = "提交成功  fileName:" + fileName;
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = result;
                msg.sendToTarget();
            }

            @Override
            public void onError(int i, String s) {

                String result = "提交失败  code:" + i + " msg:" + s;
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.obj = result;
                msg.sendToTarget();
            }

            @Override
            public void onProgress(int i) {
                L.i("Log发送 progress:" + i);
            }
        });

    }
}
