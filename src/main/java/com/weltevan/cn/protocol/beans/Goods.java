/*
 * One purchasable item with string id, sort, type, name and price, per-density Android image
 * fields, per-scale iOS image fields, and a generic imgUrl.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;

public class Goods extends ResponseResult implements Serializable{
    public String id;
    public String sort;
	public String type;
	public String name;
	public String price;
	public String imgandroidhdpi;
	public String imgandroidmdpi;
	public String imgandroidxxhdpi;
	public String imgandroidxhdpi;
	public String imgiosthreex;
	public String imgiostwox;	
    public String imgUrl;	
}
