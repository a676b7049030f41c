/*
 * Base adapter that can issue network requests and show a progress dialog while they run. execApi
 * sends a Request with the adapter as its callback. onResponse closes any open dialog first, then
 * hands successful requests to the subclass's onResponsed, or shows the request's error and calls
 * onResponsedError, which does nothing unless overridden.
 */
package com.weltevan.cn.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.OnApiDataReceivedCallback;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.protocol.RequestParams;

public abstract class MyBaseAdapter extends BaseAdapter implements OnApiDataReceivedCallback {

	
    /**
     * At most one dialog is tracked: showProgressDialog closes a showing one before opening a new
     * one, and dismissing clears the field.
     */
    private ProgressDialog progressDialog;
    
    public void execApi(ApiType api,RequestParams params){
    	
    	Request req = new Request();
		req.setApi(api);
		req.setParams(params);
		req.executeNetworkApi(this);
    }
    
	@Override
	public void onResponse(Request req) {
		
		disMissDialog();
		
		if(req.isSuccess()){
			onResponsed(req);
		}else{
			req.showErrorMsg();
			onResponsedError(req);
		}
	}
	
	public abstract void onResponsed(Request req);
	
	public void onResponsedError(Request req){
		
	}

	public void showProgressDialog(Context context, String msg) {
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		// Back closes the dialog, but touches outside it do not.
		progressDialog.setCancelable(true);
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			// 窗口已失效时无法显示对话框，忽略该异常
			e.printStackTrace();
		}
	}
	
	public void disMissDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
