/*
 * Builds one row of a personal information screen: an option name, its content text and an
 * optional trailing icon, configured from XML attributes. Each constructor stores the context,
 * reads the attributes when it receives an AttributeSet, and then calls init, which inflates the
 * row into this layout and applies those values. setName and setContent change the texts
 * afterwards.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevan.cn.R;

/**
 * 个人信息界面,选项控件
 */
public class InformationItem extends LinearLayout {
    private Context context;
    private View itemView; // 视图
    private TextView nameView; // 选项名称控件
    private TextView contentView; // 选项内容控件
    private ImageView iconView; // 图标控件
    private String optionName; // 选项名称
    private String optionContent; // 选项内容
    private int iconResId; // 图标的资源Id
    private boolean iconVisible; // 箭头是否可见
    private float defaultSize = 7; // 默认的箭头比率

    /**
     * Skips initAttr, so name and content stay null and iconVisible stays false, which hides the
     * icon.
     */
    public InformationItem(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public InformationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 获取自定义属性
        initAttr(attrs);
        init();
    }

    public InformationItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // 获取自定义属性
        initAttr(attrs);
        init();
    }

    /**
     * Reads attributes by index within the InformationItem styleable; when they are left out, the
     * icon defaults to R.drawable.right and is visible. recycle comes after the last read, since
     * it returns the array to a shared pool.
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.InformationItem);
        optionName = array.getString(0);// 选项名称
        optionContent = array.getString(1);// 选项内容
        iconResId = array.getResourceId(2, R.drawable.right);// 图标id
        iconVisible = array.getBoolean(3, true);// 控件是否可见
        array.recycle();
    }

    private void init() {
        // Passing this as root attaches the inflated row to this view and returns this, so
        // itemView is the item itself.
        itemView = View.inflate(context, R.layout.item_information_option, this);
        this.nameView = (TextView) itemView.findViewById(R.id.tv_option_name);
        this.contentView = (TextView) itemView.findViewById(R.id.tv_option_content);
        this.iconView = (ImageView) itemView.findViewById(R.id.iv_option_icon);

        // 设置选项名称和内容
        nameView.setText(optionName);
        contentView.setText(optionContent);

        // 设置图标是否可见
        if (iconVisible == true) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconResId);
            iconView.setClickable(true);// 设置可点击
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the texts stay in the same
            // place whether or not the icon is shown.
            iconView.setVisibility(View.INVISIBLE);
            iconView.setClickable(false);// 设置不可点击
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = getPaddingLeft() + getPaddingRight();
        widthSize = MeasureSpec.getSize(widthMeasureSpec) - widthSize;// 控件的宽度
        int height = getPaddingTop() + getPaddingBottom();
        height = MeasureSpec.getSize(heightMeasureSpec) - height;// 控件的高度

        setMeasuredDimension(widthSize, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * 设置选项内容
     *
     * @param content
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * 设置选项名字
     */
    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * 获取option内容控件
     *
     * @return
     */
    public TextView getContent() {
        // Returns the content TextView itself, so callers can style it or attach listeners
        // directly.
        return this.contentView;
    }


}
