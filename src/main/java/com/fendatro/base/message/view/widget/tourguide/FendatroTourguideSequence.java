package com.fendatro.base.message.view.widget.tourguide;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新手引导序列
 * <p>
 * Steps are the guides given to the builder (each knows its view from playLater, and may carry
 * its own tool tip and overlay). The parent guide shows them one after the other; a tap on the
 * overlay (ContinueMethod.Overlay) or on the tool tip (ContinueMethod.ToolTip) moves on, and the
 * tap after the last step removes the guide.
 */
public class FendatroTourguideSequence {

    /** 进入下一步的方式 */
    public enum ContinueMethod {
        Overlay, ToolTip
    }

    FendatroTourGuide[] mTourGuideArray;
    /**
     * Index of the current step. It must stay below the step count, because getNextTourGuide
     * indexes the array with it directly.
     */
    int mCurrentSequence = 0;
    private FendatroOverlay mDefaultOverlay;
    private ContinueMethod mContinueMethod = ContinueMethod.Overlay;
    private FendatroTourGuide mParentTourGuide;

    private final View.OnClickListener nextStepListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before setParentTourGuide is called, taps do not advance.
            if (mParentTourGuide != null) {
                mParentTourGuide.next();
            }
        }
    };

    private FendatroTourguideSequence(SequenceBuilder builder) {
        // Copied into an array, so later additions to the builder do not affect this sequence.
        mTourGuideArray = builder.tourGuides.toArray(new FendatroTourGuide[builder.tourGuides.size()]);
        mDefaultOverlay = builder.defaultOverlay;
        mContinueMethod = builder.continueMethod;
    }

    public void setParentTourGuide(FendatroTourGuide parentTourGuide) {
        mParentTourGuide = parentTourGuide;
    }

    /**
     * @return 当前步骤
     */
    public FendatroTourGuide getNextTourGuide() {
        // Despite the name, this is the step at mCurrentSequence, i.e. the one now showing.
        return mTourGuideArray[mCurrentSequence];
    }

    /**
     * @return 当前步骤的提示框;步骤没有提示框时用一个空的提示框(只有"下一步"按钮)
     */
    public FendatroToolTip getToolTip() {
        FendatroToolTip toolTip = getNextTourGuide().mToolTip;
        if (toolTip == null) {
            toolTip = new FendatroToolTip();
        }
        if (mContinueMethod == ContinueMethod.ToolTip) {
            // Sets the listener on the step's own tool tip, replacing any listener it had.
            toolTip.setOnClickListener(nextStepListener);
        }
        return toolTip;
    }

    /**
     * @return 当前步骤的遮罩;步骤没有遮罩时用默认遮罩
     */
    public FendatroOverlay getOverlay() {
        FendatroOverlay overlay = getNextTourGuide().mOverlay;
        if (overlay == null) {
            // The default overlay is one shared instance, so a listener set on it applies to every
            // step that uses it.
            overlay = mDefaultOverlay;
        }
        if (overlay != null && mContinueMethod == ContinueMethod.Overlay) {
            overlay.setOnClickListener(nextStepListener);
        }
        // May be null when steps advance by the tool tip and neither the step nor the builder
        // supplies an overlay.
        return overlay;
    }

    public static class SequenceBuilder {
        private final List<FendatroTourGuide> tourGuides = new ArrayList<FendatroTourGuide>();
        private FendatroOverlay defaultOverlay = null;
        private ContinueMethod continueMethod = ContinueMethod.Overlay;

        public SequenceBuilder add(FendatroTourGuide... tourGuides) {
            this.tourGuides.addAll(Arrays.asList(tourGuides));
            return this;
        }

        public SequenceBuilder setDefaultOverlay(FendatroOverlay defaultOverlay) {
            this.defaultOverlay = defaultOverlay;
            return this;
        }

        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            this.continueMethod = continueMethod;
            return this;
        }

        public FendatroTourguideSequence build() {
            if (tourGuides.isEmpty()) {
                // With no steps, getNextTourGuide would have no element to return.
                throw new IllegalStateException("a tour guide sequence needs at least one step");
            }
            // Moving on by the overlay needs an overlay for every step.
            if (continueMethod == ContinueMethod.Overlay && defaultOverlay == null) {
                defaultOverlay = new FendatroOverlay();
            }
            return new FendatroTourguideSequence(this);
        }
    }
}
