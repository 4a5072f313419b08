/*
 * Shows a "select photo" dialog with two side-by-side choices, album or camera, and reports the
 * choice to a caller-supplied DialogInterface.OnClickListener as index 0 or 1. The constructor
 * builds the content row once, and show/dismiss only toggle that prebuilt dialog. Choosing the
 * camera first checks the CAMERA permission; when it is missing, a second prompt offers to open
 * the app's settings page, and the caller is not notified.
 */
package com.fendatro.base.selectpic;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.util.AbAppUtil;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.lib.R;

public class SelectPicDialog {
    private FendatroCustomDialog dialog = null;
    private DialogInterface.OnClickListener listener = null;
    /**
     * Values passed as the `which` argument of the listener, so callers can switch on them to tell
     * the album choice from the camera choice.
     */
    public final static int DILOG_SELECT_PIC_INDEX_ALBUM = 0;
    public final static int DILOG_SELECT_PIC_INDEX_CAMARE = 1;

    /**
     * The dialog field must be assigned before init runs, because init configures it and the click
     * handlers dismiss it and hand it to the listener.
     */
    public SelectPicDialog(Activity context, DialogInterface.OnClickListener clickListener) {
        this.listener = clickListener;
        dialog = new FendatroCustomDialog(context);
        init(context);
    }
    private void init(final Activity context){

        LinearLayout cusLayout = new LinearLayout(context);
        // Height is a raw 150 in pixels, not dp, so the row's physical height varies with screen
        // density.
        ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150);
        cusLayout.setLayoutParams(rlp);
        TextView lTextView = new TextView(context);
        lTextView.setText("相册");
        lTextView.setGravity(Gravity.CENTER);
        lTextView.setTextSize(16);
        lTextView.setTextColor(context.getResources().getColor(R.color.text_theme_color));
        // Zero width with weight 1 on both labels makes them split the row's width equally, after
        // the 1-pixel divider takes its share.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        llp.weight = 1;
        lTextView.setLayoutParams(llp);
        lTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onClick(dialog,DILOG_SELECT_PIC_INDEX_ALBUM);
                }
                dialog.dismiss();
            }
        });
        TextView rTextView = new TextView(context);
        rTextView.setText("拍照");
        rTextView.setGravity(Gravity.CENTER);
        rTextView.setTextSize(16);
        rTextView.setTextColor(context.getResources().getColor(R.color.text_theme_color));
        LinearLayout.LayoutParams rlp1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        rlp1.weight = 1;
        rTextView.setLayoutParams(rlp1);
        rTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the permission, the dialog closes and the listener is never called, so
                // callers only receive the camera index once the permission is held.
                if(!checkPermission(context,Manifest.permission.CAMERA,"相机")){
                    dialog.dismiss();
                }else{
                    if(listener != null){
                        listener.onClick(dialog,DILOG_SELECT_PIC_INDEX_CAMARE);
                    }
                    dialog.dismiss();
                }
            }
        });

        View lineView = new View(context);
        lineView.setBackgroundColor(context.getResources().getColor(R.color.common_line_gray));
        // A 1-pixel-wide, full-height view placed between the two labels acts as a vertical
        // divider.
        ViewGroup.LayoutParams llp2 = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        lineView.setLayoutParams(llp2);
        cusLayout.addView(lTextView);
        cusLayout.addView(lineView);
        cusLayout.addView(rTextView);

        // The cancel button only closes the dialog and never calls the listener, so callers get no
        // callback for a cancel.
        dialog.setTitleText("选择照片") .setCustomContent(cusLayout)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
    public void show(){
        if(dialog != null){
            dialog.show();
        }
    }
    public void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
    /**
     * 检查权限，true为有权限，false为没有权限
     */
    private boolean checkPermission(final Activity activity, String permName, String permLabel) {
        // Returns the permission state as it is; when the permission is missing, it also opens the
        // settings prompt as a side effect before returning false.
        boolean hasPermission = AbAppUtil.hasPermission(activity, permName);
        if (!hasPermission) {
            showPermDialog(activity, permLabel);
        }
        return hasPermission;
    }

    private void showPermDialog(final Activity activity, String permLabel) {
        // The positive button opens the installed-app details screen through AbAppUtil. The
        // negative handler is empty, so that choice performs no action of its own.
        new FendatroCustomDialog(activity).setTitleText("温馨提示").setMessageText(String.format("使用此功能，需要打开%s权限", permLabel))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AbAppUtil.showInstalledAppDetails(activity);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).show();
    }
}
