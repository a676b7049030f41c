package com.weltevan.cn.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * The thin progress strip StickySwipeRefreshLayout draws across its top. While the user drags it
 * grows from the middle with the trigger percentage; while refreshing, bands of the four scheme
 * colours run across it until stop is called.
 */
class StickySwipeProgressBar {

    /** Duration of one sweep of the four colours, in ms. */
    private static final int ANIMATION_DURATION_MS = 2000;

    private final View parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    private int color1 = 0xB3000000;
    private int color2 = 0x80000000;
    private int color3 = 0x4D000000;
    private int color4 = 0x1A000000;

    private float triggerPercentage;
    private long startTime;
    private boolean running;

    StickySwipeProgressBar(View parent) {
        this.parent = parent;
    }

    void setColorScheme(int color1, int color2, int color3, int color4) {
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
    }

    /**
     * 0 to 1: how far the drag has gone toward a refresh.
     */
    void setTriggerPercentage(float triggerPercentage) {
        this.triggerPercentage = triggerPercentage;
        ViewCompat.postInvalidateOnAnimation(parent, bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    void start() {
        if (!running) {
            triggerPercentage = 0;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            running = true;
            parent.postInvalidate();
        }
    }

    void stop() {
        if (running) {
            triggerPercentage = 0;
            running = false;
            parent.postInvalidate();
        }
    }

    void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
    }

    void draw(Canvas canvas) {
        int width = bounds.width();
        int height = bounds.height();
        if (width <= 0 || height <= 0) {
            return;
        }
        int save = canvas.save();
        canvas.clipRect(bounds);
        if (running) {
            long elapsed = (AnimationUtils.currentAnimationTimeMillis() - startTime) % ANIMATION_DURATION_MS;
            float offset = (float) elapsed / ANIMATION_DURATION_MS;
            int[] colors = {color1, color2, color3, color4};
            float band = width / (float) colors.length;
            // The four bands slide right by the width of all four per sweep and repeat, so the
            // strip keeps moving without a jump.
            for (int k = -colors.length; k < colors.length; k++) {
                float left = (k + offset * colors.length) * band;
                paint.setColor(colors[(k + colors.length) % colors.length]);
                canvas.drawRect(bounds.left + left, bounds.top, bounds.left + left + band, bounds.bottom, paint);
            }
            ViewCompat.postInvalidateOnAnimation(parent, bounds.left, bounds.top, bounds.right, bounds.bottom);
        } else if (triggerPercentage > 0) {
            float half = width / 2f * Math.min(triggerPercentage, 1f);
            float center = bounds.left + width / 2f;
            paint.setColor(color1);
            canvas.drawRect(center - half, bounds.top, center + half, bounds.bottom, paint);
        }
        canvas.restoreToCount(save);
    }
}
