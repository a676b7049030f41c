/*
 * Response type whose datas wraps one LiveNotice with type, content and noticeInterval strings,
 * plus a boolean isNewRecord flag.
 */
package com.weltevan.cn.protocol.beans;

import com.weltevan.cn.protocol.ResponseResult;

public class GetNoticeContent extends ResponseResult {
	public Datas datas;
	
	public class Datas {
		public LiveNotice liveNotice;
		
		public class LiveNotice {
			public boolean isNewRecord;
			public String id;
			public String createDate;
			public String updateDate;
			public String type;
			public String content;
			public String noticeInterval;
		}
		
	}
	
}
