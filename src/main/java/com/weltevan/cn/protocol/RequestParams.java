package com.weltevan.cn.protocol;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数。A later put of the same key replaces the earlier value; a null value is kept for get
 * but left out of the request body.
 */
public class RequestParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	/**
	 * The int is stored as its decimal text, so get returns it as a String.
	 */
	public void put(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	public String get(String key) {
		return params.get(key);
	}

	/**
	 * The params as an application/x-www-form-urlencoded UTF-8 body, in the order first put.
	 */
	String toFormBody() {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
		return body.toString();
	}
}
