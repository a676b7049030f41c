/*
 * A TextView that paints an outlined copy of its text behind its normal fill. A private inner
 * TextView with a stroke-style paint is kept in step by hand: its text is copied at measure time,
 * and it gets the same layout params, measure specs and bounds. onDraw draws that copy first and
 * then the normal text over it.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltevan.cn.R;

public class StrokeTextView extends TextView{

    /**
     * Never added to the view tree, so this class drives its measure, layout and draw by hand.
     */
    private TextView strokeTextView = null;

    public StrokeTextView(Context context){
        super(context);
        strokeTextView = new TextView(context);
        init();
    }
    public StrokeTextView(Context context, AttributeSet attrs){
        super(context,attrs);
        strokeTextView = new TextView(context,attrs);
        init();
    }
    public StrokeTextView(Context context,AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        strokeTextView = new TextView(context,attrs,defStyle);
        init();
    }

    public void init() {
        TextPaint tp1 = strokeTextView.getPaint();
        // Outline width in pixels.
        tp1.setStrokeWidth(4); //设置空心字体的宽度
        tp1.setStyle(Paint.Style.STROKE); //设置画笔样式线性的，原始的是FILL，只有在原始为FILL的时候为出现这个效果
        strokeTextView.setTextColor(getResources().getColor(R.color.white)); //设置下与之前不同就可以了
        // Gravity is copied once here; later gravity changes on this view are not mirrored.
        strokeTextView.setGravity(getGravity());
    }
    //与原始的textview的方法要保持一致
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = strokeTextView.getText();
        // Copies the text whenever it differs, so the outline follows setText at the next measure.
        if (tt == null || !tt.equals(this.getText())) {
            strokeTextView.setText(this.getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Laid out with the same bounds this view was given, so the outline lines up with the
        // fill.
        strokeTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke first, then the normal fill on top, so only the outline's outer edge stays
        // visible.
        strokeTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
