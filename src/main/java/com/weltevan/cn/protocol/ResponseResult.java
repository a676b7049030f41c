package com.weltevan.cn.protocol;

import java.io.Serializable;

/**
 * 接口返回的公共部分：状态码和提示信息。各接口的返回类继承它，并在 datas 字段里放自己的数据。
 * Status "1000" is success; a failed request carries "1003" and a message set by Request.
 */
public class ResponseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;

	private String message;

	public ResponseResult() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
