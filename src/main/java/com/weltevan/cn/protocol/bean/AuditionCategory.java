/*
 * Adds no fields, so it holds only what ResponseResult itself defines.
 */
package com.weltevan.cn.protocol.bean;

import com.weltevan.cn.protocol.ResponseResult;

public class AuditionCategory extends ResponseResult {

}
