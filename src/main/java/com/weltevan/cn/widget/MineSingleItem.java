/*
 * A single settings-style row inflated from a fixed layout, with a left icon, a title, a right
 * text and a right icon. The title and both icons come from XML attributes, with default drawables
 * for the icons. Only the right text can be changed after construction.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevan.cn.R;

/**
 * 【我的】页面单个Item的自定义View
 */
public class MineSingleItem extends LinearLayout {
    private Context context;
    private ImageView leftIcon, rightIcon;
    private TextView titleView, rightContentView;
    private String titleText;
    private int leftIconResId, rightIconResId;

    public MineSingleItem(Context context) {
        super(context);
        this.context = context;
        // Without attributes, titleText stays null and both icon ids stay 0 when initView applies
        // them.
        initView();
    }

    public MineSingleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initAttrs must run before initView, because initView applies the fields that initAttrs
        // sets.
        initAttrs(attrs);
        initView();
    }

    public MineSingleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(attrs);
        initView();
    }

    private void initView() {
        inflate(context, R.layout.itme_mine_single, this);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightContentView = (TextView) findViewById(R.id.tv_right_content);
        leftIcon.setImageResource(leftIconResId);
        rightIcon.setImageResource(rightIconResId);
        titleView.setText(titleText);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MineSingleItme);
        // These are positional indexes into R.styleable.MineSingleItme: 1 is the title, 0 the left
        // icon and 2 the right icon. Each icon falls back to its default drawable when unset.
        titleText = typedArray.getString(1);
        leftIconResId = typedArray.getResourceId(
                0, R.drawable.mine_download);
        rightIconResId = typedArray.getResourceId(
                2, R.drawable.right);
        // The TypedArray is recycled once its values have been copied into fields.
        typedArray.recycle();
    }

    public void setRightContent(String content) {
        // A null argument leaves the current text unchanged.
        if (content != null)
            rightContentView.setText(content);
    }
}
