package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the rows of a list or grid: each data row gets the divider height below it,
 * and grid cells share the same gap between columns. The header (when there is one) and the last
 * row, the footer, get none.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private boolean hasHeader;
    private int dividerHeight;

    public GridItemDecoration(Context context, boolean hasHeader, int dividerHeight) {
        this.hasHeader = hasHeader;
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        if (position == RecyclerView.NO_POSITION || (hasHeader && position == 0) || position == itemCount - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.bottom = dividerHeight;

        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            int spanIndex = params.getSpanIndex();
            if (spanCount > 1 && params.getSpanSize() < spanCount) {
                // Every gap between columns, and both outer edges, is one divider wide, and each
                // cell gives up the same width for it.
                outRect.left = dividerHeight - spanIndex * dividerHeight / spanCount;
                outRect.right = (spanIndex + 1) * dividerHeight / spanCount;
            }
        }
    }
}
