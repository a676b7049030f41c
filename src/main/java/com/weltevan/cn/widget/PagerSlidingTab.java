/*
 * Builds one equal-width TextView tab for each adapter page of a ViewPager and draws a bar under
 * the selected tab. setViewPager registers a page listener and an adapter listener, then builds
 * the tabs; an adapter change rebuilds them. While the pager scrolls, the page listener stores the
 * position and offset, and onDraw slides the bar toward the next tab. A page selection recolours
 * the tabs, and tapping a tab moves the pager to its page.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equal-width tabs over a ViewPager, with a bar under the selected tab that follows the
 * pager. A tab's title is the adapter's page title, or else the matching item of
 * android:entries. The pager may get its adapter after setViewPager; the tabs follow.
 */
public class PagerSlidingTab extends LinearLayout {

    /**
     * Lets the layout read android:entries from XML as fallback tab titles.
     */
    private static final int[] ENTRIES_ATTRS = new int[] { android.R.attr.entries };

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#CDA467");

    private ViewPager viewPager;
    private CharSequence[] entries;
    private int selectedPosition;
    private float selectionOffset;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    public PagerSlidingTab(Context context) {
        this(context, null);
    }

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; without this the bar is never drawn.
        setWillNotDraw(false);
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(COLOR_SELECTED);
        TypedArray a = context.obtainStyledAttributes(attrs, ENTRIES_ATTRS);
        // Null when the attribute is absent.
        entries = a.getTextArray(0);
        a.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        // The listeners come off the previous pager first, so it no longer drives this row.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
            this.viewPager.removeOnAdapterChangeListener(adapterListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.addOnAdapterChangeListener(adapterListener);
        // With no adapter yet, this leaves the row empty; the adapter listener builds the tabs
        // once an adapter is set.
        buildTabs();
    }

    private void buildTabs() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Example: with null page titles and two entries, pages 0 and 1 take the entries and
            // page 2 gets an empty title.
            if (title == null && entries != null && i < entries.length) {
                title = entries[i];
            }
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // An offset of 0 puts the bar fully under the current page's tab.
        selectedPosition = viewPager.getCurrentItem();
        selectionOffset = 0;
        selectTab(selectedPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = getChildAt(selectedPosition);
        if (selected == null) {
            return;
        }
        float left = selected.getLeft();
        float right = selected.getRight();
        // getChildAt gives null past the last tab, so on the last page the bar stays put.
        View next = getChildAt(selectedPosition + 1);
        if (selectionOffset > 0f && next != null) {
            // Example: at offset 0.25 between tabs spanning 0..100 and 100..200, the bar spans
            // 25..125.
            left += selectionOffset * (next.getLeft() - selected.getLeft());
            right += selectionOffset * (next.getRight() - selected.getRight());
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager reports the lower of the two visible pages, so the offset always counts
            // toward the tab on the right.
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            buildTabs();
        }
    };
}
