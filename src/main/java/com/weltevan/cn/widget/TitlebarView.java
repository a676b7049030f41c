/*
 * Title bar that inflates a fixed layout into itself and exposes setters for the left area, title,
 * right area and text, search box, badges and a history button. All view references are looked up
 * once in initView right after inflation, and each setter then calls its view directly. Each of
 * those views must therefore exist in the layout with the matching id and type. The bar consumes
 * every touch that reaches it.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltevan.cn.R;

public class TitlebarView extends RelativeLayout {
	/**
	 * Package-private; setTitleBackground paints this inner view rather than the bar itself.
	 */
	RelativeLayout container;
	private View leftLayout;
	private ImageView leftIcon;
	private TextView titleText;

	private RelativeLayout rightLayout;
	private ImageView rightIcon;
	private ImageView leftNewIcon;

	private LinearLayout searchLayout;
	/** 搜索输入框控件 */
	private EditText searchEt;
	private TextView rightText;

	private View rightRedDot;

	/** 点播历史按钮 */
	private View videoHistoryLayout;

	public TitlebarView(Context context) {
		this(context, null);
	}

	public TitlebarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs in the constructor, so every field is set before any setter can be called.
		initView();
	}

	/**
	 * 加载TitleBar布局
	 */
	private void initView() {
		// 将TitleBar的布局文件转换成view对象
		View.inflate(getContext(), R.layout.widget_titlebar, this);

		// The whole left area takes the click, not just leftIcon, so a tap beside the icon still
		// counts.
		leftLayout = findViewById(R.id.titlebar_left_layout);
		rightRedDot = findViewById(R.id.titlebar_right_new_icon);

		leftIcon = (ImageView) findViewById(R.id.titlebar_left_icon);
		titleText = (TextView) findViewById(R.id.titlebar_text);

		// These casts fail at construction if the layout declares the id with another view type.
		rightLayout = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
		rightIcon = (ImageView) findViewById(R.id.titlebar_right_icon);
		leftNewIcon = (ImageView) findViewById(R.id.titlebar_left_new_icon);

		searchLayout = (LinearLayout) findViewById(R.id.titlebar_search_layout);
		searchEt = (EditText) findViewById(R.id.titlebar_search_et);
		rightText = (TextView) findViewById(R.id.titlebar_right_text);

		// This is the view that receives the background set by setTitleBackground.
		container = (RelativeLayout) findViewById(R.id.titlebar_container);
		// 播放历史按钮
		videoHistoryLayout = findViewById(R.id.video_player_history_layout);
	}

	/**
	 * 设置左侧图标
	 * 
	 * @param resId
	 */
	public void setLeftImageResource(int resId) {
		leftIcon.setImageResource(resId);
	}

	public void setLeftIconVisibility(int visibility) {
		leftIcon.setVisibility(visibility);
	}

	public void setLeftLayoutClick(OnClickListener listener) {
		// Setting a listener on the left area also makes it clickable, so it starts taking taps.
		leftLayout.setOnClickListener(listener);
	}

	public void setLeftLayoutVisibility(int visibility) {
		leftLayout.setVisibility(visibility);
	}

	public void setTitle(String text) {
		titleText.setText(text);
	}

	public void setTitleTextVisibility(int visibility) {
		titleText.setVisibility(visibility);
	}

	/**
	 * 设置搜索输入框的可视性
	 */
	public void setTitlebarSearchLayoutVisibility(int visibility) {
		searchLayout.setVisibility(visibility);
	}

	/**
	 * 获取搜索框输入控件
	 * 
	 * @return
	 */
	public EditText getSearchEt() {
		return searchEt;
	}

	public void setRightLayoutClick(OnClickListener listener) {
		// The whole right area, not just rightIcon, takes the click, including any view added
		// through setRightImageResourceForView.
		rightLayout.setOnClickListener(listener);
	}

	public void setRightLayoutVisibility(int visibility) {
		rightLayout.setVisibility(visibility);
	}

	public void setRightImageResource(int resId) {
		rightIcon.setImageResource(resId);
	}

	public void setRightIconVisibility(int visibility) {
		rightIcon.setVisibility(visibility);
	}

	public ImageView getLeftIconView() {
		return leftIcon;
	}

	/**
	 * 设置右侧区域的view, 可以做成特殊效果
	 * 
	 * @param view
	 *            显示到右侧区域的view
	 */
	public void setRightImageResourceForView(View view) {
		// Adds to the existing children rather than replacing them, so each call adds one more
		// view.
		rightLayout.addView(view);
	}

	/**
	 * 获取右部区域view
	 * 
	 * @return
	 */
	public ViewGroup getRightLayout() {
		// The returned view is the live right area; changes to it show directly in the bar.
		return rightLayout;
	}

	/**
	 * 设置该按钮是否显示 按钮类型为有图案的红点
	 * 
	 * @param visibility
	 */
	public void setLeftNewIconVisibility(int visibility) {
		leftNewIcon.setVisibility(visibility);
	}

	/**
	 * 设置按钮文本
	 * 
	 * @param text
	 */
	public void setRightText(String text) {
		rightText.setText(text);
	}

	/**
	 * 设置按钮文本颜色
	 */
	public void setRightTextColor() {
		// The color is fixed to black; there is no parameter.
		rightText.setTextColor(Color.BLACK);
	}

	/**
	 * 获取按钮文本
	 */
	public String getRightText() {
		// Converts the displayed CharSequence to a String, so styling is dropped.
		return rightText.getText().toString();
	}

	public void setTitleBackground(int id) {
		container.setBackgroundResource(id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes touches that no child handled, so taps on empty parts of the bar
		// do not reach views behind it.
		return true;
	}

	/**
	 * 设置该按钮是否显示 按钮类型为有数字的红点
	 * 
	 * @param visibility
	 */
	public void setRightRedDotVisibility(int visibility) {
		// Controls the view with id titlebar_right_new_icon, separate from leftNewIcon, which
		// setLeftNewIconVisibility controls.
		rightRedDot.setVisibility(visibility);
	}

	/**
	 * 设置播放历史界面显示
	 * 
	 * @param visibility
	 */
	public void setVideoPlayerHistoryLayoutVisibility(int visibility) {
		videoHistoryLayout.setVisibility(visibility);
	}

	/**
	 * 点击播放历史按钮
	 * 
	 * @param listener
	 */
	public void setVideoPlayerHistoryClick(OnClickListener listener) {
		videoHistoryLayout.setOnClickListener(listener);
	}
}
