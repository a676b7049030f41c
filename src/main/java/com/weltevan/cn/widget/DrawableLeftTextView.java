/*
 * Horizontal row that inflates an icon and a text into itself from a layout resource. It fills
 * them from the DrawableLeftTextView styleable, where attribute 0 is the icon resource and
 * attribute 1 is the text.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevan.cn.R;

public class DrawableLeftTextView extends LinearLayout{

    private ImageView iconView;
    private TextView textView;

    private int iconResId;
    private String text;

    public DrawableLeftTextView(Context context) {
        this(context, null);
    }

    /**
     * initAttrs must run before initView, because initView reads iconResId and text.
     */
    public DrawableLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttrs(context, attrs);

        initView(context);
    }

    public DrawableLeftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.wiget_mytextview, this);

        iconView = (ImageView) findViewById(R.id.iv_right);
        textView = (TextView) findViewById(R.id.tv_text);
        iconView.setImageResource(iconResId);

        if (!TextUtils.isEmpty(text)){
            textView.setText(text);
        }
    }

    private void initAttrs(Context context, AttributeSet attrs){
        // A missing icon attribute falls back to R.drawable.player_small. A missing text gives
        // null, so initView keeps the layout's own text.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DrawableLeftTextView);
        iconResId = attributes.getResourceId(0, R.drawable.player_small);
        text = attributes.getString(1);

        attributes.recycle();
    }

    /**
     * Takes a color resource id and resolves it through getResources; it does not take a color
     * value.
     */
    public void setTextColor(int color){
        textView.setTextColor(getResources().getColor(color));
    }

    public void setImageSource(int res){
        iconView.setImageResource(res);
    }

}
