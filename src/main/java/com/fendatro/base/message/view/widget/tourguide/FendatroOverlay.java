package com.fendatro.base.message.view.widget.tourguide;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

/**
 * 新手引导的遮罩层设置
 * <p>
 * Describes the dimmed layer laid over the screen while a guide step shows: its colour, the
 * shape of the hole cut around the highlighted view, its enter and exit animations and what a
 * tap on it does. Without a click listener a tap on the dimmed part is swallowed, while a tap
 * inside the hole still reaches the highlighted view (mDisableClick).
 */
public class FendatroOverlay {

    /** 遮罩中镂空的形状 */
    public enum Style {
        /** 圆形镂空 */
        Circle,
        /** 矩形镂空 */
        Rectangle,
        /** 不镂空 */
        NoHole
    }

    /**
     * Half-transparent black, the same default as the layer itself.
     */
    public int mBackgroundColor = Color.parseColor("#80000000");
    public boolean mDisableClick = true;
    public Style mStyle = Style.Circle;
    public Animation mEnterAnimation = null;
    public Animation mExitAnimation = null;
    public View.OnClickListener mOnClickListener = null;

    /**
     * Each setter returns this, so settings can be chained.
     */
    public FendatroOverlay setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        return this;
    }

    public FendatroOverlay setStyle(Style style) {
        // null falls back to Circle, so mStyle is never null.
        mStyle = style == null ? Style.Circle : style;
        return this;
    }

    public FendatroOverlay setEnterAnimation(Animation enterAnimation) {
        mEnterAnimation = enterAnimation;
        return this;
    }

    public FendatroOverlay setExitAnimation(Animation exitAnimation) {
        mExitAnimation = exitAnimation;
        return this;
    }

    /**
     * FendatroTourguideSequence.getOverlay sets this to its next-step listener when steps advance
     * by the overlay.
     */
    public FendatroOverlay setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }
}
