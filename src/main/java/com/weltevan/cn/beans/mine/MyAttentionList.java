/*
 * Holds the followed-masters reply: datas wraps the list of MyAttention entries in an inner Datas
 * object.
 */
package com.weltevan.cn.beans.mine;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 我关注的列表
 */
public class MyAttentionList extends ResponseResult {
	/**
	 * Non-static inner class, so each instance is tied to its enclosing MyAttentionList.
	 */
	public class Datas implements Serializable{
		private static final long serialVersionUID = 1L;
		public List<MyAttention> myattention;
		@Override
		public String toString() {
			return "Datas [myattention=" + myattention + "]";
		}
		
	}
	private static final long serialVersionUID = 1L;
	public Datas datas;
	
}
