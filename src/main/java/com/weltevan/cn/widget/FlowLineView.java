/*
 * Vertical LinearLayout that wraps the children passed to addView(View) into horizontal rows of
 * lineNum items each. Every item gets the screen width divided by lineNum as its width and a
 * height of 50 dp. The row size comes from attribute 0 of the FlowLineView styleable or from
 * setLineNum.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.weltevan.cn.R;
import com.weltevan.cn.utils.DensityUtil;

/**
 * 一行一行排列的View
 */
public class FlowLineView extends LinearLayout {

    private Context context;

    //每行显示的个数
    private int lineNum = 0;
    //单个item的宽度
    private int itemWidth;

    /**
     * Counts the children passed to addView, not the rows this layout holds directly.
     */
    private int childCount;
    private LinearLayout currentRow;

    public FlowLineView(Context context) {
        this(context, null);
    }

    public FlowLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setOrientation(VERTICAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLineView);
        // Without a positive attribute, setLineNum must run before children are added, because
        // addView and getLineCount divide by lineNum.
        lineNum = typedArray.getInt(0, 0);
        typedArray.recycle();

        int screenWidth = DensityUtil.getScreenWidth(this.context);
        itemWidth = lineNum > 0 ? screenWidth / lineNum : 0;
    }

    /**
     * 设置每行显示多少个
     */
    public void setLineNum(int lineNum){
        this.lineNum = lineNum;
        int screenWidth = DensityUtil.getScreenWidth(this.context);
        // Uses integer division, so a width of 1080 with 4 per row gives 270 px; a lineNum of 0
        // throws ArithmeticException.
        itemWidth = screenWidth / lineNum;
    }

    /**
     * 返回行数
     */
    public int getLineCount(){
        // Rounds up: 7 children with 3 per row give 7/3 = 2, plus 1 for the remainder, so 3 rows.
        if (childCount % lineNum == 0) return childCount / lineNum;
        else return (childCount / lineNum + 1);
    }

    @Override
    public void addView(View child) {
        childCount++;
        // childCount has already been incremented, so with 3 per row the 1st, 4th and 7th child
        // each start a new row.
        if ((childCount - 1) % lineNum == 0){
            //新起一行
            currentRow = new LinearLayout(context);
            currentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            currentRow.setOrientation(HORIZONTAL);
            super.addView(currentRow);
        }

        child.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, DensityUtil.dip2px(context, 50)));
        currentRow.addView(child);
    }
}
