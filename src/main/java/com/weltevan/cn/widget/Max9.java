/*
 * Lays out up to nine image cells in a three-column grid and loads each picture by URL through
 * Universal Image Loader. setImageUrls adds children as needed, shows or hides the existing ones
 * and requests layout. onMeasure and onLayout each count only the children that are not GONE and
 * derive the same square cell size from the width, so the two passes agree. One shown picture gets
 * a cell two thirds of the content width; otherwise three cells and two gaps share the width.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of up to nine pictures, three to a row in square cells; a single picture gets a larger
 * cell of two thirds of the width. More than nine URLs show only the first nine.
 */
public class Max9 extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    /**
     * Gap between cells, 4 dp in pixels, used both across and down.
     */
    private final int spacing;

    public Max9(Context context) {
        this(context, null);
    }

    public Max9(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the shown pictures; the cells are reused, so this suits recycled list rows.
     */
    public void setImageUrls(List<String> urls) {
        // A null list counts as empty and hides every cell; more than nine URLs are cut to nine.
        int count = urls == null ? 0 : Math.min(urls.size(), MAX_COUNT);
        // Children are only added here, never removed, so a later call with fewer URLs reuses the
        // extra cells by hiding them.
        while (getChildCount() < count) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (i < count) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(urls.get(i), imageView);
            } else {
                imageView.setVisibility(View.GONE);
                // A hidden cell drops its picture, so no old image stays set on it.
                imageView.setImageDrawable(null);
            }
        }
        requestLayout();
    }

    private int getShownCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                count++;
            }
        }
        return count;
    }

    private int getCellSize(int width, int shown) {
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        if (shown == 1) {
            return contentWidth * 2 / 3;
        }
        // Example: 320 px of content width with 4 px spacing gives (320 − 8) / 3 = 104 px cells.
        return (contentWidth - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int shown = getShownCount();
        // Clamped at 0 because padding wider than the measured width would make the cell size
        // negative.
        int cell = Math.max(0, getCellSize(width, shown));
        // Rounds up, so 4 shown pictures need 2 rows.
        int rows = (shown + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(cellSpec, cellSpec);
            }
        }
        // For 4 pictures in 104 px cells, this is 2 × 104 + 1 × 4 = 212 px, before vertical
        // padding is added.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int shown = getShownCount();
        int cell = getCellSize(r - l, shown);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // index counts only shown children, so hidden cells leave no holes; the fifth shown
            // picture (index 4) lands in row 1, column 1.
            int row = index / COLUMNS;
            int column = index % COLUMNS;
            int left = getPaddingLeft() + column * (cell + spacing);
            int top = getPaddingTop() + row * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
            index++;
        }
    }
}
