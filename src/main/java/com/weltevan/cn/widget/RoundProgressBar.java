/*
 * Draws a translucent ring, then a white arc for progress out of max that starts at the top, with
 * the whole-number percentage centred inside. setProgress clamps to 0..max and redraws through
 * postInvalidate. max starts at 100.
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
 * Round progress indicator, as for the volume: a grey ring with a coloured arc for the progress
 * and the percentage in the middle.
 */
public class RoundProgressBar extends View {

    private int max = 100;
    private int progress;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Clamped to 0..max.
     */
    public synchronized void setProgress(int progress) {
        // Clamps against the current max, under the same lock that getMax uses.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(oval, ringPaint);
        // Example: progress 50 of 100 sweeps 180 degrees, from the top to the bottom.
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
        // Integer division drops the fraction, so progress 2 of max 3 would show 66%, not 67%.
        String percent = (100 * progress / max) + "%";
        // ascent is negative and descent positive, so subtracting their average puts the text's
        // vertical middle on the ring's centre.
        float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(percent, oval.centerX(), y, textPaint);
    }
}
