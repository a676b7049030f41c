/*
 * Builds an input row from a layout: a left icon, an EditText and an optional right area holding a
 * button and an icon, all configured from XML attributes. The constructors that receive an
 * AttributeSet read the values in initAttr before initView inflates the layout and applies them,
 * so that order must be kept. After construction, the getters hand out the inner views so callers
 * can attach listeners or change their content.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ViewInject;

/**
 * 输入框控件
 */
public class InputBox extends LinearLayout {
    private View rootView;
    private ImageView leftIcon;//界面左边的图标
    private EditText inputEdit;//输入框
    private Button rightButton;//输入框右边的button
    private ImageView rightIcon;//输入框右边的图标
    private RelativeLayout rightLayout; // 右边布局控件
    @ViewInject(R.id.iv_right_layout)
    private RelativeLayout rightIconLayout;
    private View lineView; // 分割栏
    private TypedArray styledAttrs; // 自定义属性数组
    private String inputText; // 输入框里面的字
    private String buttonText; // 按钮里面的内容
    private int rightIconRes;
    private int leftIconRes; // 左边图标的资源
    private int buttonVisibility;// button显示隐藏
    private int rightIconVisibility; // 右边图标的显示或者隐藏
    private boolean showRightLayout; // 是否显示右边布局
    private String hintText;
    private Context context; // 上下文


    /**
     * Without attributes, every int field stays 0: both icon resource ids are 0, the button and
     * the right icon end up GONE, and the right layout is hidden.
     */
    public InputBox(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public InputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttr(attrs);
        initView();
    }

    public InputBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttr(attrs);
        initView();
    }

    /**
     * Reads the InputBox styleable by index. Leaving out a visibility attribute gives -1, which
     * initView treats as INVISIBLE, unlike the 0 that the constructor without attributes leaves,
     * which means GONE.
     */
    private void initAttr(AttributeSet attrs) {
        styledAttrs = getContext().obtainStyledAttributes(attrs,
                R.styleable.InputBox);
        inputText = styledAttrs.getString(2);
        buttonText = styledAttrs.getString(1);
        rightIconRes = styledAttrs.getResourceId(0, R.drawable.right);
        leftIconRes = styledAttrs.getResourceId(5, R.drawable.icon_show_password);
        buttonVisibility = styledAttrs.getInt(3, -1);
        rightIconVisibility = styledAttrs.getInt(4, -1);
        hintText = styledAttrs.getString(6);
        showRightLayout = styledAttrs.getBoolean(7, false);
        // recycle returns the array to the shared pool, so styledAttrs must not be read after this
        // point.
        styledAttrs.recycle();
    }

    private void initView() {
        // Attaching to this returns this, so rootView is the InputBox itself and the lookups below
        // search its new children.
        rootView = View.inflate(getContext(), R.layout.inputbox_layout,
                InputBox.this);
        leftIcon = (ImageView) rootView.findViewById(R.id.iv_left);
        inputEdit = (EditText) rootView.findViewById(R.id.et_input_content);
        rightButton = (Button) rootView.findViewById(R.id.btn_right);
        rightIcon = (ImageView) rootView.findViewById(R.id.iv_right);
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.right);
        lineView = rootView.findViewById(R.id.view_line);
        rightIconLayout = (RelativeLayout) rootView.findViewById(R.id.iv_right_layout);

        leftIcon.setImageResource(leftIconRes);
        rightIcon.setImageResource(rightIconRes);
        inputEdit.setText(inputText);
        inputEdit.setHint(hintText);
        rightButton.setText(buttonText);

        // 设置按钮是否显示
        if (buttonVisibility == 0) {
            rightButton.setVisibility(View.GONE);
        } else if (1 == buttonVisibility) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }

        // 设置图片是否显示
        if (rightIconVisibility == 0) {
            rightIcon.setVisibility(View.GONE);
        } else if (1 == rightIconVisibility) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.INVISIBLE);
        }

        // 设置右边布局是否显示
        if (showRightLayout) {
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            rightLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 获取输入框控件
     *
     * @return
     */
    public EditText getInputEditText() {
        return this.inputEdit;
    }

    /**
     * 获取button控件
     *
     * @return
     */
    public Button getRightBtn() {
        return this.rightButton;
    }

    /**
     * 获取右边的ImageView控件
     *
     * @return
     */
    public ImageView getRightImageView() {
        return this.rightIcon;
    }

    /**
     * 设置右边图标
     */
    public void setRightImageSource(int resource) {
        this.rightIcon.setImageResource(resource);
    }


    public void setInputContent(String content) {
        this.inputEdit.setText(content);
    }

    /**
     * 设置输入框光标的位置
     *
     * @param index 光标的postion
     */
    public void setSelection(int index) {
        // The index must lie within the current text length; EditText.setSelection throws
        // otherwise.
        this.inputEdit.setSelection(index);
    }

    /**
     * 获取输入框的内容
     *
     * @return
     */
    public String getInputContent() {
        // Returns an empty string, not null, when nothing has been typed.
        return this.inputEdit.getText().toString();
    }

    public View getLineView() {
        return this.lineView;
    }

    /**
     * 获取右边的布局
     *
     * @return
     */
    public View getRightLayout() {
        return this.rightLayout;
    }

    /**
     * 获取右边图标的控件
     *
     * @return
     */
    public RelativeLayout getRightImageLayout() {
        // The layout that wraps the right icon, looked up by its id in initView.
        return this.rightIconLayout;
    }
}
