package com.weltevan.cn.protocol;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.utils.RndLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一次接口请求。executeNetworkApi posts the params (a form, or multipart with files) to
 * RndApplication.serverUrl + api.getOpt() on a worker thread, parses the JSON reply into
 * api.getClazz() and hands this Request back on the UI thread. A transport or parse failure gives status "1003".
 */
public class Request {

	/** Status of a successful reply. */
	private static final String STATUS_SUCCESS = "1000";

	/** Status set when the request could not be sent or its reply not read. */
	private static final String STATUS_NETWORK_ERROR = "1003";

	private static final int CONNECT_TIMEOUT = 15000;

	private static final int READ_TIMEOUT = 30000;

	private static final AtomicInteger threadCount = new AtomicInteger();

	/** Requests run in parallel and may answer in any order. */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "api-" + threadCount.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	private ApiType api;

	private RequestParams params;

	private ResponseResult data;

	public Request() {
	}

	public ApiType getApi() {
		return api;
	}

	public void setApi(ApiType api) {
		this.api = api;
	}

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	/**
	 * The parsed reply, or a ResponseResult with status "1003" when the request failed; null only
	 * before the reply has arrived.
	 */
	public ResponseResult getData() {
		return data;
	}

	public boolean isSuccess() {
		return data != null && STATUS_SUCCESS.equals(data.getStatus());
	}

	/**
	 * Toasts the reply's message, if it has one.
	 */
	public void showErrorMsg() {
		String message = data != null ? data.getMessage() : null;
		RndApplication app = RndApplication.getInstance();
		if (!TextUtils.isEmpty(message) && app != null) {
			app.showToast(message);
		}
	}

	/**
	 * Returns at once; the callback gets onResponse(this) on the UI thread. May be called from
	 * any thread.
	 */
	public void executeNetworkApi(final OnApiDataReceivedCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ResponseResult result;
				try {
					result = parse(post());
				} catch (Exception e) {
					RndLog.w("Request", api + " failed: " + e);
					result = new ResponseResult();
					result.setStatus(STATUS_NETWORK_ERROR);
					result.setMessage("网络错误，请重试");
				}
				final ResponseResult reply = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						data = reply;
						if (callback != null) {
							callback.onResponse(Request.this);
						}
					}
				});
			}
		});
	}

	/**
	 * Every ApiType is a POST of the params as a UTF-8 form, or as multipart/form-data when they
	 * hold a file; returns the reply body.
	 */
	private String post() throws NetworkException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(RndApplication.serverUrl + api.getOpt()).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			byte[] body;
			if (params != null && params.hasFiles()) {
				String boundary = "----weltevan" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				body = params.toMultipartBody(boundary);
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				body = (params != null ? params.toFormBody() : "").getBytes("UTF-8");
			}
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new NetworkException(code, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new NetworkException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Parses the body into the api's reply class; an empty or unreadable body is an error.
	 */
	private ResponseResult parse(String body) throws NetworkException {
		ResponseResult result;
		try {
			result = JSON.parseObject(body, api.getClazz());
		} catch (RuntimeException e) {
			throw new NetworkException(e);
		}
		if (result == null) {
			throw new NetworkException(HttpURLConnection.HTTP_OK, "empty reply");
		}
		return result;
	}
}
