/*
 * Lays out only its first child, placing that child's measured box so its centre falls on the
 * point given to setCenter, in this layout's own coordinates.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 气泡布局，可以让布局根据中心点来进行对齐排版
 */
public class BubbleLayout extends FrameLayout {
    private int centerX, centerY;

    public BubbleLayout(Context context) {
        super(context);
    }

    /**
     * requestLayout makes the new centre take effect on the next layout pass.
     */
    public void setCenter(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        View view = getChildAt(0);
        // A missing or GONE first child is not placed. Other children are never positioned here.
        if (view == null || view.getVisibility() == GONE)
            return;
        int l, t, r, b;
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // The half-size offsets are truncated toward zero by the int casts. For example, centre 60
        // and width 100 give left 10 and right 110.
        l = (int) (centerX - width / 2f);
        t = (int) (centerY - height / 2f);
        r = (int) (centerX + width / 2f);
        b = (int) (centerY + height / 2f);
        view.layout(l, t, r, b);
    }
}
