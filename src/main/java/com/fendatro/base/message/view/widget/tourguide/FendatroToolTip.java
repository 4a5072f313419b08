package com.fendatro.base.message.view.widget.tourguide;

import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 新手引导的提示框设置
 * <p>
 * The text box of a guide step and the indicator image between it and the highlighted view.
 * mGravity with Gravity.TOP puts both above the view, otherwise below it; indicatorOffset (dp)
 * moves the indicator sideways. An indicatorRes of 0 shows no indicator.
 */
public class FendatroToolTip {

    public String mTitle = null;
    public String mDescription = null;
    public int mGravity = Gravity.BOTTOM;
    public int indicatorRes = 0;
    public int indicatorOffset = 0;
    public Animation mEnterAnimation;
    public View.OnClickListener mOnClickListener = null;

    public FendatroToolTip() {
        // Each tool tip gets its own animation instance; fillAfter keeps it fully visible after
        // the 600 ms fade-in.
        AlphaAnimation enter = new AlphaAnimation(0f, 1f);
        enter.setDuration(600);
        enter.setFillAfter(true);
        mEnterAnimation = enter;
    }

    public FendatroToolTip setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * 0 means no indicator is shown.
     */
    public FendatroToolTip setIndicatorRes(int indicatorRes) {
        this.indicatorRes = indicatorRes;
        return this;
    }

    /**
     * @param indicatorOffset 指示图标的水平偏移(dp)
     */
    public FendatroToolTip setIndicatorOffset(int indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
        return this;
    }

    /**
     * Only Gravity.TOP places the tip above the view; any other value places it below.
     */
    public FendatroToolTip setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    /**
     * FendatroTourguideSequence.getToolTip overwrites this with its next-step listener when steps
     * advance by the tool tip.
     */
    public FendatroToolTip setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }
}
