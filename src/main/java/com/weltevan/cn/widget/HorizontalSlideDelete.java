/*
 * Swipe-to-delete row: a HorizontalScrollView whose child is a content ViewGroup, with the delete
 * button as that group's last child, placed just past the screen's right edge. A left swipe of
 * more than 50 px scrolls one page right to reveal the button and records the row as opened, and
 * the next touch down closes it first. Clicking the button plays a delete animation on the whole
 * row and, when the animation ends, passes the row to the OnItemChanged listener. The constructor
 * needs an Activity context to read the screen metrics.
 */
package com.weltevan.cn.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.weltevan.cn.R;

public class HorizontalSlideDelete extends HorizontalScrollView {

    /**
     * Set to true when a swipe opens the row and to false when a later touch down closes it; a
     * swipe that snaps back left does not change it.
     */
    public boolean isOpened = false;

    private Context context;

    private int screenWidth;
    private int screenHeight;

    private ViewGroup contentView;
    private View deleteButton;

    private RelativeLayout.LayoutParams contentLayoutParams;
    private AbsListView.LayoutParams buttonLayoutParams;

    private DeleteButtonOnclickImpl deleteClickListener;
    private ScrollViewScrollImpl scrollTouchListener;

    /**
     * The row opened by this view's touch listener, or null; it is checked on each touch down.
     */
    public HorizontalScrollView openedView;

    public HorizontalSlideDelete(Context context) {
        this(context, null);
    }

    public HorizontalSlideDelete(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSlideDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    /**
     * More than two direct children throws. The delete button is laid out starting at x =
     * screenWidth, so on a 1080 px screen it spans 1080 to 1080 plus its width. The content is
     * remeasured at exactly its own measured width, with a height spec of 0 (UNSPECIFIED), before
     * the scroll view's own layout runs.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 2) {
            throw new RuntimeException("child not greater than 2!!");
        }

        //布局删除按钮，测量和布局内容view
        if (deleteButton != null) {
            deleteButton.layout(screenWidth, 0, screenWidth + deleteButton.getWidth(), deleteButton.getHeight());
        }
        if (contentView != null) {
            int measureSpec = MeasureSpec.makeMeasureSpec(contentView.getMeasuredWidth(), MeasureSpec.EXACTLY);
            contentView.measure(measureSpec, 0);
            contentView.layout(0, 0, contentView.getWidth(), contentView.getHeight());
        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        // The content must be child 0 and the button the content's last child; both are read once
        // inflation has finished.
        contentView = (ViewGroup) getChildAt(0);
        deleteButton = contentView.getChildAt(contentView.getChildCount() - 1);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        super.onWindowFocusChanged(hasWindowFocus);

        // Runs on every window focus change and installs new touch and click listeners each time,
        // so the touch state in downX starts again at 0.
        setOnTouchListener(new ScrollViewScrollImpl());

        if (deleteButton != null) {
            deleteButton.setOnClickListener(new DeleteButtonOnclickImpl());
        }

    }

    /**
     * 横向平滑滚动view
     *
     * @param hsv       横向滚动的view
     * @param direction 方向
     */
    public void scrollView(final HorizontalScrollView hsv, final int direction) {

        // Posting defers pageScroll to a later pass of the view's message queue instead of running
        // it inside the current touch handling. FOCUS_RIGHT scrolls one page toward the button,
        // and FOCUS_LEFT scrolls back.
        hsv.post(new Runnable() {
            @Override
            public void run() {
                hsv.pageScroll(direction);
            }
        });

    }

    private void init() {

        // Casts the context to Activity, so building this view with any other Context throws
        // ClassCastException.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        //宽为屏幕宽
        contentLayoutParams = new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        //宽填满，高为屏幕高的1/10
        buttonLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 10);

        deleteClickListener = new DeleteButtonOnclickImpl();
        scrollTouchListener = new ScrollViewScrollImpl();
    }

    class ScrollViewScrollImpl implements OnTouchListener {

        private float downX = 0;

        private ScrollViewScrollImpl() {}

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HorizontalScrollView hsv;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (openedView != null) {//判断是否有打开的菜单，有的话，就关闭打开的菜单
                        scrollView(openedView, View.FOCUS_LEFT);
                        openedView = null;
                        isOpened = false;
                        // Consuming the down event means this touch only closes the open row and
                        // does not start a new swipe.
                        return true;
                    }
                    downX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    hsv = (HorizontalScrollView) v;
                    // If the finger goes down at x=300 and up at x=240, then 300 > 290 and the row
                    // opens; up at x=260 fails the test and the row snaps back.
                    if (downX > event.getX() + 50) {//如果向左滑出50，就打开删除菜单
                        downX = 0;
                        scrollView(hsv, View.FOCUS_RIGHT);
                        openedView = hsv;
                        isOpened = true;
                    } else {//菜单border不会露出
                        scrollView(hsv, View.FOCUS_LEFT);
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets HorizontalScrollView handle the same event, so dragging still
            // scrolls the row.
            return false;
        }
    }

    class DeleteButtonOnclickImpl implements OnClickListener {

        private DeleteButtonOnclickImpl() {}

        @Override
        public void onClick(View v) {

            // The animation runs on the whole row, and the listener is called only at its end, so
            // the row can be removed after it finishes.
            Animation itemOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_item_delete);
            startAnimation(itemOutAnimation);

            itemOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (onItemChangedListener != null){
                        onItemChangedListener.onItemDelete(HorizontalSlideDelete.this);
                    }
                }
            });
        }
    }

    private OnItemChanged onItemChangedListener;

    /**
     * Holds one listener, so a later call replaces the earlier one.
     */
    public void setOnItemDelete(OnItemChanged onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }

    public interface OnItemChanged {
        void onItemDelete(HorizontalSlideDelete slideDelete);
    }
}
