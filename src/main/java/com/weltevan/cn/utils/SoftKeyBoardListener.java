package com.weltevan.cn.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the visible height of an activity's window to tell when the soft keyboard opens or
 * closes, and how tall it is.
 */
public class SoftKeyBoardListener {

	/**
	 * A drop in visible height smaller than this many pixels is taken for a bar, not a keyboard.
	 */
	private static final int MIN_KEYBOARD_HEIGHT = 200;

	private View rootView;
	/**
	 * Visible height at the last layout, 0 before the first one.
	 */
	private int rootViewVisibleHeight;
	private OnSoftKeyBoardChangeListener listener;

	public SoftKeyBoardListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.height();
				if (rootViewVisibleHeight == 0) {
					rootViewVisibleHeight = visibleHeight;
					return;
				}
				if (visibleHeight == rootViewVisibleHeight) {
					return;
				}
				if (rootViewVisibleHeight - visibleHeight > MIN_KEYBOARD_HEIGHT) {
					// the keyboard took the difference
					if (listener != null) {
						listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
					}
					rootViewVisibleHeight = visibleHeight;
				} else if (visibleHeight - rootViewVisibleHeight > MIN_KEYBOARD_HEIGHT) {
					// the keyboard gave the difference back
					if (listener != null) {
						listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
					}
					rootViewVisibleHeight = visibleHeight;
				}
			}
		});
	}

	private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts watching the activity's window; the listener hears of every keyboard change until
	 * the window goes away.
	 */
	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
		SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
		softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
	}

	public interface OnSoftKeyBoardChangeListener {
		/**
		 * The keyboard opened and covers height pixels.
		 */
		void keyBoardShow(int height);

		/**
		 * The keyboard closed and gave back height pixels.
		 */
		void keyBoardHide(int height);
	}
}
