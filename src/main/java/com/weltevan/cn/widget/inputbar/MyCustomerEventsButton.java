/*
 * Button that reports the end of each touch to a BtnSendContendListener: both ACTION_UP and
 * ACTION_CANCEL call btnSendContent, then the event goes through normal Button handling. The
 * listener must be set before any touch ends, because it is called without a null check.
 */
package com.weltevan.cn.widget.inputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 发送内容按钮处理事件
 */
public class MyCustomerEventsButton extends Button {
    /**
     * Assigned through setButtonActionListener; InputBar registers itself here.
     */
    public BtnSendContendListener buttonActionListener;

    public MyCustomerEventsButton(Context context) {
        super(context);
    }

    public MyCustomerEventsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomerEventsButton(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A cancelled gesture, such as one taken over by a scrolling parent, triggers the same
            // send as a release.
            case MotionEvent.ACTION_CANCEL: {
                buttonActionListener.btnSendContent();
                break;
            }
            case MotionEvent.ACTION_UP: {
                buttonActionListener.btnSendContent();
                break;
            }
            default:
                break;
        }
        // Passing the event on keeps the button's pressed state and click handling working.
        return super.onTouchEvent(event);
    }

    public void setButtonActionListener(BtnSendContendListener mListener) {
        this.buttonActionListener = mListener;
    }

    public interface BtnSendContendListener {
        void btnSendContent();
    }
}
