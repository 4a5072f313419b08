/*
 * Builds one step of a guided tour over an Activity and can drive a sequence of such steps. Once
 * the highlighted view has been laid out, its screen position is read. A full-screen overlay with
 * a hole is added to the content view, and an indicator image and an inflated tooltip are added to
 * the decor view, placed by the tooltip's gravity relative to the target. The step's views, target
 * coordinates and indicatorTop live in fields: setupIndicate must run before setupToolTip because
 * the tooltip is positioned from indicatorTop. With a sequence, next() removes the current step's
 * views before building the next one and advancing the sequence counter.
 */
package com.fendatro.base.message.view.widget.tourguide;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.lib.R;

public class FendatroTourGuide {
    private Activity mActivity;
    private ViewGroup parent = null;
    public FendatroOverlay mOverlay;
    public FendatroToolTip mToolTip;
    private FendatroTourguideSequence mSequence;
    /**
     * Set by playLater, playOn or next; setSequence requires it to be non-null on every guide in
     * the sequence.
     */
    private View mHighlightedView = null;
    private FendatroFrameLayoutWithHole mFrameLayout;
    private View mToolTipViewGroup;
    private ImageView iv_indicate;

    /**
     * Screen coordinates of the highlighted view, captured in the layout callback and used as the
     * anchor for the indicator.
     */
    private int targetViewX = 0;
    private int targetViewY = 0;
    /**
     * Kept as a field because fitTooTipLoc positions the tooltip relative to the indicator's top
     * margin.
     */
    private int indicatorTop = 0;


    public FendatroTourGuide(Activity activity){
        this.mActivity = activity;
    }

    public static FendatroTourGuide init(Activity activity){
        return new FendatroTourGuide(activity);
    }
    public FendatroTourGuide setOverlay(FendatroOverlay overlay){
        this.mOverlay = overlay;
        return this;
    }
    public FendatroTourGuide setToolTip(FendatroToolTip toolTip){
        this.mToolTip = toolTip;
        return this;
    }
    /**
     * Removes the current step: the overlay clears itself, the indicator and tooltip are detached
     * from the decor view, and the highlighted view becomes clickable again. mFrameLayout is only
     * assigned inside the layout callback, so this needs a step to have been drawn first.
     */
    public void cleanUp(){
        mFrameLayout.cleanUp();
        if(mToolTipViewGroup != null)
            ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mToolTipViewGroup);

        if(iv_indicate != null)
            ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(iv_indicate);

