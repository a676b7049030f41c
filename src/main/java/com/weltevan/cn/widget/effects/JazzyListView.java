package com.weltevan.cn.widget.effects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that plays a JazzyEffect on each row that scrolls into view. The effect is
 * StandardEffect, which changes nothing, until another one is set.
 */
public class JazzyListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DURATION = 600;

	private JazzyEffect transitionEffect = new StandardEffect();
	private OnScrollListener additionalListener;

	private int firstVisibleItem = -1;
	private int lastVisibleItem = -1;
	private boolean flinging;

	public JazzyListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public JazzyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	/**
	 * The list listens to its own scrolling; a listener set here is told as well.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		this.additionalListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		flinging = scrollState == SCROLL_STATE_FLING;
		if (additionalListener != null) {
			additionalListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleItemCount, int totalItemCount) {
		boolean shouldAnimate = firstVisibleItem != -1 && lastVisibleItem != -1;
		int lastVisible = firstVisible + visibleItemCount - 1;
		if (shouldAnimate) {
			// Rows that came into view at the top while scrolling up, or at the bottom while
			// scrolling down, get the effect.
			int indexAfterFirst = 0;
			while (firstVisible + indexAfterFirst < firstVisibleItem) {
				View item = view.getChildAt(indexAfterFirst);
				doJazziness(item, firstVisible + indexAfterFirst, -1);
				indexAfterFirst++;
			}
			int indexBeforeLast = 0;
			while (lastVisible - indexBeforeLast > lastVisibleItem) {
				View item = view.getChildAt(lastVisible - firstVisible - indexBeforeLast);
				doJazziness(item, lastVisible - indexBeforeLast, 1);
				indexBeforeLast++;
			}
		}
		firstVisibleItem = firstVisible;
		lastVisibleItem = lastVisible;
		if (additionalListener != null) {
			additionalListener.onScroll(view, firstVisible, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * @param scrollDirection -1 when the row came in at the top, 1 at the bottom
	 */
	private void doJazziness(View item, int position, int scrollDirection) {
		if (item == null) {
			return;
		}
		item.animate().cancel();
		transitionEffect.initView(item, position, scrollDirection);
		ViewPropertyAnimator animator = item.animate().setDuration(flinging ? DURATION / 2 : DURATION);
		transitionEffect.setupAnimation(item, position, scrollDirection, animator);
		animator.start();
	}
}
