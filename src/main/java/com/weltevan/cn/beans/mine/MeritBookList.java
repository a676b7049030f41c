/*
 * Top of the merit-book reply: datas is the list of date groups, each a MeritBookAll with that
 * day's entries.
 */
package com.weltevan.cn.beans.mine;

import com.weltevan.cn.protocol.ResponseResult;

import java.util.List;

/**功德薄bean类
 */
public class MeritBookList extends ResponseResult{

	private static final long serialVersionUID = 1L;

	public List<MeritBookAll> datas;

	@Override
	public String toString() {
		return "MeritBookList [datas=" + datas + "]";
	}

	
	
}
