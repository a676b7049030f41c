package com.weltevan.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off toggle of the settings and reminder rows; a tap flips it and tells the
 * CompoundButton.OnCheckedChangeListener.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Slides the thumb to the given state and tells the listener, as a tap does.
     */
    public void slideToChecked(boolean checked) {
        setChecked(checked);
    }
}
