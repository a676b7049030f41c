package com.weltevan.cn.event.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义注解，通过注解取出布局ContentView
 * 
 * @Target():属性的注解，用于描述注解的使用范围，
 * 取值范围由 java.lang.annotation.ElementType 的 枚举常量 类型 来定义
 * TYPE类，FIELD属性，METHOD方法，PARAMETER参数等
 * @Retention：注解的保留位置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView
{
	// layout 下的xml文件
	int value();
}
