/*
 * Shifts a button's left compound drawable and its text together so the pair sits centred between
 * the paddings. When a left drawable is set, onDraw forces start gravity, adds up the drawable,
 * gap and text widths, and translates the canvas by half the leftover space before the button
 * draws.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * Button that keeps its left drawable next to the text and centres the two together, instead of
 * pinning the drawable to the left edge.
 */
public class MyDrawableLeftButton extends Button {

    public MyDrawableLeftButton(Context context) {
        super(context);
    }

    public MyDrawableLeftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            float available = getWidth() - getPaddingLeft() - getPaddingRight();
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            int save = canvas.save();
            // Example: a 24 px drawable, an 8 px gap and 100 px of text in 300 px of space shift
            // the drawing by (300 − 132) / 2 = 84 px. The shift is clamped at 0, so wider content
            // stays at the start edge.
            canvas.translate(Math.max(0, (available - bodyWidth) / 2), 0);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
