/*
 * Mirrors a response with code and message strings and a list of per-date groups, each holding
 * records with target, goodsnum and goodsname strings.
 */
package com.weltevan.cn.beans.mine;

import java.io.Serializable;
import java.util.List;

/**
 * JSON属性
 *
 */
public class JSONEntity implements Serializable {
	public String code;
	public String message;
	public List<Datas> datas;

	public class Datas implements Serializable {
		public String date;
		public List<Data> data;

		public class Data implements Serializable {
			public String target;
			public String goodsnum;
			public String goodsname;
		}
	}
}
