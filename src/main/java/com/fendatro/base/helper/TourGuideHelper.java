/*
 * Shows onboarding overlays at most once per key. isShowTourGuide reads a flag from the app's
 * shared preferences and flips it to false on first use, and playOn builds a single guide with a
 * tooltip and dimmed overlay only when that check passes. show takes prepared guides, gives their
 * overlays a shared 600 ms fade in and out, and plays them as one sequence. A lazily created
 * singleton holds the two animation objects that every sequence reuses.
 */
package com.fendatro.base.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.fendatro.base.FendatroBaseApp;
import com.fendatro.base.FendatroBaseSharedPreference;
import com.fendatro.base.message.view.widget.tourguide.FendatroOverlay;
import com.fendatro.base.message.view.widget.tourguide.FendatroToolTip;
import com.fendatro.base.message.view.widget.tourguide.FendatroTourGuide;
import com.fendatro.base.message.view.widget.tourguide.FendatroTourguideSequence;

public class TourGuideHelper {

    private static TourGuideHelper unique = null;

    public static TourGuideHelper getInstance() {
        if (unique == null) {
            unique = new TourGuideHelper();
        }
        return unique;
    }

    /**
     * Fades from fully transparent to opaque; built once and shared by every guide's overlay in
     * show.
     */
    private AlphaAnimation mEnterAnimation = new AlphaAnimation(0f, 1f);
    private AlphaAnimation mExitAnimation;

    /**
     * Package-private, so code outside this package goes through getInstance. fillAfter keeps the
     * view at the final alpha when each 600 ms fade ends, instead of snapping back.
     */
    TourGuideHelper() {
        mEnterAnimation.setDuration(600);
        mEnterAnimation.setFillAfter(true);

        mExitAnimation = new AlphaAnimation(1f, 0f);
        mExitAnimation.setDuration(600);
        mExitAnimation.setFillAfter(true);
    }

    /**
     * @param name
     * @return
     * @Description: 首次调用返回true，并记录为已显示
     */
    public boolean isShowTourGuide(String name) {
        // A missing key defaults to true. Example: the first call with "home" returns true and
        // stores false, and every later call returns false, so merely checking uses up the guide.
        FendatroBaseSharedPreference sharedPre = FendatroBaseApp.getFendatroSharef();
        boolean isShow = sharedPre.readBoolean(name, true);
        if (isShow) {
            sharedPre.saveData(name, false);
        }
        return isShow;
    }

    /**
     * @param activity
     * @param name
     * @param style
     * @param title
     * @param indicatorRes
     * @param indicatorOffset
     * @param indicatorGravity
     * @param targetView
     * @param callback
     * @return
     * @Description: 显示一个TourGuide，作为一个单独的结点
     */
    public FendatroTourGuide playOn(Activity activity, final String name, final FendatroOverlay.Style style, final String title,
            final int indicatorRes, final int indicatorOffset, final int indicatorGravity, final View targetView,
            final TourguideHideCallback callback) {
        // An already-shown guide yields null, so callers must check the result before using it or
        // passing it to show.
        if (!isShowTourGuide(name)) {
            return null;
        }
        final FendatroTourGuide tourGuide = FendatroTourGuide.init(activity);
        // Tapping either the tooltip or the overlay removes the guide and then fires the optional
        // callback, so both ways of closing behave alike. The overlay colour #c0000000 is black at
        // alpha 0xC0, 192 of 255, about 75% opaque.
        tourGuide.setToolTip(new FendatroToolTip().setTitle(title).setIndicatorRes(indicatorRes)
                .setIndicatorOffset(indicatorOffset).setGravity(indicatorGravity)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tourGuide.cleanUp();
                        if (callback != null) {
                            callback.onHide();
                        }
                    }
                })).setOverlay(new FendatroOverlay().setStyle(style).setBackgroundColor(Color.parseColor("#c0000000"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tourGuide.cleanUp();
                        if (callback != null) {
                            callback.onHide();
                        }
                    }
                }));
        tourGuide.playOn(targetView);
        return tourGuide;
    }

    /**
     * * 多个TourGuide显示
     * 
     * @param activity
     * @param tourGuides
     * @return 返回tourGuide执行序列
     */
    public FendatroTourGuide show(Activity activity, FendatroTourGuide... tourGuides) {
        // Every element must be non-null with an overlay set, as playOn produces. The same two
        // animation objects are attached to all of them.
        for (FendatroTourGuide tourGuide : tourGuides) {
            tourGuide.mOverlay.setEnterAnimation(mEnterAnimation);
            tourGuide.mOverlay.setExitAnimation(mExitAnimation);
        }
        // The sequence gets a default overlay carrying the same fades and uses the Overlay
        // continue method.
        FendatroTourguideSequence sequence = new FendatroTourguideSequence.SequenceBuilder().add(tourGuides)
                .setDefaultOverlay(new FendatroOverlay().setEnterAnimation(mEnterAnimation)
                        .setExitAnimation(mExitAnimation)).setContinueMethod(FendatroTourguideSequence.ContinueMethod.Overlay)
                .build();
        // A fresh guide on the activity runs the sequence. Unlike playOn, nothing here checks or
        // records the shown flags.
        return FendatroTourGuide.init(activity).playInSequence(sequence);
    }

    /**
     * Lets callers react when a playOn guide is dismissed by a tap on its tooltip or overlay.
     */
    public interface TourguideHideCallback {
        public void onHide();
    }

}
