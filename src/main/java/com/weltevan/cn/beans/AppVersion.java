/*
 * Holds an app version-check reply: the inherited ResponseResult fields plus one Datas record
 * whose flags and ids all arrive as strings.
 */
package com.weltevan.cn.beans;

import com.weltevan.cn.protocol.ResponseResult;

/**
 * @description	便版本更新检查的bean
 */
public class AppVersion extends ResponseResult{
	
	public class Datas{
		public String isCurrentVersion;
		public String fileName;
		public String fileNo;
		public String id;
		public String fileUrl;
		public String isForceUpdate;
		public String isNewRecord;
	}
	public Datas datas;
}
