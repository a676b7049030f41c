/*
 * Hosts one scrollable child, plus an optional header view, and turns a downward pull on that
 * child into a refresh. While the child is at its top, onInterceptTouchEvent passes events to
 * onTouchEvent. There the distance since ACTION_DOWN becomes a trigger percentage for the progress
 * bar and a damped offset, applied through setTargetOffsetTopAndBottom, which moves the child and
 * header together and resizes the header. On release past triggerDistance, startRefresh animates
 * back, marks the layout refreshing and calls the listener; otherwise resetRunnable animates the
 * offset and percentage back. ensureTarget caches the child and triggerDistance and must run
 * before either is used.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weltevan.cn.R;
import com.weltevan.cn.utils.DensityUtil;

public class StickySwipeRefreshLayout extends ViewGroup implements IRefreshLayout {
  /**
   * Read in the constructor so an XML enabled attribute sets the enabled state, defaulting to
   * true.
   */
  private static final int[] ENABLED_ATTRS = new int[] { android.R.attr.enabled };

  private int maxSlingDistance;
  /**
   * Pixel bounds that setTargetOffsetTopAndBottom uses to clamp the tips view's top margin between
   * headerMinMargin and headerMaxMargin as the header grows.
   */
  private int headerStartOffset, headerMinMargin, headerMaxMargin;

  private int touchSlop;

  private int animationDuration;
  private StickySwipeProgressBar progressBar;
  private int progressBarHeight;

  /**
   * Kept equal to the child's top after every offset and reset to 0 only by toStartListener;
   * onLayout adds it to the top padding so a relayout keeps the dragged position.
   */
  int currentOffsetTop;///表示距离容器顶部的距离

  private View headerView;
  private ListView childListView;
  private RecyclerView childRecyclerView;
  View targetView;
  /**
   * Captured once in ensureTarget and used as the end point of offsetToStartAnim.
   */
  int originalTop; ///第一个孩子的top值
  /**
   * fromOffsetTop 表示从什么地方开始滚到容器的顶部
   */
  int fromOffsetTop;

  private OnRefreshingReadyListener readyListener;

  private final DecelerateInterpolator decelerateInterpolator;
  private final AccelerateInterpolator accelerateInterpolator;
  private boolean isRefreshing = false;
  /**
   * -1 means not yet computed; ensureTarget keeps it at -1 until the parent reports a positive
   * height.
   */
  private float triggerDistance = -1;

  float triggerPercentage = 0;

  private boolean isBeingDragged;
  private int activePointerId = MotionEvent.INVALID_POINTER_ID;
  private float initialDownY;
  private boolean animatingToStart;


  private MotionEvent downEvent;

  /**
   * Running sum of every delta passed to setTargetOffsetTopAndBottom, used directly as the header
   * layout's height.
   */
  int totalDragOffset;

  View headerLayout, refreshTipsView;/// 刷新百分比控件
  /**
   * These params objects are reused and changed on each offset, then set back on headerLayout and
   * refreshTipsView so the change takes effect.
   */
  LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  RelativeLayout.LayoutParams refreshTipsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
    RelativeLayout.LayoutParams.WRAP_CONTENT);

  {
    refreshTipsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
  }

  public StickySwipeRefreshLayout(Context context) {
    this(context, null);
  }

  public StickySwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    maxSlingDistance = DensityUtil.dip2px(context, 100);
    headerStartOffset = DensityUtil.dip2px(context, 10) - 5;
    headerMinMargin = DensityUtil.dip2px(context, 30);
    headerMaxMargin = DensityUtil.dip2px(context, 85);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

    // A ViewGroup flagged as not drawing skips draw(), and the override below would never paint
    // the progress bar.
    setWillNotDraw(false);
    progressBar = new StickySwipeProgressBar(this);
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    // A 4dp strip across the top; its bounds are set in onLayout.
    progressBarHeight = (int) (metrics.density * 4);
    decelerateInterpolator = new DecelerateInterpolator(2f);
    accelerateInterpolator = new AccelerateInterpolator(1.5f);

    final TypedArray a = context.obtainStyledAttributes(attrs, ENABLED_ATTRS);
    setEnabled(a.getBoolean(0, true));
    a.recycle();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Drops any queued posts of the two runnables when the attach state changes.
    removeCallbacks(resetRunnable);
    removeCallbacks(animateToStartRunnable);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    removeCallbacks(animateToStartRunnable);
    removeCallbacks(resetRunnable);
  }

  /**
   * Animate the offset from [from] to originalTop
   *
   * @param from               The initial offset
   */
  private void animateOffsetToStartPosition(int from, Animation.AnimationListener animationListener) {
    // Kept in a field because the anonymous animation reads it on every frame.
    fromOffsetTop = from;
    offsetToStartAnim.reset();
    offsetToStartAnim.setDuration(animationDuration);
    offsetToStartAnim.setAnimationListener(animationListener);
    offsetToStartAnim.setInterpolator(decelerateInterpolator);
    // The animation runs on the child, but its Transformation is unused: each frame moves the view
    // directly through setTargetOffsetTopAndBottom.
    targetView.startAnimation(offsetToStartAnim);
  }

  private final Animation offsetToStartAnim = new Animation() {
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
      int targetTop = 0;
      // Linear step from fromOffsetTop to originalTop. For example, from 300 to 0 at
      // interpolatedTime 0.5 gives 150. When the two are equal, targetTop stays 0.
      if (fromOffsetTop != originalTop) {///偏移
        targetTop = fromOffsetTop + (int) ((originalTop - fromOffsetTop) * interpolatedTime);
      }
      // Turns the absolute target into a delta from the current top, because offsetTopAndBottom is
      // relative.
      int offset = targetTop - targetView.getTop();
      final int currentTop = targetView.getTop();
      // Clamps the delta so the child's top never goes above 0.
      if (offset + currentTop < 0) {
        offset = 0 - currentTop;
      }
      setTargetOffsetTopAndBottom(offset);
    }
  };

  private Animation triggerPercentAnim = new Animation() {
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
      // Fades linearly from the snapshot to 0; a start of 0.8 gives 0.4 halfway.
      float percent = animStartPercent + (0f - animStartPercent) * interpolatedTime;
      progressBar.setTriggerPercentage(percent);
    }
  };

  private final Animation.AnimationListener toStartListener = new BaseAnimationListener() {
    @Override
    public void onAnimationEnd(Animation animation) {
      // Zeroing this makes the next onLayout place the child back at the top padding.
      currentOffsetTop = 0;
    }
  };

  private final Animation.AnimationListener triggerResetListener = new BaseAnimationListener() {
    @Override
    public void onAnimationEnd(Animation animation) {
      triggerPercentage = 0;
    }
  };

  private float animStartPercent = 0f;

  private final Runnable animateToStartRunnable = new Runnable() {
    @Override
    public void run() {
      // Blocks onTouchEvent and interception until the next ACTION_DOWN clears the flag in
      // onInterceptTouchEvent.
      animatingToStart = true;
      animateOffsetToStartPosition(currentOffsetTop + getPaddingTop(), toStartListener);
    }
  };

  private final Runnable resetRunnable = new Runnable() {
    @Override
    public void run() {
      animatingToStart = true;
      if (progressBar != null) {
        // Snapshot of the current percentage so triggerPercentAnim fades from where the drag left
        // it.
        animStartPercent = triggerPercentage;
        triggerPercentAnim.setDuration(animationDuration);
        triggerPercentAnim.setAnimationListener(triggerResetListener);
        triggerPercentAnim.reset();
        triggerPercentAnim.setInterpolator(decelerateInterpolator);
        // Started on this layout, not on the child, so it runs alongside the offset animation
        // started below.
        startAnimation(triggerPercentAnim);
      }
      animateOffsetToStartPosition(currentOffsetTop + getPaddingTop(), toStartListener);
    }
  };


  private OnRefreshListener refreshListener;

  public void setOnRefreshListener(OnRefreshListener listener) {
    refreshListener = listener;
  }

  /**
   * 设置刷新百分比
   * @param percent
   */
  private void setTriggerPercentage(float percent) {
    // Zero updates only the field, not the progress bar, so the bar keeps whatever percentage it
    // last got.
    if (percent == 0f) {
      triggerPercentage = 0;
    } else {
      triggerPercentage = percent;
      progressBar.setTriggerPercentage(percent);
    }
  }

  @Override
  public void setIOnRefreshListener(IRefreshLayout.OnRefreshListener onRefreshListener) {
    // Wraps the interface listener in a local OnRefreshListener adapter; null clears the current
    // listener.
    if (onRefreshListener != null) {
      setOnRefreshListener(null);
      final IRefreshLayout.OnRefreshListener listener = onRefreshListener;
      setOnRefreshListener(new OnRefreshListener() {
        @Override
        public void onRefresh() {
          if(listener!=null){
            listener.onRefresh();
          }
        }
      });
    } else {
      setOnRefreshListener(null);
    }

  }

  @Override
  public void init() {
    setColorSchemeResources(R.color.swipe_refresh_colors_01,
        R.color.swipe_refresh_colors_02,
        R.color.swipe_refresh_colors_03,
        R.color.swipe_refresh_colors_04);
  }

  /**
   * @param refreshing true loading ,otherwise false
   */
  @Override
  public void setRefreshing(boolean refreshing) {
    // No effect when the state is unchanged; each real change also zeroes triggerPercentage.
    if (isRefreshing != refreshing) {
      ensureTarget();
      triggerPercentage = 0;
      isRefreshing = refreshing;
      if (isRefreshing) {
        progressBar.start();
      } else {
        progressBar.stop();
      }
    }
  }

  /**
   * Set the four colors used in the progress animation.
   */
  public void setColorSchemeResources(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
    // ensureTarget dereferences the first child, so the layout must already hold its child when
    // this runs.
    ensureTarget();
    final Resources res = getResources();
    final int color1 = res.getColor(colorRes1);
    final int color2 = res.getColor(colorRes2);
    final int color3 = res.getColor(colorRes3);
    final int color4 = res.getColor(colorRes4);
    progressBar.setColorScheme(color1, color2, color3, color4);
  }


  /**
   * 计算第一个孩子的top值originalTop
   */
  private void ensureTarget() {
    if (targetView == null) {
      // If the header was added before the target was cached, the child count is already 2 and
      // this throws. So the target must be cached before addHeaderView is called.
      if (getChildCount() > 1 && !isInEditMode()) {
        throw new IllegalStateException("SwipeRefreshLayout can host only one direct child");
      }

      targetView = getChildAt(0);
      originalTop = targetView.getTop() + getPaddingTop();
    }
    if (triggerDistance == -1) {
      if (getParent() != null && ((View) getParent()).getHeight() > 0) {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The smaller of 60% of the parent's height and 120dp. For example, a 1000px parent at
        // density 2 gives min(600, 240) = 240.
        triggerDistance = (int) Math.min(
          ((View) getParent()).getHeight() * MAX_SWIPE_DISTANCE_FACTOR,
          MAX_DRAG_PX * metrics.density);
      }
    }
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    progressBar.draw(canvas);
  }


  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    final int width = getMeasuredWidth();
    final int height = getMeasuredHeight();
    // Set before the child check so the bar still has bounds with no children.
    progressBar.setBounds(0, 0, width, progressBarHeight);
    if (getChildCount() == 0) {
      return;///没有孩子不布局了
    }
    final View child = getChildAt(0);
    final int childLeft = getPaddingLeft();
    // Including currentOffsetTop keeps a pulled-down child in place across relayouts.
    final int childTop = currentOffsetTop + getPaddingTop();
    final int childWidth = width - getPaddingLeft() - getPaddingRight();
    final int childHeight = height - getPaddingTop() - getPaddingBottom();
    child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    if (headerView != null) {
      if(indexOfChild(headerView)!=-1){
        final int headerViewHeight = headerView.getMeasuredHeight();
        final int headerViewLeft = getPaddingLeft();
        // Placed just above the child, so the header's bottom edge meets the child's top.
        final int headerViewTop = childTop - headerViewHeight;
        final int headerViewWidth = childWidth;
        headerView.layout(headerViewLeft, headerViewTop, headerViewLeft + headerViewWidth, headerViewTop + headerViewHeight);
      }
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (getChildCount() > 0) {
      getChildAt(0).measure(
          MeasureSpec.makeMeasureSpec(
              getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
              MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY));
      if (headerView != null) {
        // The header gets the layout's own specs, without padding removed.
        headerView.measure(widthMeasureSpec, heightMeasureSpec);
      }
    }
  }




  /**
   * Returns true when the child is not at its top. With no list registered it uses the platform
   * checks. Once a ListView or RecyclerView is set, it uses that list's first visible position and
   * first child's top.
   */
  public boolean canChildScrollUp() {
    boolean isScrollUp = true;
    if (childListView == null && childRecyclerView == null) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        if (targetView instanceof AbsListView) {
          final AbsListView absListView = (AbsListView) targetView;
          isScrollUp = absListView.getChildCount() > 0 &&
              (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                  .getTop() < absListView.getPaddingTop());
        } else {
          isScrollUp = targetView.getScrollY() > 0;
        }
      } else {
        isScrollUp = ViewCompat.canScrollVertically(targetView, -1);
      }
      return isScrollUp;
    }

    // Example: first visible position 0 with its top at -12 gives true. The child-count test
    // short-circuits first, so getLayoutFirstTop never reads a missing child.
    return getLayoutChildCount() > 0 && (getLayoutFirstVisiblePosition() > 0 || getLayoutFirstTop() < 0);
  }

  private int getLayoutChildCount() {
    return childListView != null ? childListView.getChildCount() : childRecyclerView.getChildCount();
  }

  private int getLayoutFirstVisiblePosition() {
    int firstPosition;
    if (childListView != null) {
      firstPosition = childListView.getFirstVisiblePosition();
    } else {
      // The RecyclerView path requires a LinearLayoutManager; any other manager fails this cast.
      LinearLayoutManager llm = (LinearLayoutManager) childRecyclerView.getLayoutManager();
      firstPosition = llm.findFirstVisibleItemPosition();
    }
    return firstPosition;
  }

  private int getLayoutFirstTop() {
    return childListView != null ? childListView.getChildAt(0).getTop() : childRecyclerView.getChildAt(0).getTop();
  }






  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    ensureTarget();
    boolean handled = false;
    // A fresh ACTION_DOWN clears the flag so a new gesture can begin after a reset animation.
    if (animatingToStart && ev.getAction() == MotionEvent.ACTION_DOWN) {
      animatingToStart = false;
    }
    final int action = ev.getAction();
    // Runs the event through onTouchEvent when the child is at its top, and always for UP or
    // CANCEL so drag state ends. The layout intercepts only when onTouchEvent reports it handled
    // the event, that is once dragging or a refresh starts.
    if (isEnabled() && !animatingToStart && (!canChildScrollUp()
        || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
      handled = onTouchEvent(ev);
    }
    if(!handled){
      handled = super.onInterceptTouchEvent(ev);
    }
    return handled;
  }









  /**
   * Ignoring child requests keeps children from blocking this layout's interception.
   */
  @Override
  public void requestDisallowInterceptTouchEvent(boolean b) {
    ///不能干预事件的拦截
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = false;
    final int action = event.getAction();

    if (isRefreshing || animatingToStart) { return false; }

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        // While a pointer is tracked, further DOWN events are ignored.
        if (activePointerId != MotionEvent.INVALID_POINTER_ID) { break; }
        activePointerId = event.getPointerId(0);
        triggerPercentage = 0;

        // A copy is kept because the framework reuses event objects; it is recycled on UP or
        // CANCEL.
        downEvent = MotionEvent.obtain(event);
        initialDownY = downEvent.getY();
        break;

      case MotionEvent.ACTION_MOVE:
        if (downEvent == null || animatingToStart) { break; }

        final int pointerId = event.getPointerId(0);
        if (pointerId != activePointerId) break;

        final float eventY = event.getY();
        // Measured from the original DOWN, not from the previous move.
        float yDiff = eventY - downEvent.getY();

        if (!isBeingDragged) {
          // Once set, stays true until UP or CANCEL resets it.
          isBeingDragged = yDiff > touchSlop;
        }
        if (readyListener != null) {
          readyListener.onY((int)yDiff);
        }

        if (isBeingDragged) {
          // Example with triggerDistance 240 and yDiff 120: 0.5 passed through the factor-1.5
          // accelerate curve (t to the power 3) gives 0.125, capped at 1 below.
          float originalCurrentDragPercent = yDiff / triggerDistance;

          float currentDragPercent = accelerateInterpolator.getInterpolation(originalCurrentDragPercent);
          if (currentDragPercent >= 1.f) currentDragPercent = 1.f;
          setTriggerPercentage(currentDragPercent);
          if(readyListener!=null){
            readyListener.onReady(currentDragPercent >= 1.f ? true : false);
          }

          // Subtracting the slop makes the offset start near 0 when dragging begins; yDiff 150
          // with slop 16 gives 134.
          int deltaY = (int) (yDiff - touchSlop);
          updateContentOffsetTop(deltaY);
          if (initialDownY > eventY && targetView.getTop() < touchSlop) {
          }
          initialDownY = event.getY();
          handled = true;
        }
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (readyListener != null) {
          readyListener.onUp();
        }
        if(downEvent != null){
          float eY = event.getY();
          float yd = eY - downEvent.getY();
          // Compares the raw distance without the slop, so the release must go past
          // triggerDistance itself.
          if(yd>triggerDistance&&!animatingToStart){
            startRefresh();
            handled = true;
          }else {
            updatePositionTimeout();
          }
          downEvent.recycle();
          downEvent = null;
        }

        isBeingDragged = false;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        break;
    }

    return handled;
  }










  /**
   * Runs both runnables on the current thread, so both offset animations are started in this call
   * before the refreshing state is set and the listener is notified.
   */
  private void startRefresh() {
    ///恢复到初始状态
    resetRunnable.run();
    animateToStartRunnable.run();
    setRefreshing(true);
    if (refreshListener != null) {
      refreshListener.onRefresh();
    }
  }


  /**
   * 超过触发距离后按阻尼缩小偏移，再移动到目标位置
   *
   * @param offset 目标偏移
   */
  private void updateContentOffsetTop(int offset) {
    int currenTop = targetView.getTop();
    // Damping: up to triggerDistance the offset is used as is. Past it, only 30% of the overshoot
    // counts, and past triggerDistance + maxSlingDistance only 15%. With 240 and a sling of 200:
    // offset 300 gives 258, and offset 500 gives 240 + 0.15 × 460 = 309. At 440 both branches give
    // 300, so the curve has no jump.
    if (offset > triggerDistance) {
      if (offset < triggerDistance + maxSlingDistance) {
        final float over = Math.abs(offset - triggerDistance);
        offset = (int) (triggerDistance + 0.3f * over);
      } else {
        final float over = Math.abs(offset - triggerDistance) + maxSlingDistance;
        offset = (int) (triggerDistance + 0.15f * over);
      }
    } else if (offset < 0) {
      offset = 0;
    }
    final int targetTop = offset;
    offset = targetTop - currenTop;
    setTargetOffsetTopAndBottom(offset);
  }

  final void setTargetOffsetTopAndBottom(int offset) {
    // Accumulated before moving, so the header height below reflects this step.
    totalDragOffset += offset;
    targetView.offsetTopAndBottom(offset);
    if (headerView != null) {
      headerView.offsetTopAndBottom(offset);
      headerLayoutParams.height = totalDragOffset;///调整header的高度
      int margtop = headerMinMargin;
      // Example with start 15, min 60, max 170 (px): total 100 gives margin 85, total 50 gives 60,
      // and total 300 gives 170.
      int mDiff = totalDragOffset - headerStartOffset;
      if (mDiff > headerMinMargin) {
        margtop = mDiff;
      }
      if (mDiff > headerMaxMargin) {
        margtop = headerMaxMargin;
      }

      refreshTipsLayoutParams.setMargins(0, margtop, 0, 0);///调整百分比的顶部margin
      refreshTipsView.setLayoutParams(refreshTipsLayoutParams);
      // These views come from addHeaderView's lookups, so a header must contain both ids or this
      // dereferences null.
      headerLayout.setLayoutParams(headerLayoutParams);

    }
    // Synced from the view itself after moving, for onLayout and the reset runnables.
    currentOffsetTop = targetView.getTop();
  }

  /**
   * Release path when the pull was too short: animates the percentage and offset back without
   * refreshing.
   */
  private void updatePositionTimeout() {
    resetRunnable.run();
  }

  /**
   * Classes that wish to be notified when the swipe gesture correctly
   * triggers a refresh should implement this interface.
   */
  public interface OnRefreshListener {
    public void onRefresh();
  }

  class BaseAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
  }

  private static final float MAX_SWIPE_DISTANCE_FACTOR = .6f;///最大的偏移为父容器高度的0.6
  private static final int MAX_DRAG_PX = 120;///最大偏移上限为120dp

  /**
   * The header becomes a second child, so ensureTarget must already have cached the target (see
   * that method). It must contain both ids that setTargetOffsetTopAndBottom uses.
   */
  public void addHeaderView(View headerView) {
    this.headerView = headerView;
    headerLayout = headerView.findViewById(R.id.refresh_header_layout);
    refreshTipsView = headerView.findViewById(R.id.iv_refresh_tips);
    addView(headerView);
  }

  /**
   * Setting either list makes canChildScrollUp use the list-based check.
   */
  public void setChildListView(ListView childListView) {
    this.childListView = childListView;
  }

  @Override
  public void setChildRecyclerView(RecyclerView childRecyclerView) {
    this.childRecyclerView = childRecyclerView;
  }
  public void setOnRefreshingReadyListener(OnRefreshingReadyListener readyListener) {
    this.readyListener = readyListener;
  }

  /**
   * onY fires on every tracked move with the raw distance, onReady on each dragging move, and onUp
   * on every UP or CANCEL reaching onTouchEvent.
   */
  public interface OnRefreshingReadyListener {
    void onY(int py);
    void onUp();
    void onReady(boolean ready);
  }




}
