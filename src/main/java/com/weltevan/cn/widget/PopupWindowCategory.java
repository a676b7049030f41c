/*
 * Shows a grid of items from a caller's adapter in a full-width popup that drops below an anchor
 * view. The constructor inflates the pop_category layout, builds the PopupWindow and wires the
 * grid and a dismiss area, so showPopWindow and dismissPop can be called straight away.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.weltevan.cn.R;

public class PopupWindowCategory {
    Context context;
    private View anchorView;// 作为PopWindow的依附物
    PopupWindow popupWindow;
    BaseAdapter adapter;

    private View contentView;

    /**
     * Item count, used only to choose the grid background.
     */
    private int size;
    /**
     * 构造函数
     *
     * @param context 上下文句柄
     */
    public PopupWindowCategory(Context context, View anchorView, BaseAdapter adapter, int size) {
        this.context = context;
        this.anchorView = anchorView;
        this.adapter = adapter;
        this.size = size;
        initPopWind();
    }

    private void initPopWind() {
        contentView = View.inflate(context, R.layout.pop_category, null);
        // The last argument makes the popup focusable. Width matches the parent and height wraps
        // the content.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background set together with outside touch lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Returning false consumes nothing, so touches still reach the popup's content normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        findViews();
    }

    private void findViews() {
        GridView gv_category = (GridView) contentView.findViewById(R.id.gv_category);
        View black_space = contentView.findViewById(R.id.black_space);
        gv_category.setAdapter(adapter);
        gv_category.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // When size isn't a multiple of three, for example 7 (7 % 3 = 1), the grid gets a white
        // background. A size of 6 keeps the layout's own background.
        if (size % 3 != 0) {
            gv_category.setBackgroundResource(R.color.white);
        }
        // Tapping the black_space view closes the popup.
        black_space.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
    }

    public void showPopWindow() {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    /**
     * popupWindow is always set by the constructor, so no null check is needed here. The isShowing
     * check avoids dismissing a window that isn't shown.
     */
    public void dismissPop() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }
}
