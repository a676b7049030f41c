/*
 * Holds a merit-book response: code, header, message and dated groups, each with goods name, count
 * and target. toString on the outer class and on Header builds a debug string by reading public
 * fields through reflection.
 */
package com.weltevan.cn.beans;

import com.weltevan.cn.protocol.ResponseResult;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class MeritBookEntity extends ResponseResult {
	public String code;
	public Header header;
	public List<Datas> datas;
	public String message;

	@Override
	public String toString() {
		String s = "";
		// getFields returns public fields, inherited ones included.
		Field[] arr = getClass().getFields();
		for (Field f : getClass().getFields()) {
			try {
				// Any field whose read throws is skipped without a trace.
				s += f.getName() + "=" + f.get(this) + "\n,";
			} catch (Exception e) {
			}
		}
		// Each entry ends in "\n,", and substring drops the final comma, giving for example
		// "MeritBookEntity[code=0\n,...message=ok\n]". With no fields, s stays empty and is used
		// as is.
		return getClass().getSimpleName() + "["
				+ (arr.length == 0 ? s : s.substring(0, s.length() - 1)) + "]";
	}

	public class Header implements Serializable {

		public String customerId;

		@Override
		public String toString() {
			String s = "";
			Field[] arr = getClass().getFields();
			for (Field f : getClass().getFields()) {
				try {
					s += f.getName() + "=" + f.get(this) + "\n,";
				} catch (Exception e) {
				}
			}
			return getClass().getSimpleName()
					+ "["
					+ (arr.length == 0 ? s : s.substring(0, s.length() - 1))
					+ "]";
		}

	}

	public class Datas implements Serializable {

		public String date;
		public List<Data> data;

		public class Data implements Serializable {

			public String goodsname;
			public String goodsnum;
			public String target;

		}
	}
}
