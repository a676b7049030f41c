/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager clears the
 * strip and moves the single internal page listener from the old pager to the new one. It then
 * builds a tab for each adapter page. From then on the pager drives every change through that
 * listener: it moves the bar drawn by TabStrip, scrolls this view to follow the tab, marks the
 * selected tab and passes each event on to the listener given to setOnPageChangeListener. The
 * custom layout ids are read only while tabs are built, so setCustomTabView must be called before
 * setViewPager.
 */
package com.weltevan.cn.widget.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tabs for a ViewPager, one per page titled by the adapter's page title, with a
 * bar under the selected tab that follows the pager as it scrolls. A tap on a tab shows its page.
 * Tabs can come from a custom layout (setCustomTabView); the selected tab view is set selected.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of this scroll view; its children are the tabs in page order, so a tab's
     * index equals its page position.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Zero, the default, means each tab is a plain TextView from createDefaultTabView.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when all the tabs together are narrower than this
        // view.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Tabs are inflated from layoutResId, with the title put in its TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        this.tabViewLayoutId = layoutResId;
        this.tabViewTextViewId = textViewId;
    }

    /**
     * Also told of the pager's page changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Builds the tabs from the pager's adapter; call again after setting a new adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so a repeated call rebuilds the row instead of appending a
        // second set; a null pager leaves the row empty.
        tabStrip.removeAllViews();
        // Detaching works because internalListener is one fixed instance; without this step the
        // old pager's scrolling would still move the bar.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalListener);
            populateTabStrip();
        }
    }

    /**
     * Builds a tab for each page, then places the bar and the selected state on the current page
     * at once, because the listener reports only later changes. Without an adapter nothing is
     * built; with zero pages the closing calls find no child and change nothing.
     */
    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (tabViewLayoutId != 0) {
                // The strip as parent gives the inflated root LinearLayout params, while
                // attachToRoot false leaves the adding to the addView at the end of the loop.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = createDefaultTabView();
                tabView = titleView;
            }
            if (titleView != null) {
                CharSequence title = adapter.getPageTitle(i);
                titleView.setText(title == null ? "" : title);
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the page changes here; the tab's selected state follows when the pager
                    // reports onPageSelected to internalListener.
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView);
        }
        int current = viewPager.getCurrentItem();
        tabStrip.onPageScrolled(current, 0f);
        selectTab(current);
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Converts 16 dp to pixels: at density 2.0 this is 32 px left and right and 16 px top and
        // bottom.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        return textView;
    }

    /**
     * Exactly the child at position is selected and all others are cleared; a position outside the
     * strip leaves every tab unselected.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Centres the point the bar has reached. Example: tab left 300, width 100, offset 0.5, view
     * width 400 gives 300 + 50 - 150 = 200. Near the first tab the result goes negative and is
     * held at 0.
     */
    private void scrollToTab(int position, float positionOffset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            int target = tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
            scrollTo(Math.max(0, target), 0);
        }
    }

    /**
     * Kept as one field so setViewPager can remove the same object it added.
     */
    private final ViewPager.OnPageChangeListener internalListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Bar and scroll move only for a position that has a tab; the outer listener is told
            // in either case.
            if (position < tabStrip.getChildCount()) {
                tabStrip.onPageScrolled(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * The row of tabs, which draws the bar under the selected one.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        /**
         * 2 dp in whole pixels, for example 6 px at density 3.0.
         */
        private final int indicatorHeight;
        private int selectedPosition;
        /**
         * Fraction of the way from selectedPosition toward the next tab, as the pager reports it;
         * 0 puts the bar exactly under selectedPosition.
         */
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout otherwise skips onDraw, and the bar would never appear.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
            indicatorPaint.setColor(Color.parseColor("#CDA467"));
        }

        void onPageScrolled(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Null for an empty strip or a position past the last tab; then no bar is drawn.
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            // Null on the last tab, so the bar keeps that tab's own edges.
            View next = getChildAt(selectedPosition + 1);
            if (selectionOffset > 0f && next != null) {
                // Each edge moves linearly toward the next tab's edge. Example: selected 0..100,
                // next 100..250, offset 0.4 gives left 40 and right 160, so the bar widens as it
                // slides.
                left = left + selectionOffset * (next.getLeft() - left);
                right = right + selectionOffset * (next.getRight() - right);
            }
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
