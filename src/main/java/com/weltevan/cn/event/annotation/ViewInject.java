package com.weltevan.cn.event.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自定义注解，写上这个注解可以获取到控件
 * 
 * @Target():属性的注解，用于描述注解的使用范围，
 * 取值范围由 java.lang.annotation.ElementType 的 枚举常量 类型 来定义
 * TYPE类，FIELD属性，METHOD方法，PARAMETER参数等
 * 
 * @Retention：注解的保留位置
 * value：控件id
 * parentId：父控件id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject
{
	int value();
	int parentId() default 0;
}
