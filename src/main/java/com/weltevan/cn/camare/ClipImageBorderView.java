/*
 * Draws a crop overlay: a centered square whose side is the view width minus twice the horizontal
 * padding. The area outside the square is darkened, and a white outline is drawn around the
 * square. The padding comes from setHorizontalPadding and is read on each onDraw, so it must be
 * set before drawing to take effect.
 */
package com.weltevan.cn.camare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 与用户交互的裁切框
 */
public class ClipImageBorderView extends View {
	/**
	 * 水平方向与View的边距
	 */
	private int horizontalPadding;
	/**
	 * 边框的颜色，默认为白色
	 */
	private int borderColor = Color.parseColor("#FFFFFF");
	/**
	 * 边框的宽度 单位dp
	 */
	private int mBorderWidth = 1;

	private Paint paint;
	private int squareSize;
	private int borderTop;

	public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Converts the 1dp default to pixels once; both shorter constructors chain here.
		mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mBorderWidth, getResources()
				.getDisplayMetrics());
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public ClipImageBorderView(Context context) {
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// For example, width 1080 and padding 40 give a 1000px square; with height 1600, borderTop
		// is (1600-1000)/2 = 300, which centers the square vertically.
		squareSize = width - 2 * horizontalPadding;
		borderTop = (getHeight() - squareSize) / 2;

		paint.setColor(Color.parseColor("#aa000000"));
		paint.setStyle(Paint.Style.FILL);
		// Four translucent fills cover the left and right strips, then the bands above and below
		// the square, without overlapping.
		canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
		canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
		canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, borderTop, paint);
		canvas.drawRect(horizontalPadding, getHeight() - borderTop, getWidth() - horizontalPadding, getHeight(), paint);
		// 绘制矩形边框
		paint.setColor(borderColor);
		paint.setStrokeWidth(mBorderWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The outline is drawn last so it sits on the square's edge above the fills.
		canvas.drawRect(horizontalPadding, borderTop, getWidth() - horizontalPadding, getHeight() - borderTop, paint);
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.horizontalPadding = mHorizontalPadding;
	}
}
