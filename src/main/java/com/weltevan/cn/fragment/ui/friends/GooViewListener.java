/*
 * Lets a badge view be dragged off as a floating overlay. On a touch down it hides the anchor,
 * centers a GooView on the anchor's screen position in a window added through WindowManager, and
 * from then on passes every touch event to that GooView. The GooView reports back through this
 * listener: onDisappear removes the overlay and plays a pop animation at the drop point, while
 * onReset removes it and shows the anchor again. The same GooView and window params are reused for
 * every drag.
 */
package com.weltevan.cn.fragment.ui.friends;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltevan.cn.R;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.widget.BubbleLayout;
import com.weltevan.cn.widget.GooView;

public class GooViewListener implements View.OnTouchListener,
        GooView.OnDisappearListener {

    private final Context context;
	private GooView gooView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private Handler handler;

	private View anchorView;
	private int bubbleNumber;

	public GooViewListener(Context mContext, View anchor) {
        super();
        this.context = mContext;
        anchorView = anchor;
        // The anchor's tag must hold an Integer or this cast throws; the number is read once, so a
        // tag changed later is not shown on later drags.
        bubbleNumber = (Integer) anchor.getTag();
        gooView = new GooView(mContext);
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;
        // Bound to the main looper, so the delayed removal in onDisappear runs on the UI thread.
        handler = new Handler(mContext.getMainLooper());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            // Without this, a scrolling parent could take over the gesture mid-drag and the
            // GooView would stop getting moves.
            parent.requestDisallowInterceptTouchEvent(true); // 请求父控件不要拦截触摸事件.

            // 把Touch事件交给gooView处理.
            anchorView.setVisibility(View.INVISIBLE);
            // The context passed in must be an Activity or this cast throws.
            int statusBarHeight = DensityUtil.getStatusBarHeight((Activity)context);
            gooView.setStatusBarHeight(statusBarHeight);
            gooView.setNumber(bubbleNumber);

            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            int curr_left = location[0];
            int curr_top = location[1];
            // View的中心点坐标(相对于屏幕).
            int cx = curr_left + anchorView.getWidth() / 2;
            int cy = curr_top + anchorView.getHeight() / 2;

            gooView.initCenter(cx, cy);
            // 设置拖拽监听器
            gooView.setOnDisappearListener(this);

            windowManager.addView(gooView, windowParams);
        }
        // Runs for every event, including the ACTION_DOWN that just added the view; returning true
        // keeps the rest of the gesture coming here.
        gooView.onTouchEvent(event);
        return true;
	}

	/*
	 * 拖拽结束. 消失
	 */
	@Override
	public void onDisappear(PointF mDragCenter) {
		anchorView.setVisibility(View.GONE);
		// getParent() is non-null only while gooView is attached, so the overlay is not removed
		// twice.
		if (windowManager != null && gooView.getParent() != null) {
			windowManager.removeView(gooView);

			final ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.anim_bubble_pop);
			final AnimationDrawable mAnimDrawable = (AnimationDrawable) imageView
					.getDrawable();
			final BubbleLayout bubbleLayout = new BubbleLayout(context);
			bubbleLayout.setCenter((int) mDragCenter.x,
					(int) mDragCenter.y - DensityUtil.getStatusBarHeight(gooView.getContext()));
			bubbleLayout.addView(imageView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			windowManager.addView(bubbleLayout, windowParams);

			mAnimDrawable.start();
			// The pop layout is taken out of the window 501 ms later; the GooView was already
			// removed above.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					windowManager.removeView(bubbleLayout);
				}
			}, 501L);
		}

	}

	/*
	 * 拖拽结束. 还原或者取消
	 */
	@Override
	public void onReset(boolean isOutOfRange) {
		// The anchor comes back whether the drag ended in range or not; isOutOfRange is not read.
		anchorView.setVisibility(View.VISIBLE);
		if (windowManager != null && gooView.getParent() != null) {
			windowManager.removeView(gooView);
		}
	}
}
