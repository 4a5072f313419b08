package com.fendatro.base.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotra.bean.NetErrorBean;
import com.dalnotra.listner.IDataCallback;
import com.dalnotra.util.AbStrUtil;
import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.bean.FendatroPassportBean;
import com.fendatro.base.helper.BitmapHelper;
import com.fendatro.base.identification.IdentifyHelper;
import com.fendatro.lib.R;

/**
 * 丸子护照卡片
 * <p>
 * Shows a user's passport: real photo, real name, passport number and, on the owner's own card,
 * the verification status. The card is filled from a passport bean, or loaded from the server
 * by user id. Once passport data is in, the listener hears onPassportRefreshed and getStatus()
 * tells the state: -1 no passport yet, 0 rejected, 1 under review, 2 verified
 * (FendatroPassportBean.STATUS_*).
 */
public class FendatroCardView extends LinearLayout {

    /**
     * 护照信息刷新监听
     */
    public interface OnPassportListener {
        void onPassportRefreshed();
    }

    private ImageView headerImageView;
    private TextView nameTextView;
    private TextView numberTextView;
    private TextView statusTextView;

    private FendatroPassportBean passportBean = null;
    /**
     * -1 until a passport is filled in; every fill sets it again.
     */
    private int status = FendatroPassportBean.STATUS_NOT_VERIFY;
    /** 是否是当前登录用户自己的护照 */
    private boolean isOwner = false;
    /** 是否显示审核状态 */
    private boolean isShowStatus = false;
    private OnPassportListener passportListener = null;

    public FendatroCardView(Context context) {
        super(context);
        init(context);
    }

