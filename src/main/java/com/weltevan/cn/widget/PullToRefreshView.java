package com.weltevan.cn.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Layout around a scrolling view (a list or grid) that asks for a refresh when the content is
 * pulled down from its top, and for more when it is pulled up past its end. The content follows
 * the finger at half speed and springs back on release. No new request is made until the listener
 * calls the matching complete method.
 */
public class PullToRefreshView extends LinearLayout {

    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterRefreshListener footerRefreshListener;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private boolean pulling;
    private boolean headerRefreshing;
    private boolean footerRefreshing;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.footerRefreshListener = listener;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && !ViewCompat.canScrollVertically(content, -1))
                        || (dy < -touchSlop && !ViewCompat.canScrollVertically(content, 1))) {
                    pulling = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling) {
                    content.setTranslationY((event.getY() - downY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = (event.getY() - downY) / 2;
                content.animate().translationY(0).setDuration(200).start();
                if (pulling && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (moved > triggerDistance && headerRefreshListener != null && !headerRefreshing) {
                        headerRefreshing = true;
                        headerRefreshListener.onHeaderRefresh(this);
                    } else if (moved < -triggerDistance && footerRefreshListener != null && !footerRefreshing) {
                        footerRefreshing = true;
                        footerRefreshListener.onFooterRefresh(this);
                    }
                }
                pulling = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The refresh asked for by pulling down is done; the next pull asks again.
     */
    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
    }

    /**
     * The rows asked for by pulling up are in; the next pull asks again.
     */
    public void onFooterRefreshComplete() {
        footerRefreshing = false;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
