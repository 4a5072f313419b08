/*
 * Paints the guide overlay through an off-screen mask bitmap the size of this layer. Each onDraw
 * fills the mask with the overlay colour, clears a padded circle or rectangle over the highlighted
 * view's current position, and draws the result. getRectInThisLayout maps a view's screen position
 * into this layer's coordinates for both drawing and touch handling. The mask is rebuilt on each
 * size change and freed on detach.
 */
package com.fendatro.base.message.view.widget.tourguide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 新手引导遮罩层
 * <p>
 * Covers the screen with the overlay colour and leaves a hole around the highlighted view
 * (circle, rectangle or none, after FendatroOverlay.mStyle). After setViewHole a touch inside
 * the hole goes through to the view below; every other touch is handled by this layer.
 */
public class FendatroFrameLayoutWithHole extends FrameLayout {

    private static final int DEFAULT_OVERLAY_COLOR = Color.parseColor("#80000000");

    private final View mHighlightedView;
    private final FendatroOverlay mOverlay;
    private View mViewHole = null;

    private Bitmap mMaskBitmap;
    private Canvas mMaskCanvas;
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gap between the highlighted view's edges and the hole's edge: 6 dp in pixels, which is 12 px
     * at density 2.0.
     */
    private final int mHolePadding;

    public FendatroFrameLayoutWithHole(Activity context, View highlightedView, FendatroOverlay overlay) {
        super(context);
        mHighlightedView = highlightedView;
        mOverlay = overlay;
        mHolePadding = (int) (6 * context.getResources().getDisplayMetrics().density);
        mEraserPaint.setColor(Color.TRANSPARENT);
        // CLEAR mode wipes pixels to full transparency wherever this paint draws, which is what
        // cuts the hole in the mask.
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // ViewGroups skip onDraw by default; without this the mask would never be drawn.
        setWillNotDraw(false);
    }

    /**
     * 设置可以点击穿透的镂空View
     */
    public void setViewHole(View viewHole) {
        mViewHole = viewHole;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mOverlay != null && mOverlay.mEnterAnimation != null) {
            startAnimation(mOverlay.mEnterAnimation);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mMaskBitmap != null) {
            // The old bitmap is recycled before a new one is made, so at most one mask is held; an
            // ARGB_8888 mask of 1080 x 1920 takes about 8.3 MB.
            mMaskBitmap.recycle();
            mMaskBitmap = null;
            mMaskCanvas = null;
        }
        // A zero width or height cannot back a bitmap, so the mask stays null and onDraw draws
        // nothing.
        if (w > 0 && h > 0) {
            mMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mMaskCanvas = new Canvas(mMaskBitmap);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMaskBitmap != null) {
            mMaskBitmap.recycle();
            mMaskBitmap = null;
            mMaskCanvas = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMaskBitmap == null) {
            return;
        }
        // The mask is cleared and refilled every frame, so the hole follows the highlighted view
        // if it moves.
        mMaskBitmap.eraseColor(Color.TRANSPARENT);
        mMaskCanvas.drawColor(mOverlay != null ? mOverlay.mBackgroundColor : DEFAULT_OVERLAY_COLOR);

        FendatroOverlay.Style style = mOverlay != null ? mOverlay.mStyle : FendatroOverlay.Style.Circle;
        Rect hole = getRectInThisLayout(mHighlightedView);
        if (hole != null && style != FendatroOverlay.Style.NoHole) {
            if (style == FendatroOverlay.Style.Rectangle) {
                mMaskCanvas.drawRect(new RectF(hole.left - mHolePadding, hole.top - mHolePadding,
                        hole.right + mHolePadding, hole.bottom + mHolePadding), mEraserPaint);
            } else {
                // The circle encloses the view's larger side: a 100 x 40 px view with 12 px
                // padding gets radius 50 + 12 = 62 around its centre.
                float radius = Math.max(hole.width(), hole.height()) / 2f + mHolePadding;
                mMaskCanvas.drawCircle(hole.exactCenterX(), hole.exactCenterY(), radius, mEraserPaint);
            }
        }
        canvas.drawBitmap(mMaskBitmap, 0, 0, mBitmapPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mViewHole != null) {
            Rect hole = getRectInThisLayout(mViewHole);
            // ev coordinates are relative to this layer, the same space that getRectInThisLayout
            // returns.
            if (hole != null && hole.contains((int) ev.getX(), (int) ev.getY())) {
                // Not handled here, so the touch goes on to the highlighted view underneath.
                return false;
            }
        }
        // Outside the hole, or with no hole view set, the touch goes through normal FrameLayout
        // dispatch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return 指定View在本层坐标中的区域
     */
    private Rect getRectInThisLayout(View view) {
        // A view not yet laid out has zero size, so until it is, no hole is drawn and no touch
        // passes through.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        int[] viewPos = new int[2];
        int[] myPos = new int[2];
        view.getLocationOnScreen(viewPos);
        getLocationOnScreen(myPos);
        // The two screen positions are subtracted: a view at screen (300, 500) under a layer at
        // (0, 75) maps to left 300, top 425.
        int left = viewPos[0] - myPos[0];
        int top = viewPos[1] - myPos[1];
        return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /**
     * 移除本遮罩层(有退出动画时播放完再移除)
     */
    public void cleanUp() {
        final ViewParent parent = getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        if (mOverlay != null && mOverlay.mExitAnimation != null) {
            Animation exit = mOverlay.mExitAnimation;
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted rather than done inside the animation callback, so the
                    // parent's child list is changed only after that callback returns.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            removeFromParent();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(exit);
        } else {
            removeFromParent();
        }
    }

    /**
     * 移除同一界面上所有的新手引导遮罩层
     */
    public void cleanUpAll() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Walks backwards so removing a child does not shift the indices still to be visited.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child instanceof FendatroFrameLayoutWithHole && child != this) {
                    group.removeView(child);
                }
            }
        }
        // This layer is removed last and at once, without its exit animation.
        removeFromParent();
    }

    private void removeFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}
