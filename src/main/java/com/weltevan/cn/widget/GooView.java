package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A red unread bubble that can be dragged off its place (screen coordinates, set with initCenter).
 * While it stays near, a sticky neck joins it to a shrinking dot at its place; dragged too far the
 * neck breaks. Released out of range it disappears, else it goes back; the listener is told which.
 */
public class GooView extends View {

	/** Told how a drag ended. */
	public interface OnDisappearListener {
		/** Released out of range at dragCenter: the bubble is gone. */
		void onDisappear(PointF dragCenter);

		/** Released back in range; isOutOfRange tells whether the neck broke on the way. */
		void onReset(boolean isOutOfRange);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final PointF stickCenter = new PointF();
	private final PointF dragCenter = new PointF();
	private final float radius;
	private final float farDistance;
	private int statusBarHeight;
	private String number = "";
	private boolean outOfRange;
	private boolean disappeared;
	private OnDisappearListener listener;

	public GooView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		radius = 10 * density;
		farDistance = 80 * density;
		paint.setColor(Color.RED);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * density);
	}

	/** Puts the bubble and its place at (x, y) on the screen. */
	public void initCenter(int x, int y) {
		stickCenter.set(x, y);
		dragCenter.set(x, y);
		outOfRange = false;
		disappeared = false;
		invalidate();
	}

	/** The number shown in the bubble. */
	public void setNumber(int number) {
		this.number = String.valueOf(number);
	}

	/** The height of the status bar, which screen coordinates include and this view does not. */
	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}

	public void setOnDisappearListener(OnDisappearListener listener) {
		this.listener = listener;
	}

	private float distance() {
		return (float) Math.hypot(dragCenter.x - stickCenter.x, dragCenter.y - stickCenter.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (disappeared) {
			return;
		}
		canvas.save();
		canvas.translate(0, -statusBarHeight);
		float distance = distance();
		if (!outOfRange && distance > 0) {
			// The dot at the bubble's place shrinks to a fifth as the bubble nears the far distance.
			float stickRadius = radius * (1 - 0.8f * Math.min(distance / farDistance, 1));
			float nx = -(dragCenter.y - stickCenter.y) / distance;
			float ny = (dragCenter.x - stickCenter.x) / distance;
			float cx = (stickCenter.x + dragCenter.x) / 2;
			float cy = (stickCenter.y + dragCenter.y) / 2;
			path.reset();
			path.moveTo(stickCenter.x + nx * stickRadius, stickCenter.y + ny * stickRadius);
			path.quadTo(cx, cy, dragCenter.x + nx * radius, dragCenter.y + ny * radius);
			path.lineTo(dragCenter.x - nx * radius, dragCenter.y - ny * radius);
			path.quadTo(cx, cy, stickCenter.x - nx * stickRadius, stickCenter.y - ny * stickRadius);
			path.close();
			canvas.drawPath(path, paint);
			canvas.drawCircle(stickCenter.x, stickCenter.y, stickRadius, paint);
		}
		canvas.drawCircle(dragCenter.x, dragCenter.y, radius, paint);
		canvas.drawText(number, dragCenter.x, dragCenter.y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			dragCenter.set(event.getRawX(), event.getRawY());
			if (distance() > farDistance) {
				outOfRange = true;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (outOfRange && distance() > farDistance) {
				disappeared = true;
				invalidate();
				if (listener != null) {
					listener.onDisappear(new PointF(dragCenter.x, dragCenter.y));
				}
			} else {
				dragCenter.set(stickCenter.x, stickCenter.y);
				invalidate();
				if (listener != null) {
					listener.onReset(outOfRange);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
