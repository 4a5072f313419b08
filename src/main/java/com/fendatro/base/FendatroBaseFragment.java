/*
 * Serves as the fragment base. It reports page start and end to the analytics agent on resume and
 * pause, and hands the fragment to the leak watcher on destroy. It also offers helpers for an
 * empty-list placeholder, one- and two-button dialogs, tip-only dialogs and a loading dialog.
 * refreshEmptyView does nothing until setupEmptyView has stored the list and built the
 * placeholder; after that, it sets the placeholder text from the list contents and an optional
 * network error. showLoadDialog and hideLoadDialog share one loadDialog field, so the fragment
 * keeps at most one loading dialog open.
 */
package com.fendatro.base;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.fragment.FinalFragment;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.view.FendatroEmptyView;

/**
 * 万子应用Fragment基类
 */
public abstract class FendatroBaseFragment extends FinalFragment {

    /**
     * The list that refreshEmptyView inspects; stays null until setupEmptyView runs.
     */
    private AbsListView emptyAbsListView = null;
    protected FendatroEmptyView emptyView = null;
    /**
     * Text shown when the list is empty and there is either no error or an error code of 0.
     */
    private String defaultEmptyTips = null;
    private FendatroLoadDialog loadDialog = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroyed fragment to the leak watcher; this has an effect only in debug
        // builds, where the watcher is installed.
        FendatroBaseApp.watch(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The simple class name serves as the page name, and onPause passes the same name, so each
        // page start has a matching end.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    protected void setupEmptyView(AbsListView absListView, String defalutTips,
                                  View.OnClickListener onClickListener) {
        // The placeholder is added to the list's parent, so that parent must be a ViewGroup or the
        // cast fails. Calling this twice adds a second placeholder and replaces the field. The
        // click listener covers the whole placeholder, which is how a tap triggers a retry.
        emptyAbsListView = absListView;
        defaultEmptyTips = defalutTips;
        emptyView = new FendatroEmptyView(this.getActivity());
        emptyView.setOnClickListener(onClickListener);
        ((ViewGroup) absListView.getParent()).addView(emptyView);
    }

    protected void setupEmptyView(AbsListView absListView, int defalutTipsRedId,
                                  View.OnClickListener onClickListener) {
        setupEmptyView(absListView, getString(defalutTipsRedId),
                onClickListener);
    }

    protected FendatroEmptyView getEmptyView() {
        return emptyView;
    }

    protected void refreshEmptyView(NetErrorBean errorBean) {
        if (emptyAbsListView == null || emptyAbsListView.getAdapter() == null
                || emptyView == null) {
            return;
        }
        // Only a ListView counts header and footer rows, because its adapter then includes them.
        // With 1 header and 1 footer, sizeNull is 2, so an adapter count of 2 still counts as
        // empty.
        int sizeNull = 0;// 需要留下的空数据的个数
        if (emptyAbsListView instanceof ListView) {
            sizeNull = ((ListView) emptyAbsListView).getHeaderViewsCount()
                    + ((ListView) emptyAbsListView).getFooterViewsCount();
        }
        // The text changes only while the list is empty. A null error or error code 0 shows the
        // default tips; any other code shows the error message plus a retry hint. When the list
        // has data, the previous text is kept.
        if (emptyAbsListView.getAdapter().getCount() <= sizeNull) {
            if (errorBean == null) {
                emptyView.setTips(defaultEmptyTips);
            } else if (errorBean.getErrCode() == 0) {
                emptyView.setTips(defaultEmptyTips);
            } else {
                emptyView.setTips(errorBean.getErrMessge() + "\n点击重试");
            }
        }
        // The placeholder is attached only once; from then on the AbsListView shows or hides it
        // itself as the adapter empties or fills.
        if (emptyAbsListView.getEmptyView() == null) {
            emptyAbsListView.setEmptyView(emptyView);
        }

    }

    /**
     * 显示带有一个按钮的对话框对话框
     *
     * @param title    标题
     * @param hint     提示
     * @param listener 确认事件监听
     */
    public void showAlertDialog1(String title, String hint,
                                 DialogInterface.OnClickListener listener) {
        // These dialog helpers build on getActivity without an isAdded check, so they should only
        // be called while the fragment is attached.
        FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
        dialog.setMessageText(hint);
        dialog.setTitleText(title);
        dialog.setPositiveButton("确认", listener);
        dialog.show();
    }

    /**
     * 显示带有一个按钮的对话框对话框
     *
     * @param title
     * @param customView
     * @param listener
     */
    public void showAlertDialog1(String title, View customView,
                                 DialogInterface.OnClickListener listener) {
        final FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
        dialog.setTitleText(title);
        dialog.setCustomContent(customView);
        dialog.setPositiveButton("确认", listener);
        dialog.show();
    }

    /**
     * 显示带有一个按钮的对话框对话框
     *
     * @param title
     * @param hint
     */
    public void showAlertDialog1(String title, String hint) {
        final FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
        dialog.setTitleText(title);
        dialog.setMessageText(hint);
        // With no listener supplied, the confirm button only dismisses the dialog.
        dialog.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示带有一个按钮的对话框对话框
     *
     * @param title
     */
    public void showAlertDialog1(String title, View customView) {
        final FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
        dialog.setTitleText(title);
        dialog.setCustomContent(customView);
        dialog.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示带有两个个按钮的对话框对话框
     *
     * @param title
     * @param hint
     * @param listener
     */
    public void showAlertDialog2(String title, String hint,
                                 DialogInterface.OnClickListener listener) {
        final FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
        dialog.setMessageText(hint).setTitleText(title);
        dialog.setPositiveButton("确认", listener);
        // The caller's listener is bound only to confirm; cancel just dismisses.
        dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示带有两个个按钮的对话框对话框
     *
     * @param title
     * @param customView
     * @param listener
     */
    public void showAlertDialog2(String title, View customView,
                                 DialogInterface.OnClickListener listener) {
        final FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
        dialog.setTitleText(title);
        dialog.setCustomContent(customView);
        dialog.setPositiveButton("确认", listener);
        dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示没有按钮的对话框
     *
     * @param title
     * @param hint
     */
    public void showAlertDialogOnlyTips(String title, String hint) {
        final FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
        dialog.setMessageText(hint);
        dialog.setTitleText(title);
        // With no buttons, the back key and a touch outside are the only ways to close the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 显示没有按钮的对话框
     *
     * @param title
     * @param customView
     */
    public void showAlertDialogOnlyTips(String title, View customView) {
        final FendatroCustomDialog dialog = new FendatroCustomDialog(getActivity());
        dialog.setTitleText(title);
        dialog.setCustomContent(customView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    protected void showLoadDialog() {
        // Skipped when the fragment is not attached, since there would be no activity to host the
        // dialog.
        if (!isAdded())
            return;
        // A dialog still showing is dismissed and replaced, so repeated calls leave exactly one
        // visible.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        loadDialog = new FendatroLoadDialog(getActivity());
        loadDialog.show();
    }

    protected void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next showLoadDialog
        // builds a fresh one.
        loadDialog = null;
    }
}
