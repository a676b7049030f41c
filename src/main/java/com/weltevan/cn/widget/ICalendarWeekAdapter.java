/*
 * Supplies the date whose week CalendarWeekCard lays out on each update.
 */
package com.weltevan.cn.widget;

import com.weltevan.cn.beans.mine.CustomDate;

public interface ICalendarWeekAdapter {

    CustomDate getDate();
}
