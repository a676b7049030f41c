/*
 * Draws a faint full ring with a round-capped arc on top, whose sweep is the progress share of 360
 * degrees. setProgress clamps the value and redraws through postInvalidate, which may be called
 * off the UI thread. It tells the listener only when the progress drops from above 0 to exactly 0.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Countdown ring: the arc shows progress out of 100, starting at the top and running clockwise.
 * The listener is told when the progress runs down to 0.
 */
public class RingProgressBar extends View {

    private static final int MAX = 100;

    private int progress;
    private OnProgressListener progressListener;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#CDA467"));
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Clamped to 0..100. Reaching 0 from above tells the listener.
     */
    public synchronized void setProgress(int progress) {
        int value = Math.max(0, Math.min(progress, MAX));
        // Computed before progress is overwritten. Repeated calls with 0, or a first call with 0
        // while still at the initial 0, do not tell the listener.
        boolean runDown = value == 0 && this.progress > 0;
        this.progress = value;
        postInvalidate();
        if (runDown && progressListener != null) {
            progressListener.progressToComplete();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by half the stroke so the centred stroke stays inside the padded bounds.
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(oval, ringPaint);
        // −90 degrees is the top, and a positive sweep runs clockwise; progress 25 sweeps 90
        // degrees, to the right side.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }

    public interface OnProgressListener {
        /**
         * The progress ran down to 0.
         */
        void progressToComplete();
    }
}
