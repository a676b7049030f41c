package com.weltevan.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a ScrollView: it measures tall enough for all its rows and leaves the
 * scrolling to the ScrollView.
 */
public class ScrollViewNestGridView extends GridView {

    public ScrollViewNestGridView(Context context) {
        super(context);
    }

    public ScrollViewNestGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