        if(mHighlightedView != null){
            mHighlightedView.setClickable(true);
        }
    }
    /**
     * Same removals as cleanUp, but asks the overlay to run its cleanUpAll instead.
     */
    public void cleanUpAll(){
        mFrameLayout.cleanUpAll();

        if(mToolTipViewGroup != null)
            ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(mToolTipViewGroup);

        if(iv_indicate != null)
            ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(iv_indicate);


        if(mHighlightedView != null){
            mHighlightedView.setClickable(true);
        }
    }
    /**
     * Only records the view and draws nothing; a sequence later reads this view from each of its
     * guides.
     */
    public FendatroTourGuide playLater(View view){
        this.mHighlightedView = view;
        return this;
    }

    /**
     * Registers the sequence and immediately shows its first step.
     */
    public FendatroTourGuide playInSequence(FendatroTourguideSequence sequence){
        setSequence(sequence);
        next();



        return this;
    }

    /**
     * The sequence gets a back reference to this guide. The loop fails before any step is drawn if
     * a guide was added without a view.
     */
    public FendatroTourGuide setSequence(FendatroTourguideSequence sequence){
        this.mSequence = sequence;
        this.mSequence.setParentTourGuide(this);
        for(FendatroTourGuide tourGuide : sequence.mTourGuideArray){
            if(tourGuide.mHighlightedView == null){
                throw new NullPointerException("Please specify the view using 'playLater' method");
            }
        }
        return this;
    }

    /**
     * Each call shows the step at mCurrentSequence and then increments it. With 3 guides, calls
     * with the counter at 0, 1 and 2 each show a step, and a fourth call only cleans up. The
     * counter advances before drawing, because setupView merely registers a layout listener.
     */
    public FendatroTourGuide next(){
        // Skipped on the first call, when no overlay has been created yet.
        if(mFrameLayout != null){
            cleanUp();
        }

        if(mSequence.mCurrentSequence < mSequence.mTourGuideArray.length){
            setToolTip(mSequence.getToolTip());
            setOverlay(mSequence.getOverlay());
            mHighlightedView = mSequence.getNextTourGuide().mHighlightedView;
            setupView();
            mSequence.mCurrentSequence ++;
        }

        return this;
    }

    /**
     * Single-step use without a sequence.
     */
    public FendatroTourGuide playOn(View view){
        mHighlightedView = view;
        setupView();
        return this;
    }

    /**
     * Work is deferred to the target's next global layout, so getLocationOnScreen, getWidth and
     * getHeight return laid-out values. The listener removes itself so it runs once per step.
     */
    private void setupView(){

        parent = (ViewGroup) mActivity.getWindow().getDecorView();
        mHighlightedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHighlightedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                //get the target view's location on screen
                int[] pos = new int[2];
                mHighlightedView.getLocationOnScreen(pos);

                targetViewX = pos[0];
                targetViewY = pos[1];
                mFrameLayout = new FendatroFrameLayoutWithHole(mActivity, mHighlightedView, mOverlay);
                // Overlay, then indicator, then tooltip: the tooltip reads indicatorTop, which
                // setupIndicate writes.
                handleDisableClicking(mFrameLayout);
                setupFrameLayout();
                setupIndicate();
                setupToolTip();
            }
        });
    }

    /**
     * An overlay click listener takes priority. Otherwise, with mDisableClick, the hole is bound
     * to the highlighted view and taps on the overlay are swallowed silently by a no-op listener.
     * With no overlay, neither branch applies.
     */
    private void handleDisableClicking(FendatroFrameLayoutWithHole frameLayoutWithHole) {
        if(mOverlay != null && mOverlay.mOnClickListener != null){
            frameLayoutWithHole.setClickable(true);
            frameLayoutWithHole.setOnClickListener(mOverlay.mOnClickListener);
        }else if(mOverlay != null && mOverlay.mDisableClick){
            Log.w("tourguide","Overlay's default OnClickListener is null, it will proceed to next tourguide when it is clicked");
            frameLayoutWithHole.setViewHole(mHighlightedView);
            frameLayoutWithHole.setSoundEffectsEnabled(false);
            frameLayoutWithHole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
        }
    }

    private void setupFrameLayout() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT
        );

        // The overlay goes into the content view, but its negative top margin equals the content
        // view's screen y. This lifts it to the screen top, so the hole lines up with screen
        // coordinates. For example, content starting at y=75 gives a margin of -75.
        ViewGroup layout = (ViewGroup)parent.findViewById(android.R.id.content);
        int[] pos = new int[2];
        layout.getLocationOnScreen(pos);
        layoutParams.setMargins(0,-pos[1],0,0);
        layout.addView(mFrameLayout, layoutParams);
    }

    /**
     * Returns early without a tooltip. Otherwise it measures the indicator's intrinsic size and
     * places it beside the target according to the gravity flags.
     */
    private void setupIndicate(){

        if (mToolTip == null) {
            return;
        }
        iv_indicate = new ImageView(mActivity);
        // Without a tooltip no indicator is shown. An indicatorRes of 0 hides the
        // indicator.
        if(mToolTip.indicatorRes == 0){
            iv_indicate.setVisibility(View.GONE);
        }else{
            iv_indicate.setImageResource(mToolTip.indicatorRes);
        }
        FrameLayout.LayoutParams paramsIndicate = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        iv_indicate.measure(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        int indicatorWW = iv_indicate.getMeasuredWidth();
        int indicatorHH = iv_indicate.getMeasuredHeight();

        int indicatorLeft= 0;
        indicatorTop = 0;

        int screenWWidthPx = getScreenWidth();
        int screenHHeightPx = getScreenHeight();
        float density = mActivity.getResources().getDisplayMetrics().density;
        int adjustment = (int) (2.0f * density);
        // indicatorOffset is given in dp and converted to pixels, as is the fixed 2dp gap.
        int indicatorOffset = (int)(mToolTip.indicatorOffset * density);
        // Flags are tested as bit masks, so TOP|LEFT matches both checks; any gravity without TOP
        // takes the bottom branch.
        if((mToolTip.mGravity & Gravity.TOP)  == Gravity.TOP ){

            //if layout is anchored at Gravity.TOP (Left side or Right side)
            if((mToolTip.mGravity & Gravity.LEFT)  == Gravity.LEFT ){
                indicatorLeft = targetViewX + mHighlightedView.getWidth()/2 - indicatorWW + adjustment + indicatorOffset;
                indicatorTop = targetViewY - indicatorHH - adjustment;

                int spaceRight= screenWWidthPx - targetViewX - mHighlightedView.getWidth()/2 - adjustment - indicatorOffset;

                int spaceBelow = screenHHeightPx - targetViewY + adjustment;
            }else if((mToolTip.mGravity & Gravity.RIGHT) == Gravity.RIGHT){

            }else{   //if layout is not anchored at gravity.left nor gravity.right(Center)
                // This centres the indicator horizontally over the target. With targetX=100, width
                // 200, indicator width 40 and offset 0, left = 100+100-20 = 180; top places it
                // just above the target with a 2dp gap.
                indicatorLeft = targetViewX + mHighlightedView.getWidth() / 2 - indicatorWW/2 + indicatorOffset;
                indicatorTop = targetViewY - indicatorHH - adjustment;

                int spaceRight= screenWWidthPx - targetViewX - mHighlightedView.getWidth()/2 - indicatorWW/2 - indicatorOffset;
                int spaceBelow = screenHHeightPx - targetViewY + adjustment;
            }
        }else{
            //if layout is anchored at Gravity.Bottom (Left side or Right side)
            if((mToolTip.mGravity & Gravity.LEFT)  == Gravity.LEFT ){
                // For bottom-left, the indicator sits left of the target's x and just below its
                // bottom edge: top = targetY + height + gap.
                indicatorLeft = targetViewX - indicatorWW - adjustment  + indicatorOffset;
                indicatorTop = targetViewY + mHighlightedView.getHeight() + adjustment;

                int spaceRight= screenWWidthPx - targetViewX + adjustment - indicatorOffset;

                int spaceBelow = screenHHeightPx - indicatorHH - mHighlightedView.getHeight() - targetViewY - adjustment;
            }else if((mToolTip.mGravity & Gravity.RIGHT) == Gravity.RIGHT){

            }else{  //if layout is not anchored at gravity.left nor gravity.right
            }
        }
        // The decor view's origin matches screen coordinates, so margins computed from
        // getLocationOnScreen apply directly.
        parent.addView(iv_indicate, paramsIndicate);
        paramsIndicate.setMargins(indicatorLeft,indicatorTop, paramsIndicate.rightMargin, paramsIndicate.bottomMargin);
    }

    /**
     * 插入文本
     */
    private void setupToolTip() {
        if (mToolTip == null) {
            return;
        }
        // Full width with wrapped height; only the top margin is set later, by fitTooTipLoc.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );


        // Inflated without a parent, so its layout params come from the addView call below.
        mToolTipViewGroup = LayoutInflater.from(mActivity).inflate(R.layout.fendatro_tooltip, null);

        TextView toolTipTitleTV = (TextView) mToolTipViewGroup.findViewById(R.id.fendatro_toolTip_title);
        TextView toolTipDescriptionTV = (TextView) mToolTipViewGroup.findViewById(R.id.fendatro_toolTip_description);
        Button btn_next = (Button)mToolTipViewGroup.findViewById(R.id.fendatro_toolTip_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolTipViewGroup.performClick();
            }
        });
        // A null title or description hides that TextView instead of showing empty text.
        if(mToolTip.mTitle == null){
            toolTipTitleTV.setVisibility(View.GONE);
        }else{
            toolTipTitleTV.setText(mToolTip.mTitle);
        }
        if(mToolTip.mDescription == null){
            toolTipDescriptionTV.setVisibility(View.GONE);
        }else{
            toolTipDescriptionTV.setText(mToolTip.mDescription);
        }

        toolTipTitleTV.measure(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        toolTipDescriptionTV.measure(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);

        mToolTipViewGroup.startAnimation(mToolTip.mEnterAnimation);

        mToolTipViewGroup.measure(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        parent.addView(mToolTipViewGroup, layoutParams);

        if(mToolTip.mOnClickListener != null){
            mToolTipViewGroup.setOnClickListener(mToolTip.mOnClickListener);
        }
        mToolTipViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mToolTipViewGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int toolTipHeightAfterLayouted = mToolTipViewGroup.getHeight();

                fitTooTipLoc(layoutParams, toolTipHeightAfterLayouted);
                mToolTipViewGroup.requestLayout();
            }
        });

        fitTooTipLoc(layoutParams, mToolTipViewGroup.getMeasuredHeight());

    }

    /**
     * For TOP gravity, the tooltip sits above the indicator: with indicatorTop 500, height 120 and
     * density 2, the top is 500-120-4 = 376. For other gravities, it sits below the indicator, at
     * indicatorTop plus the indicator's measured height plus the gap.
     */
    private void fitTooTipLoc(FrameLayout.LayoutParams params, int toolTipHH) {
        int toolTipTop = 0;
        float density = mActivity.getResources().getDisplayMetrics().density;
        int adjustment = (int) (2.0f * density);

        if ((mToolTip.mGravity & Gravity.TOP) == Gravity.TOP) {
            //if layout is anchored at Gravity.TOP (Left side or Right side)
            if ((mToolTip.mGravity & Gravity.LEFT) == Gravity.LEFT) {
                toolTipTop = indicatorTop - toolTipHH - adjustment;

                int spaceBelow = getScreenHeight() - indicatorTop + adjustment - 10;

            } else if ((mToolTip.mGravity & Gravity.RIGHT) == Gravity.RIGHT) {

            } else {   //if layout is not anchored at gravity.left nor gravity.right
                toolTipTop = indicatorTop - toolTipHH - adjustment;

               int spaceBelow = getScreenHeight() - indicatorTop + adjustment - 10;

            }
        } else {
            //if layout is anchored at Gravity.Bottom (Left side or Right side)
            if ((mToolTip.mGravity & Gravity.LEFT) == Gravity.LEFT) {
                toolTipTop = indicatorTop + iv_indicate.getMeasuredHeight() + adjustment;
            } else if ((mToolTip.mGravity & Gravity.RIGHT) == Gravity.RIGHT) {

            } else {  //if layout is not anchored at gravity.left nor gravity.right
                toolTipTop = indicatorTop + iv_indicate.getMeasuredHeight() + adjustment;
            }
        }
        params.setMargins(params.leftMargin, toolTipTop, params.rightMargin, params.bottomMargin);
    }

    /**
     * Both screen helpers return 0 when no Activity is set.
     */
    private int getScreenWidth() {
        return mActivity != null ? mActivity.getResources().getDisplayMetrics().widthPixels : 0;
    }

    private int getScreenHeight() {
        return mActivity != null ? mActivity.getResources().getDisplayMetrics().heightPixels : 0;
    }
}
