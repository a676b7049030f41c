package com.weltevan.cn.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Vertical 3-D carousel: the children are pages on the faces of a turning drum, one in front at a
 * time, and the pages wrap round at both ends. The user drags a page up or down to turn the drum;
 * toNext turns it one page on. The listener hears when the user takes hold of the drum and lets
 * go, and when a turn ends.
 */
public class StereoView extends ViewGroup {

    private static final int TURN_DURATION = 400;

    private int mCurScreen;
    /**
     * How far the drum has turned from the current page, in pages: positive toward the next page,
     * negative toward the previous one.
     */
    private float offset;
    private float angle = 90f;
    private float resistance = 1.8f;

    private IStereoListener stereoListener;
    private ValueAnimator turnAnimator;

    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public StereoView(Context context) {
        this(context, null);
    }

    public StereoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * A page turns by angle / 2 degrees as it rolls one page out of the front.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    /**
     * A drag turns the drum by the finger's distance divided by resistance.
     */
    public void setResistance(float resistance) {
        this.resistance = resistance > 0 ? resistance : 1f;
    }

    public void setiStereoListener(IStereoListener listener) {
        this.stereoListener = listener;
    }

    /**
     * Shows the page at this index in front, without turning.
     */
    public void setStartScreen(int screen) {
        cancelTurn();
        mCurScreen = getChildCount() > 0 ? Math.max(0, screen) % getChildCount() : 0;
        offset = 0;
        updateVisibility();
        invalidate();
    }

    public int getmCurScreen() {
        return mCurScreen;
    }

    /**
     * Turns the drum one page on, to the next page.
     */
    public void toNext() {
        if (getChildCount() > 1 && !dragging) {
            turnTo(1f);
        }
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        updateVisibility();
    }

    @Override
    public void removeAllViews() {
        cancelTurn();
        super.removeAllViews();
        mCurScreen = 0;
        offset = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    /**
     * Position of a child on the drum, in pages from the front: 0 in front, 1 the next page below,
     * -1 the previous page above. Pages further round are not shown.
     */
    private float positionOf(int index) {
        int count = getChildCount();
        if (index == mCurScreen) {
            return -offset;
        }
        if (index == (mCurScreen + 1) % count && offset >= 0) {
            return 1 - offset;
        }
        if (index == (mCurScreen - 1 + count) % count) {
            return -1 - offset;
        }
        return Float.NaN;
    }

    /**
     * The page in front is drawn last, over the one turning away.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (mCurScreen >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return mCurScreen;
        }
        return i >= mCurScreen ? i + 1 : i;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float position = positionOf(indexOfChild(child));
        if (Float.isNaN(position) || Math.abs(position) >= 1f) {
            return false;
        }
        int width = getWidth();
        int height = getHeight();
        // Each page hinges on the edge it shares with the page in front of the turn.
        float pivotY = position > 0 ? 0 : height;
        camera.save();
        camera.rotateX(-position * angle / 2);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-width / 2f, -pivotY);
        matrix.postTranslate(width / 2f, pivotY + position * height);
        int save = canvas.save();
        canvas.concat(matrix);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                if (stereoListener != null) {
                    stereoListener.stereoStopScroll();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (getChildCount() > 1 && Math.abs(ev.getY() - downY) > touchSlop) {
                    startDrag(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stereoListener != null) {
                    stereoListener.stereoStartScroll();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (stereoListener != null) {
                    stereoListener.stereoStopScroll();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && getChildCount() > 1 && Math.abs(event.getY() - downY) > touchSlop) {
                    startDrag(event.getY());
                }
                if (dragging && getHeight() > 0) {
                    float moved = (downY - event.getY()) / resistance / getHeight();
                    offset = Math.max(-0.99f, Math.min(0.99f, moved));
                    updateVisibility();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset > 0.2f) {
                        turnTo(1f);
                    } else if (offset < -0.2f) {
                        turnTo(-1f);
                    } else {
                        turnTo(0f);
                    }
                }
                if (stereoListener != null) {
                    stereoListener.stereoStartScroll();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startDrag(float y) {
        cancelTurn();
        dragging = true;
        downY = y + offset * resistance * getHeight();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Turns from the current offset to target: 1 ends on the next page, -1 on the previous one,
     * 0 back on this one.
     */
    private void turnTo(final float target) {
        cancelTurn();
        turnAnimator = ValueAnimator.ofFloat(offset, target);
        turnAnimator.setDuration(TURN_DURATION);
        turnAnimator.setInterpolator(new DecelerateInterpolator());
        turnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                updateVisibility();
                invalidate();
            }
        });
        turnAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    finishTurn(target);
                }
            }
        });
        turnAnimator.start();
    }

    private void finishTurn(float target) {
        int count = getChildCount();
        offset = 0;
        if (count > 0) {
            if (target > 0) {
                mCurScreen = (mCurScreen + 1) % count;
                if (stereoListener != null) {
                    stereoListener.toNext(mCurScreen);
                }
            } else if (target < 0) {
                mCurScreen = (mCurScreen - 1 + count) % count;
                if (stereoListener != null) {
                    stereoListener.toPre(mCurScreen);
                }
            }
        }
        updateVisibility();
        invalidate();
    }

    private void cancelTurn() {
        if (turnAnimator != null) {
            turnAnimator.cancel();
            turnAnimator = null;
        }
    }

    /**
     * Only pages on the front of the drum are visible, so only they take touches.
     */
    private void updateVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            float position = positionOf(i);
            boolean shown = !Float.isNaN(position) && Math.abs(position) < 1f;
            getChildAt(i).setVisibility(shown ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTurn();
        super.onDetachedFromWindow();
    }

    public interface IStereoListener {
        /** The drum turned back to the previous page, now at curScreen. */
        void toPre(int curScreen);

        /** The drum turned on to the next page, now at curScreen. */
        void toNext(int curScreen);

        /** The user took hold of the drum. */
        void stereoStopScroll();

        /** The user let go of the drum. */
        void stereoStartScroll();
    }
}
