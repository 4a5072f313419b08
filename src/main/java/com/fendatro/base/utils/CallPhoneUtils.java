/*
 * Shows a bottom-anchored dialog offering two phone numbers from string resources plus a cancel
 * row, with the title showing a time from TimeUtil. newInstance hands out one shared instance,
 * whose width comes from ScreenManager's screen size read at construction. Each showPhoneDialog
 * call builds a fresh layout and Dialog through creatDialog, then wires the three rows. A tapped
 * number is dialled through AbAppUtil.callPhone, and the dialog is dismissed.
 */
package com.fendatro.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbAppUtil;
import com.dalnotra.util.TimeUtil;
import com.dalnotra.view.util.ViewFinder;
import com.fendatro.base.ScreenManager;
import com.fendatro.lib.R;

public class CallPhoneUtils {

    private Dialog mBottomDialog;
    /**
     * The constructor replaces these defaults with ScreenManager's values read at that moment, so
     * later screen changes do not reach the shared instance.
     */
    public int diaplayWidth = 320;
    public int diaplayHeight = 480;
    private TextView tv_title;
    /**
     * This padding is subtracted from the screen width. For example, a 1080-pixel screen gives a
     * 1040-pixel-wide dialog.
     */
    private int dialogPadding = 40;
    private static CallPhoneUtils unique = null;
    private View dialogView;

    public CallPhoneUtils() {
        this.diaplayWidth = ScreenManager.screenWidth;
        this.diaplayHeight = ScreenManager.screenHeight;
    }

    /**
     * Creates the shared instance on the first call and returns it afterwards; the public
     * constructor still allows separate instances.
     */
    public static CallPhoneUtils newInstance() {
        if (unique == null) {
            unique = new CallPhoneUtils();
        }
        return unique;
    }

    private void creatDialog(Activity activity) {
        // 获取自定义Dialog布局中的控件
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_service_phone, null);
        tv_title = (TextView) ViewFinder.findViewById(dialogView, R.id.callphone_title_tv);

        // The offset 8f and the HH:mm pattern go to TimeUtil, and the formatted result is placed
        // in the title text.
        String time = TimeUtil.getTimeZoneFormatedDateString(8f, "HH:mm");
        tv_title.setText(String.format("咨询热线（中国时间%s）", time));

        mBottomDialog = new Dialog(activity, R.style.loading_dialog);
        // Window parameters are set here, before setContentView on the next line, because
        // requestWindowFeature must come before content is set.
        setDialogLayoutParams(mBottomDialog, dialogPadding, Gravity.BOTTOM);
        mBottomDialog.setContentView(dialogView, new LinearLayout.LayoutParams(diaplayWidth - dialogPadding, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void setDialogLayoutParams(Dialog dialog, int dialogPadding, int gravity) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(gravity);
        lp.width = diaplayWidth - dialogPadding;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        lp.alpha = 1.0f;
        // A zero dim amount leaves the activity behind the dialog undimmed.
        lp.dimAmount = 0.0f;// 去背景遮盖
        window.setAttributes(lp);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        // showPhoneDialog later sets this back to true before showing, and that later setting
        // wins.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 显示电话
     * @param activity
     */
    public void showPhoneDialog(final Activity activity) {
        // creatDialog replaces dialogView and mBottomDialog, so the listeners below attach to the
        // dialog just built.
        creatDialog(activity);
        // 拨打国内电话
        dialogView.findViewById(R.id.ll_country_num_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbAppUtil.callPhone(activity, activity.getString(R.string.contact_service_activity_service_country_in));
                mBottomDialog.dismiss();
            }
        });

        // 拨打大陆以外的国家电话
        dialogView.findViewById(R.id.ll_country_num_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbAppUtil.callPhone(activity, activity.getString(R.string.contact_service_activity_service_country_out));
                mBottomDialog.dismiss();
            }
        });
        
        dialogView.findViewById(R.id.ll_country_num_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomDialog.dismiss();
            }
        });

        mBottomDialog.setCancelable(true);
        mBottomDialog.setCanceledOnTouchOutside(true);
        mBottomDialog.show();
    }
}
