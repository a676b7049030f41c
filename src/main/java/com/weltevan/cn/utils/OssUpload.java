package com.weltevan.cn.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.weltevan.cn.RndApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Uploads local pictures to object storage (Aliyun OSS) behind the app's server and reports
 * their public urls. The server at RndApplication.serverUrl is the endpoint; it hands out
 * short-lived upload credentials at TOKEN_PATH and keeps the pictures in BUCKET_NAME.
 */
public class OssUpload {

	/**
	 * Bucket the app's pictures go to.
	 */
	private static final String BUCKET_NAME = "weltevan";

	/**
	 * Path on the server that answers STS credentials as JSON (StatusCode, AccessKeyId,
	 * AccessKeySecret, SecurityToken, Expiration).
	 */
	private static final String TOKEN_PATH = "/app/oss/token";

	private static final int TIMEOUT_MS = 15 * 1000;

	private Context context;
	private List<String> paths;
	private OssUtilInnerListener listener;
	private OSS oss;
	/**
	 * Urls of the files uploaded so far, in the order of paths.
	 */
	private List<String> ossFilePaths = new ArrayList<String>();
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public OssUpload(Context context, List<String> paths, OssUtilInnerListener listener) {
		this.context = context.getApplicationContext();
		this.paths = paths;
		this.listener = listener;
	}

	/**
	 * Uploads the files one after the other. When all are up, success gets their urls in the
	 * order of the paths; the first failure stops the upload and goes to fail. Every callback
	 * runs on the main thread.
	 */
	public void uploadOSS() {
		ossFilePaths.clear();
		String endpoint = RndApplication.serverUrl;
		if (TextUtils.isEmpty(endpoint)) {
			postFail(null, new ClientException("no server to upload to"), null);
			return;
		}
		if (paths == null || paths.isEmpty()) {
			postSuccess(null, null);
			return;
		}
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(TIMEOUT_MS);
		conf.setSocketTimeout(TIMEOUT_MS);
		conf.setMaxErrorRetry(1);
		// the bucket goes in the path, as the app's server is no OSS host name
		conf.setPathStyleAccessEnable(true);
		oss = new OSSClient(context, endpoint, new OSSAuthCredentialsProvider(endpoint + TOKEN_PATH), conf);
		upload(0);
	}

	private void upload(final int index) {
		PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKey(paths.get(index)), paths.get(index));
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.progress(request, currentSize, totalSize);
					}
				});
			}
		});
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				ossFilePaths.add(oss.presignPublicObjectURL(BUCKET_NAME, request.getObjectKey()));
				if (index + 1 < paths.size()) {
					upload(index + 1);
				} else {
					postSuccess(request, result);
				}
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				postFail(request, clientException, serviceException);
			}
		});
	}

	/**
	 * Object name for a file: the day, a random id and the file's extension, e.g.
	 * "app/20160520/3f2a9c...e1.jpg".
	 */
	private static String objectKey(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		String extension = dot >= 0 ? name.substring(dot).toLowerCase(Locale.US) : "";
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		return "app/" + day + "/" + UUID.randomUUID().toString().replace("-", "") + extension;
	}

	private void postSuccess(final PutObjectRequest request, final PutObjectResult result) {
		final List<String> urls = new ArrayList<String>(ossFilePaths);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.success(request, result, urls);
			}
		});
	}

	private void postFail(final PutObjectRequest request, final ClientException clientException,
			final ServiceException serviceException) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.fail(request, clientException, serviceException);
			}
		});
	}

	/**
	 * Hears how an upload goes, on the main thread.
	 */
	public interface OssUtilInnerListener {
		/**
		 * All files are up; ossFilePaths holds their urls in the order of the paths, request and
		 * result are those of the last file.
		 */
		void success(PutObjectRequest request, PutObjectResult result, List<String> ossFilePaths);

		/**
		 * Bytes of the current file sent so far, of totalSize.
		 */
		void progress(PutObjectRequest request, long currentSize, long totalSize);

		/**
		 * The upload stopped: clientException for a local or network fault, serviceException for
		 * an error answered by the storage; either may be null.
		 */
		void fail(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
	}
}
