package com.weltevan.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows slide left to show a button at their right end, such as delete. A row is a
 * horizontal layout: the first child fills the width, and what follows it is hidden past the right
 * edge until the row is swiped. A swipe past half the hidden width opens the row; any other touch
 * closes an open row.
 */
public class SwipeListView extends ListView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private ViewGroup touchedRow;
    /**
     * The row whose hidden part is swiped open, or null.
     */
    public ViewGroup currentItemView;
    private boolean swiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Swipes the row closed, if it is open.
     */
    public void hiddenRight(View row) {
        if (row != null) {
            row.scrollTo(0, 0);
        }
        if (row == currentItemView) {
            currentItemView = null;
        }
    }

    /**
     * Width of the part of the row past its first child.
     */
    private int getHiddenWidth(ViewGroup row) {
        int width = 0;
        for (int i = 1; i < row.getChildCount(); i++) {
            width += row.getChildAt(i).getWidth();
        }
        return width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchedRow = row instanceof ViewGroup ? (ViewGroup) row : null;
                if (currentItemView != null && currentItemView != touchedRow) {
                    currentItemView.scrollTo(0, 0);
                    currentItemView = null;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float moveX = ev.getX() - downX;
            swiping = touchedRow != null && Math.abs(moveX) > touchSlop && Math.abs(moveX) > Math.abs(ev.getY() - downY);
        }
        if (!swiping || touchedRow == null) {
            return super.onTouchEvent(ev);
        }
        int hidden = getHiddenWidth(touchedRow);
        int start = touchedRow == currentItemView ? hidden : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scroll = (int) (start + downX - ev.getX());
                touchedRow.scrollTo(Math.max(0, Math.min(scroll, hidden)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedRow.getScrollX() > hidden / 2) {
                    touchedRow.scrollTo(hidden, 0);
                    currentItemView = touchedRow;
                } else {
                    touchedRow.scrollTo(0, 0);
                    if (currentItemView == touchedRow) {
                        currentItemView = null;
                    }
                }
                swiping = false;
                return true;
        }
        return true;
    }
}