    public FendatroCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_fendatro_card, this, true);
        headerImageView = (ImageView) findViewById(R.id.fendatro_card_view_header_iv);
        nameTextView = (TextView) findViewById(R.id.fendatro_card_view_name_tv);
        numberTextView = (TextView) findViewById(R.id.fendatro_card_view_number_tv);
        statusTextView = (TextView) findViewById(R.id.fendatro_card_view_status_tv);
        // Shows the empty card right after inflation, before any passport arrives.
        showPassport();
    }

    public void setFendatroPassportListener(OnPassportListener listener) {
        this.passportListener = listener;
    }

    /**
     * 加载指定用户的护照(他人的护照,不显示审核状态)
     */
    public void setFendatroPassportId(String userId) {
        setFendatroPassportId(userId, false);
    }

    /**
     * 从服务器加载指定用户的护照
     *
     * @param isOwner 是否是自己的护照:自己的护照显示审核状态,并保存为当前用户的护照
     */
    public void setFendatroPassportId(String userId, final boolean isOwner) {
        // Set before the request so the empty-card fallback in onFinish and showPassport use the
        // new mode.
        this.isOwner = isOwner;
        this.isShowStatus = isOwner;
        if (AbStrUtil.isEmpty(userId)) {
            // An empty id skips the request; with a null bean setFendatroPassport starts no
            // further load.
            setFendatroPassport(null, isOwner, isOwner);
            return;
        }
        IdentifyHelper.getFendatroPassport(getContext(), userId, new IDataCallback() {
            @Override
            public void onSuccess(Object... result) {
                FendatroPassportBean passport = (FendatroPassportBean) result[0];
                if (isOwner) {
                    // Only the owner's passport replaces the app-wide copy.
                    FendatroBaseApp.setFendatroPassportBean(passport);
                }
                // Uses fill, not setFendatroPassport, so the owner's reload does not start yet
                // another load.
                fill(passport, isOwner, isOwner);
            }

            @Override
            public void onFinish(NetErrorBean errBean) {
                super.onFinish(errBean);
                // No passport could be had (an unknown user, no network): a card without one
                // says so; one already shown stays.
                if (errBean != null && !errBean.isSucceed() && passportBean == null) {
                    fill(null, isOwner, isOwner);
                }
            }
        });
    }

    /**
     * 用新的护照信息刷新卡片(保持原来的显示方式)
     */
    public void setFendatroPassport(FendatroPassportBean bean) {
        // Keeps the last mode; unlike the three-argument form it never reloads from the server.
        fill(bean, isOwner, isShowStatus);
    }

    /**
     * 用护照信息填充卡片;自己的护照(如缓存中的)显示后再从服务器刷新,因为审核会改变它的状态
     *
     * @param isOwner      是否是自己的护照
     * @param isShowStatus 是否显示审核状态
     */
    public void setFendatroPassport(FendatroPassportBean bean, boolean isOwner, boolean isShowStatus) {
        // fill comes first so a cached copy shows at once; the reload then fills again with the
        // server's copy.
        fill(bean, isOwner, isShowStatus);
        if (isOwner && bean != null) {
            // A bean without a user id falls back to the logged-in user's id.
            setFendatroPassportId(AbStrUtil.isEmpty(bean.getUser_id()) ? FendatroBaseApp.getUserLoginId()
                    : bean.getUser_id(), true);
        }
    }

    private void fill(FendatroPassportBean bean, boolean isOwner, boolean isShowStatus) {
        // The mode is stored on every fill, so a later setFendatroPassport(bean) reuses it.
        this.passportBean = bean;
        this.isOwner = isOwner;
        this.isShowStatus = isShowStatus;
        // A null bean counts as -1, no passport.
        this.status = bean == null ? FendatroPassportBean.STATUS_NOT_VERIFY : bean.getPa_status();
        showPassport();
        // Fires on every fill, the empty card after a failed load included, so getStatus() is
        // current when the listener runs.
        if (passportListener != null) {
            passportListener.onPassportRefreshed();
        }
    }

    /**
     * @return 护照状态:-1 未验证,0 未通过,1 审核中,2 已验证
     */
    public int getStatus() {
        return status;
    }

    /**
     * 显示新设置的姓名(尚未提交)
     */
    public void setNameView(String name) {
        nameTextView.setText(AbStrUtil.stringNotNull(name));
    }

    /**
     * 显示新设置的照片(尚未提交):可以是文件存储中的图片名、网址或本地文件路径
     */
    public void setHeaderView(String photo) {
        if (AbStrUtil.isEmpty(photo)) {
            headerImageView.setImageResource(R.drawable.img_guide_photo);
            return;
        }
        // getPhotoUrl turns a stored file name, a web address or a local path into something the
        // loader can show.
        BitmapHelper.getInstance().displayImage(UploadRealPhotoView.getPhotoUrl(photo, true), headerImageView,
                BitmapHelper.fendatroCardHeadOptions);
    }

    /**
     * && binds before ||: the empty card is for a null bean, or for status -1 with no pa_id. A -1
     * passport that has an id shows its data.
     */
    private void showPassport() {
        // a passport the user has not applied for yet (-1, no id) shows as none
        if (passportBean == null || passportBean.getPa_status() == FendatroPassportBean.STATUS_NOT_VERIFY
                && AbStrUtil.isEmpty(passportBean.getPa_id())) {
            headerImageView.setImageResource(R.drawable.img_guide_photo);
            // The owner is told to set one up; others are told there is none.
            nameTextView.setText(isOwner ? "未设置" : "暂无护照");
            numberTextView.setVisibility(View.GONE);
        } else {
            setHeaderView(passportBean.getPa_photo());
            nameTextView.setText(AbStrUtil.stringNotNull(passportBean.getPa_name()));
            if (AbStrUtil.isEmpty(passportBean.getPa_id())) {
                numberTextView.setVisibility(View.GONE);
            } else {
                numberTextView.setVisibility(View.VISIBLE);
                numberTextView.setText("No." + passportBean.getPa_id());
            }
        }
        // Other users only see whether a passport is verified; the owner sees every state.
        if (isShowStatus) {
            statusTextView.setVisibility(View.VISIBLE);
            // With no bean the owner sees fixed text; otherwise the bean supplies the state label.
            statusTextView.setText(passportBean == null ? "未验证" : passportBean.getPassportStatus());
        } else if (passportBean != null && passportBean.isPassed()) {
            // Others see the label only for a verified passport.
            statusTextView.setVisibility(View.VISIBLE);
            statusTextView.setText(passportBean.getPassportStatus());
        } else {
            statusTextView.setVisibility(View.GONE);
        }
    }
}
