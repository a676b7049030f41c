/*
 * Adds a header bar and a footer bar to the list and hides each one with a negative top padding
 * equal to its own measured height. onTouchEvent grows the header's padding as the finger drags
 * down from the first row, switching between the pull and release states. On lift it either starts
 * a refresh or hides the header again. The list is its own scroll listener: when scrolling stops
 * at the footer, it shows the footer and asks for more. completeRefresh resets both bars, and the
 * state and loadingMore flags block a second request while one runs.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. Pulling down from the top past the header's height
 * and letting go asks the listener to refresh; scrolling to the end asks it for more rows. Either
 * way the list waits until completeRefresh is called.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * PULL while the header is not fully revealed, RELEASE once it is, and REFRESHING from release
     * until completeRefresh.
     */
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;

    private LinearLayout headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private int headerHeight;

    private LinearLayout footerView;
    private int footerHeight;
    private boolean footerEnabled = true;

    private int state = STATE_PULL;
    private boolean loadingMore;
    /**
     * -1 means no start point is known, so a move that arrives without a recorded down takes its
     * own Y as the start.
     */
    private float downY = -1;

    private OnRefreshListener refreshListener;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
        initFooter();
        // The list watches its own scroll state to detect the end; a later setOnScrollListener
        // call from outside would replace this.
        super.setOnScrollListener(this);
    }

    private void initHeader() {
        headerView = createBar();
        headerProgress = (ProgressBar) headerView.getChildAt(0);
        headerText = (TextView) headerView.getChildAt(1);
        // Measuring with 0, 0 (unspecified specs) gives the bar's natural height before it is
        // attached.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        // A top padding of minus its own height pushes the bar fully out of sight.
        headerView.setPadding(0, -headerHeight, 0, 0);
        headerProgress.setVisibility(View.GONE);
        headerText.setText("下拉刷新");
        // Not selectable, so taps on the bar are not item clicks.
        addHeaderView(headerView, null, false);
    }

    private void initFooter() {
        footerView = createBar();
        ((TextView) footerView.getChildAt(1)).setText("正在加载...");
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footerView, null, false);
    }

    private LinearLayout createBar() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        bar.addView(progressBar);
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(padding, padding, padding, padding);
        bar.addView(text);
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Turns load-more on or off; off, scrolling to the end asks for nothing.
     */
    public void setFooterToggle(boolean enabled) {
        this.footerEnabled = enabled;
        if (!enabled) {
            // Hides the footer at once and drops any running load, so completeRefresh then leaves
            // the footer alone.
            footerView.setPadding(0, -footerHeight, 0, 0);
            loadingMore = false;
        }
    }

    /**
     * Ends a refresh or a load-more, hiding the header and footer.
     */
    public void completeRefresh() {
        // RELEASE is included so that a call made mid-drag also resets the header.
        if (state == STATE_REFRESHING || state == STATE_RELEASE) {
            state = STATE_PULL;
            headerProgress.setVisibility(View.GONE);
            headerText.setText("下拉刷新");
            headerView.setPadding(0, -headerHeight, 0, 0);
        }
        if (loadingMore) {
            loadingMore = false;
            footerView.setPadding(0, -footerHeight, 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                if (state == STATE_REFRESHING) {
                    break;
                }
                // Halved, so the header follows the finger at half speed.
                float distance = (ev.getY() - downY) / 2;
                if (distance > 0 && getFirstVisiblePosition() == 0) {
                    // Example: with a 48 px header, a 120 px drag gives distance 60 and padding
                    // 12, which is 0 or more, so the state becomes RELEASE. A 60 px drag gives −18
                    // and stays PULL.
                    int paddingTop = (int) (distance - headerHeight);
                    headerView.setPadding(0, paddingTop, 0, 0);
                    int newState = paddingTop >= 0 ? STATE_RELEASE : STATE_PULL;
                    if (newState != state) {
                        state = newState;
                        headerText.setText(state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
                    }
                    // Consuming the move keeps the list from scrolling while the header is pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (state == STATE_RELEASE) {
                    state = STATE_REFRESHING;
                    headerView.setPadding(0, 0, 0, 0);
                    headerProgress.setVisibility(View.VISIBLE);
                    headerText.setText("正在刷新...");
                    if (refreshListener != null) {
                        refreshListener.onPullDownRefresh();
                    }
                } else if (state == STATE_PULL) {
                    // A drag let go before the header was fully out hides the header again.
                    headerView.setPadding(0, -headerHeight, 0, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The list must hold more rows than the header and footer, so an empty list never loads
        // more. The last visible position must also be the footer, which means the end was
        // reached.
        if (scrollState == SCROLL_STATE_IDLE && footerEnabled && !loadingMore && state != STATE_REFRESHING
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            loadingMore = true;
            footerView.setPadding(0, 0, 0, 0);
            // Scrolls to the footer's position so the newly shown footer is visible.
            setSelection(getCount() - 1);
            if (refreshListener != null) {
                refreshListener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnRefreshListener {
        /** The user pulled the list down to refresh it. */
        void onPullDownRefresh();

        /** The list reached its end and wants more rows. */
        void onLoadingMore();
    }
}
