/*
 * Callbacks that a tab page implements to react when it is hidden or shown.
 */
package com.weltevan.cn.fragment.ui;

public interface OnTabChangedFragmentListener {
    void onTabPageHide();
    void onTabPageVisible();
}
