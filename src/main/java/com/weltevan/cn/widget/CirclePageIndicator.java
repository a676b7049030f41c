/*
 * Draws one dot per adapter page and redraws on three triggers: a page selection from the pager, a
 * data change reported by the pager's adapter, or a new icon or pointer bitmap. setViewPager wires
 * the view to a pager and its current adapter, and it undoes the wiring to any earlier pager
 * first. onDraw reads the page count again on every pass, so the row follows the adapter's size.
 * Only the adapter the pager holds when setViewPager runs is observed.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under a ViewPager, centred, with the current page marked. The dots are the
 * given icon and pointer bitmaps, or plain circles until those are set.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Kept so that the observer is unregistered from the same adapter it was registered on, even
     * if the pager has since swapped adapters.
     */
    private PagerAdapter registeredAdapter;
    private Bitmap indicatorIcon;
    private Bitmap indicatorPointer;
    /**
     * Index of the page that gets the pointer. It is seeded from the pager in setViewPager and
     * then follows onPageSelected.
     */
    private int currentPage;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both sizes are pixels worked out from dp in the constructor: at density 2, the radius is 6px
     * and the gap is 16px.
     */
    private final float radius;
    private final float gap;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        // Without this step, calling setViewPager again would leave this view listening to two
        // pagers.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        if (registeredAdapter != null) {
            registeredAdapter.unregisterDataSetObserver(dataSetObserver);
            registeredAdapter = null;
        }
        this.viewPager = viewPager;
        // The pager must not be null; a null pager throws here, after the old listeners have
        // already been removed.
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            registeredAdapter = adapter;
        }
        // onPageSelected fires only on later changes, so the starting page is read here.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * Bitmap drawn for every page but the current one.
     */
    public void setIndicatorIcon(Bitmap icon) {
        this.indicatorIcon = icon;
        invalidate();
    }

    /**
     * Bitmap drawn for the current page.
     */
    public void setIndicatorPointer(Bitmap pointer) {
        this.indicatorPointer = pointer;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is a circle's diameter plus padding, raised to the icon height plus padding
        // when the icon is taller; resolveSize lets an exact or at-most spec override it.
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        if (indicatorIcon != null) {
            height = Math.max(height, indicatorIcon.getHeight() + getPaddingTop() + getPaddingBottom());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // With zero or one page there is nothing to tell apart, so no dots are drawn.
        if (count <= 1) {
            return;
        }
        // Each slot is the icon's width, or the circle's diameter. Example: 3 pages, no icon,
        // density 2 gives slots 12px wide and a total of 3*12 + 2*16 = 68; in a 200px view the row
        // starts at 66 and the slots start at 66, 94 and 122.
        float itemWidth = indicatorIcon != null ? indicatorIcon.getWidth() : 2 * radius;
        float totalWidth = count * itemWidth + (count - 1) * gap;
        float left = (getWidth() - totalWidth) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float x = left + i * (itemWidth + gap);
            // A missing bitmap for this slot falls back to a circle: white for the current page,
            // grey for the others.
            Bitmap bitmap = i == currentPage ? indicatorPointer : indicatorIcon;
            if (bitmap != null) {
                // The bitmap is centred inside its slot and on the view's vertical middle.
                canvas.drawBitmap(bitmap, x + (itemWidth - bitmap.getWidth()) / 2f, centerY - bitmap.getHeight() / 2f, paint);
            } else {
                paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
                canvas.drawCircle(x + itemWidth / 2f, centerY, radius, paint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection moves the pointer; the scroll callbacks do nothing.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
