/*
 * Builds a share dialog on top of the base custom dialog, with two equal-width tappable options:
 * one sends to a single WeChat chat and one posts to the WeChat timeline. Each click handler
 * reports the choice through the listener, passing true for the chat option and false for the
 * timeline option, and then dismisses the dialog. Tapping outside the dialog also closes it, but
 * without calling the listener.
 */
package com.fendatro.base.wechat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.lib.R;

public class FendatroShareDialog extends FendatroCustomDialog
{

    /**
     * Callback for the chosen option. It may be null, and then a tap only closes the dialog.
     */
    private FendatroShareListener listener;

    public FendatroShareDialog(Context context, FendatroShareListener listener)
    {
        // initShareView uses mContext and the dialog's resources, so it runs only after the base
        // constructor has finished.
        super(context);
        this.listener = listener;
        initShareView();
    }

    private void initShareView()
    {
        /**
         * 标题
         */
        setTitleText("分享");
        setTitleHeight(130);
        setDialogBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout cusLayout = new LinearLayout(mContext);
        // This horizontal row holds the two option cells and becomes the whole body of the dialog.
        cusLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        /**
         * LEFT
         */
        RelativeLayout rLayout1 = new RelativeLayout(mContext);
        // With a width of 0 and weight 1 on both cells, each cell gets exactly half of the row, so
        // each option is centered in its half whatever the length of its label.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        llp.weight = 1;
        rLayout1.setLayoutParams(llp);
        rLayout1.setGravity(Gravity.CENTER);
        // The 90-pixel top and bottom padding sets the height of the tappable area around each
        // option.
        rLayout1.setPadding(0, 90, 0, 90);
        TextView lTextView = new TextView(mContext);
        lTextView.setPadding(10, 10, 10, 10);
        lTextView.setText("微信好友");
        // The icon is placed above the label as a top compound drawable.
        lTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.share_wechat_friends), null, null);
        lTextView.setCompoundDrawablePadding(10);
        lTextView.setGravity(Gravity.CENTER);
        lTextView.setTextSize(14);
        lTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
        lTextView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    // Passing true selects the single-chat scene (WXSceneSession) in the share
                    // methods of WechatBaseManager.
                    listener.onShareClicked(true);
                }
                // The dialog is dismissed even when no listener is set, so a tap always closes it.
                dismiss();
            }
        });
        lTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rLayout1.addView(lTextView);

        /**
         * RIGHT
         */
        RelativeLayout rLayout2 = new RelativeLayout(mContext);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        rlp.weight = 1;
        rLayout2.setLayoutParams(rlp);
        rLayout2.setGravity(Gravity.CENTER);
        rLayout2.setPadding(0, 90, 0, 90);
        TextView rTextView = new TextView(mContext);
        rTextView.setPadding(10, 10, 10, 10);
        rTextView.setText("微信朋友圈");
        rTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.share_wechat_circle_of_friends), null, null);
        rTextView.setCompoundDrawablePadding(10);
        rTextView.setGravity(Gravity.CENTER);
        rTextView.setTextSize(14);
        rTextView.setTextColor(getResources().getColor(R.color.text_theme_color));
        rTextView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    // Passing false selects the timeline scene (WXSceneTimeline) in the share
                    // methods.
                    listener.onShareClicked(false);
                }
                dismiss();
            }
        });
        rTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rLayout2.addView(rTextView);

        cusLayout.addView(rLayout1);
        cusLayout.addView(rLayout2);

        // The built row replaces the base dialog's content area.
        setCustomContent(cusLayout);
        // Dismissing by an outside tap triggers no onShareClicked call, so callers cannot tell a
        // cancel from the dialog never being used.
        setCanceledOnTouchOutside(true);
    }

    public interface FendatroShareListener
    {
        /**
         * isToPerson is true for the single-chat option and false for the timeline option.
         */
        void onShareClicked(boolean isToPerson);

    }

}
