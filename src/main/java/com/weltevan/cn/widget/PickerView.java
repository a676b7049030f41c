/*
 * Draws a vertical, wrapping list of strings with the selected one centred and its neighbours
 * fading out with distance, and lets the user drag the list. Dragging changes scrollOffset. Each
 * time the offset passes half a row spacing, the data list is rotated by one, so the centred
 * string always stays at selectedIndex. On release, a Timer ticks every 10 ms and posts to a
 * Handler that eases the offset back to zero, then reports the centred string through the
 * listener. Sizes, fade amounts and row spacing all derive from the view height in onSizeChanged.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚动选择器
 */
public class PickerView extends View {

    /**
     * Placeholder until onSizeChanged recomputes it from the view height.
     */
    private float itemHeight = 80;
    private float itemHalfHeight = itemHeight / 2;
    private float textSize;

    /**
     * Text alpha range: 255 for the centred row, falling to 120 at or beyond a quarter of the view
     * height from the centre.
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;

    /**
     * This colour has a zero alpha byte, but the draw code sets alpha on the paint before drawing
     * each string.
     */
    private int textColor = 0x333333;
    private float textScale;
    private float lastTouchY;
    /**
     * Vertical drag distance in px, relative to the centred row. doMove keeps it within about half
     * a row spacing.
     */
    private float scrollOffset = 0;
    private int viewWidth;
    private int viewHeight;

    /**
     * An odd count is expected: drawData draws (visibleCount - 1) / 2 rows on each side, which is
     * 2 for the default 5.
     */
    private int visibleCount = 5;

    private Paint paint;
    private List<String> data;
    private Timer timer;
    private MyTimerTask timerTask;
    private onPickerListener listener;
    private int selectedIndex;
    /**
     * Caller-supplied tag passed back in every listener callback. It is -1 when set through
     * setData(List).
     */
    private int type;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnPickListener(onPickerListener listener) {
        this.listener = listener;
    }

    /**
     * The pick listener for a screen that only wants the selected text; it replaces any other.
     */
    public void setOnSelectListener(final onSelectListener selectListener) {
        setOnPickListener(new onPickerListener() {
            @Override
            public void onInitTextComplete(String text, int type) {
            }

            @Override
            public void onSelect(String text, int type) {
                selectListener.onSelect(text);
            }

            @Override
            public void onCenterTextSizeComplete(float textSize, int type) {
            }
        });
    }

    /**
     * Because the list is rotated in place as it scrolls, selectedIndex names the centred string
     * here.
     */
    private void performSelect() {
        if (listener != null)
            listener.onSelect(data.get(selectedIndex), type);
    }

    /**
     * 设置数据 初始化位置
     */
    public void setData(List<String> datas) {
        setData(datas, -1);
    }

    /**
     * The given list is kept, not copied, and scrolling rotates it in place, so the caller sees
     * its order change. The centre starts at size / 2, for example 3 for seven items. A null list
     * keeps the old data but still updates type.
     */
    public void setData(List<String> datas, int type) {
        if (datas != null) {
            data = datas;
            selectedIndex = datas.size() / 2;
            invalidate();
        }
        this.type = type;
    }

    /**
     * 设置选中位置
     */
    public void setSelected(int selected) {
        // Not range-checked. drawData skips the centre text if the index is past the end.
        selectedIndex = selected;
        invalidate();
    }

    /**
     * 头部文字移到data尾部
     */
    private void moveHeadToTail() {
        // Needs a non-empty list, since get(0) throws otherwise.
        String head = data.get(0);
        data.remove(0);
        data.add(head);
    }

    /**
     * 底部文字移到data头部
     */
    private void moveTailToHead() {
        String tail = data.get(data.size() - 1);
        data.remove(data.size() - 1);
        data.add(0, tail);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a height of 500, itemHeight becomes 100 - 33 = 67 through integer division, and its
        // half is 33.5. The centre textSize is then 33.5 + 33.5 × 1 = 67 at zero offset.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        //nearest number of item height
        itemHeight = (viewHeight / visibleCount) - ((viewHeight / visibleCount) / 3);
        itemHalfHeight = itemHeight / 2;
        // textScale is only computed here, so the centred text keeps this size and alpha while
        // dragging, until the next size change.
        textScale = parabola(viewHeight / 4.0f, scrollOffset);
        textSize = itemHalfHeight + ((itemHeight - itemHalfHeight) * textScale);
        if (listener != null)
            listener.onCenterTextSizeComplete(textSize, type);
    }

