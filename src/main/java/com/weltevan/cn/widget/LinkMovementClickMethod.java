package com.weltevan.cn.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for text with ClickableTouchSpans: a tap on a span clicks it and shows it
 * pressed while the finger is down. A touch that misses every span is left unhandled, so the
 * row around the text still gets its click.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    private ClickableTouchSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                return true;
            }
            return false;
        }
        if (pressedSpan == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            ClickableTouchSpan span = pressedSpan;
            span.setPressed(false);
            pressedSpan = null;
            Selection.removeSelection(buffer);
            if (span == findSpan(widget, buffer, event)) {
                span.onClick(widget);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pressedSpan.setPressed(false);
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        return true;
    }

    private ClickableTouchSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableTouchSpan[] spans = buffer.getSpans(offset, offset, ClickableTouchSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    /**
     * Clickable span drawn without underline, in a lighter shade while pressed.
     */
    public static abstract class ClickableTouchSpan extends ClickableSpan {

        private boolean pressed;

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            if (pressed) {
                ds.bgColor = 0x33000000;
            }
        }
    }
}
