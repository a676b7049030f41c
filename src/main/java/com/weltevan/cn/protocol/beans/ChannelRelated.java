/*
 * Response type whose datas holds a list of Related items and an int count.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

/**
 * 相关推荐
 *
 */
public class ChannelRelated extends ResponseResult{
  public Data datas;
  /**
   * Data is non-static while Related is static, so only Related can be created without an outer
   * ChannelRelated.
   */
  public class Data {
	  public ArrayList<Related> lists;
	  public int count;
  }
  public static class Related {
	  public String id;  //声频id
	  public String masterId; //大师id
	  public String title; //名称
	  public String img; //配图
	  public String content;
	  public String detailId;
      public String squareImg;
      public boolean isNewRecord;
	  
  }
}
