package com.weltevan.cn.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltevan.cn.R;

/**
 * Confirm sheet at the bottom of a window, e.g. "删除此提醒" over "取消". The confirm row runs
 * InterfanceSure; either row closes the sheet. The window is dimmed while the sheet shows.
 */
public class BottomPopUtil implements View.OnClickListener {

	/**
	 * What the confirm row does.
	 */
	public interface InterfanceSure {
		void Todo();
	}

	private final Window window;
	private final InterfanceSure sure;
	private final PopupWindow popupWindow;

	public BottomPopUtil(Context context, Window window, String text, String cancel, InterfanceSure sure) {
		this.window = window;
		this.sure = sure;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_bottom_sure, null);
		TextView sureText = (TextView) view.findViewById(R.id.textView_bottom_pop_sure);
		TextView cancelText = (TextView) view.findViewById(R.id.textView_bottom_pop_cancel);
		sureText.setText(text);
		cancelText.setText(cancel);
		sureText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// outside taps close a PopupWindow only when it has a background
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}

	public void showPop() {
		popupWindow.showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
		setBackgroundAlpha(0.5f);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		if (v.getId() == R.id.textView_bottom_pop_sure) {
			sure.Todo();
		}
	}

	private void setBackgroundAlpha(float alpha) {
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		window.setAttributes(params);
	}
}
