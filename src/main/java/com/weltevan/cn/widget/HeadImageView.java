/*
 * Draws whatever the parent view draws, then strokes a white ring just inside the shorter side of
 * the view, centred in it.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Round avatar with a thin white ring around it.
 */
public class HeadImageView extends CircleView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HeadImageView(Context context) {
        this(context, null);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        // The stroke is 2 dp in pixels; at density 3 that is 6 px.
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // Half the stroke is subtracted because a stroke is centred on its path. For a 100×80 view
        // with a 6 px stroke, the radius is 40 − 3 = 37, so the ring's outer edge meets the
        // shorter side.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
        // Skips drawing while the view is too small, for example before layout when both sides are
        // 0.
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
        }
    }
}
