package com.weltevan.cn.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.OnApiDataReceivedCallback;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;

/**
 * Fragment基类。execApi sends a request with this fragment as the callback; the reply goes to
 * onResponsed, or to onResponsedError after its message is shown. Replies are delivered even
 * after the fragment has left its activity.
 */
public class BaseFragment extends Fragment implements OnApiDataReceivedCallback {

	/** Runs posted work on the UI thread. */
	protected Handler handler = new Handler(Looper.getMainLooper());

	/** The context the fragment was last attached to; kept after it is detached. */
	protected Context context;

	/** 游客（设备）用户id, without its "-". */
	protected String deviceUserId;

	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	public void execApi(ApiType api, RequestParams params) {
		Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(this);
	}

	@Override
	public void onResponse(Request req) {
		// The dialog is closed before either branch runs.
		disMissDialog();

		if (req.isSuccess()) {
			onResponsed(req);
		} else {
			req.showErrorMsg();
			onResponsedError(req);
		}
	}

	public void onResponsed(Request req) {
	}

	/**
	 * Called by a tab host (MainActivity) each time it shows this fragment as the current tab.
	 */
	public void onReplaceFragment() {
	}

	public void onResponsedError(Request req) {
	}

	public void showProgressDialog(String msg) {
		showProgressDialog(msg, true);
	}

	/**
	 * Shows msg in a progress dialog, replacing one still showing. Nothing is shown once the
	 * fragment has no activity.
	 */
	public void showProgressDialog(String msg, boolean cancelable) {
		disMissDialog();
		if (getActivity() == null) {
			return;
		}
		progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(cancelable);
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			// 窗口已失效时无法显示对话框，忽略该异常
			e.printStackTrace();
		}
	}

	/**
	 * May be called from any thread; the dialog closes itself on its own thread.
	 */
	public void disMissDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
