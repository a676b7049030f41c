/*
 * Marks a method as the handler for every view id it lists, for one listener type. It is kept at
 * runtime so reflection can read it.
 */
package com.weltevan.cn.event.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义注解，写在方法上，把方法绑定为控件的事件监听
 * 
 * value：控件id，可以是多个
 * type：监听接口，默认是点击事件 View.OnClickListener；
 * 方法的参数要和监听接口的方法一致，例如 OnClickListener 是 (View v)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Event
{
	int[] value();
	Class<?> type() default View.OnClickListener.class;
}
