/*
 * Response type whose datas holds an activity page, a list of rows with id, name, merchant and
 * content, together with an int total.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.ArrayList;

public class ActiviteList extends ResponseResult {
	public Datas datas;
	public class Datas {
	    public Actlist actlist;	
		public class Actlist {
			public ArrayList<Rows> rows;
			public class Rows{
	    		public String id;
	    		public String name;
	    		public String merchant;
	    		public String content;
			}
			public int total;
		}
	    
	}
}
