package com.weltevan.cn.protocol;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数。A later put of the same key replaces the earlier value; a null value is kept for get
 * but left out of the request body. Params with a file (putFile) are sent as multipart/form-data.
 */
public class RequestParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	/** Local files to upload, by form field name. */
	private final LinkedHashMap<String, String> files = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	/**
	 * The older screens pass their context; the params need none.
	 */
	public RequestParams(Context context) {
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

	/**
	 * Uploads the local file at path as the form field key.
	 */
	public void putFile(String key, String path) {
		files.put(key, path);
	}

	public String get(String key) {
		return params.get(key);
	}

	boolean hasFiles() {
		return !files.isEmpty();
	}

	/**
	 * The params, then the files, as a multipart/form-data body with the given boundary. A file
	 * that cannot be read throws.
	 */
	byte[] toMultipartBody(String boundary) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		byte[] buffer = new byte[4096];
		for (Map.Entry<String, String> entry : files.entrySet()) {
			File file = new File(entry.getValue());
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return body.toByteArray();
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
