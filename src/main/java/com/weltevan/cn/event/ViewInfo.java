/*
 * A value key pairing a view id with its parent id. equals and hashCode both use both fields, so
 * equal instances hash alike.
 */
package com.weltevan.cn.event;

public class ViewInfo {
    public int parentId;
    public Object viewId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ViewInfo)) {
            return false;
        }

        ViewInfo that = (ViewInfo) o;

        if (parentId != that.parentId) {
            return false;
        }
        if (viewId == null) {
            return that.viewId == null;
        }
        return viewId.equals(that.viewId);
    }

    @Override
    public int hashCode() {
        // For viewId Integer 5 and parentId 2 this gives 31 * 5 + 2 = 157.
        int result = viewId != null ? viewId.hashCode() : 0;
        result = 31 * result + parentId;
        return result;
    }
}