    /**
     * 初始化
     */
    private void init() {
        timer = new Timer();
        data = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Centre alignment makes the x passed to drawText the middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null)
            timer = new Timer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A cancelled Timer can't schedule again, so it is dropped here and recreated on reattach
        // or in doUp.
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timerTask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawData(canvas);
    }

    private boolean initTextNotified = false;

    /**
     * 画数据
     */
    private void drawData(Canvas canvas) {
        // The centred row moves with scrollOffset. The baseline is shifted by half the font's top
        // plus bottom so the glyphs sit vertically centred on y.
        paint.setTextSize(textSize);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * textScale));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // Only the upper bound is checked. onInitTextComplete fires once, on the first draw that
        // shows the centre string.
        if (data.size() >= selectedIndex + 1) {
            canvas.drawText(data.get(selectedIndex), x, baseline, paint);
            if (listener != null && !initTextNotified) {
                listener.onInitTextComplete(data.get(selectedIndex), type);
                initTextNotified = true;
            }
        }
        for (int i = 1; i < (visibleCount - 1) / 2 + 1; i++) {
            // 画上
            drawOtherText(canvas, i, -1);
        }

        for (int i = 1; i < (visibleCount - 1) / 2 + 1; i++) {
            // 画下
            drawOtherText(canvas, i, 1);
        }
    }

    private void drawOtherText(Canvas canvas, int position, int direction) {
        // Slots are spaced 2.8 half heights apart (93.8 px when the half height is 33.5). Here
        // direction is -1 for up and +1 for down.
        float d = 2.8f * itemHalfHeight * position + direction * scrollOffset;
        // Alpha follows distance. With height 500 and zero offset, row 1 is 93.8 px away, so scale
        // is 1 - (93.8/125)² ≈ 0.437 and alpha is 178. Row 2, at 187.6 px, clamps to 0 and draws
        // at alpha 120. All rows share the centre textSize.
        float scale = parabola(viewHeight / 4.0f, d);
        this.paint.setTextSize(textSize);
        this.paint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        // Because d already includes direction times scrollOffset, y works out to the centre plus
        // the slot offset plus scrollOffset, so every row moves with the drag.
        float y = (float) (viewHeight / 2.0 + direction * d);
        Paint.FontMetricsInt fmi = this.paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        int index = selectedIndex + (direction * position);
        // Wraps circularly, also when the offset exceeds the list size. For example, size 5,
        // selected 4, one below gives index 0.
        if ((selectedIndex + direction * position) > data.size() - 1) {
            index = selectedIndex + direction * position - data.size();
        } else if ((selectedIndex + direction * position) < 0) {
            index = data.size() - Math.abs((selectedIndex + direction * position));
        }
        // Returning before the modulo avoids dividing by zero on an empty list.
        if (data.isEmpty())
            return;
        index = ((index % data.size()) + data.size()) % data.size();
        String text = data.get(index);
        canvas.drawText(text, (float) (viewWidth / 2.0), baseline, this.paint);
    }

    /**
     * 抛物线
     *
     * @param zero 零点坐标
     * @param x    偏移量
     * @return scale
     */
    private float parabola(float zero, float x) {
        // Gives 1 at x = 0, falls to 0 at |x| = zero, and stays clamped at 0 beyond that.
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                doDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                doMove(event);
                break;
            case MotionEvent.ACTION_UP:
                doUp(event);
                break;
        }
        // Consuming every event, including the down, keeps the move and up events of the gesture
        // coming to this view.
        return true;
    }

    private void doDown(MotionEvent event) {
        // A touch stops any running settle animation, so the finger takes over from the current
        // offset.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        lastTouchY = event.getY();
    }

    private void doMove(MotionEvent event) {
        scrollOffset += (event.getY() - lastTouchY);
        // The threshold is half a slot spacing, 46.9 px at half height 33.5. An offset of 50
        // rotates the tail to the head and becomes 50 - 93.8 = -43.8. The same string stays
        // visually in place, and selectedIndex now points at it. At most one rotation happens per
        // move event.
        if (scrollOffset > 2.8f * itemHalfHeight / 2) {
            moveTailToHead();
            // 当前偏移量 - Item高度（滚动一个Item实质）
            scrollOffset = scrollOffset - 2.8f * itemHalfHeight;

        } else if (scrollOffset < -2.8f * itemHalfHeight / 2) {
            moveHeadToTail();
            scrollOffset = scrollOffset + 2.8f * itemHalfHeight;
        }
        lastTouchY = event.getY();
        invalidate();

    }

    private void doUp(MotionEvent event) {
        // 抬起手后偏移量应该是0
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            // Any older task is cancelled first, so only one task ticks at a time.
            timerTask = new MyTimerTask(handler);
            if (timer == null)
                timer = new Timer();
            // Ticks every 10 ms on the Timer's thread. Each tick only posts to handler, so offset
            // changes happen on the handler's thread.
            timer.schedule(timerTask, 0, 10);
        }
    }

    /**
     * Created with the looper of the thread that constructs the view. Each message moves the
     * offset 4 px toward zero. For example, 30 goes to 26, 22, … 2, and the eighth tick snaps it
     * to 0, stops the task and reports the selection.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 4) {
                scrollOffset = 0;
                // Only the tick that stops an active task reports, so messages still queued after
                // the cancel find timerTask null and don't report again.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                    performSelect();
                }
            } else {
                scrollOffset = scrollOffset - scrollOffset / Math.abs(scrollOffset) * 4;
            }
            invalidate();
            return false;
        }
    });

    /**
     * Timer task that only forwards a message; the work itself runs in handler.
     */
    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * type is the value last passed to setData. onCenterTextSizeComplete comes from onSizeChanged,
     * onInitTextComplete from the first draw, and onSelect after a settle.
     */
    public interface onPickerListener {
        void onInitTextComplete(String text, int type);

        void onSelect(String text, int type);

        void onCenterTextSizeComplete(float textSize, int type);
    }
}
