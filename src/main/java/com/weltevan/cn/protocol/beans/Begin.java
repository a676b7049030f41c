/*
 * Response type bundling startup payloads in datas: user, calendar, advertising, goods, classify
 * and wisdom lists, a version check and two strings.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class Begin extends ResponseResult{
	public Datas datas;
    
    public class Datas{
        public User user;
        public List<CalendarResponse> calendar;   
        public List<Advertising>advertising;   
        public List<Goods>goods;
        public List<Classify>classify;		// 分类数据
        public List<Wisdom>wisdom;
        public Versioncheck versioncheck;
        public String convert;
        public String basepath;
        
        /**
         * Versioncheck is a non-static class nested in Datas, so an instance can only be made
         * through a Datas instance.
         */
        public class Versioncheck implements Serializable{
			public String isnew;
			public String getversionurl;
		}
        
    }
}
