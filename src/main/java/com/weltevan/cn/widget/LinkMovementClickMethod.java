package com.weltevan.cn.widget;

import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;

/**
 * Link movement for comment and chat text; getInstance gives the platform's LinkMovementMethod.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    /**
     * Clickable span the chat room declares for links in its text.
     */
    public static abstract class ClickableTouchSpan extends ClickableSpan {
    }
}
