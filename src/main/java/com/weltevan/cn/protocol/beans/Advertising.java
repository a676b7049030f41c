/*
 * Plain holder for one advertisement's id, image, title and attached VideoList.
 */
package com.weltevan.cn.protocol.beans;

public class Advertising { //广告数据实体类
	public String adid;
    public String adimg;
    public String adtitle;
    public VideoList video;  // 广告视频
}
