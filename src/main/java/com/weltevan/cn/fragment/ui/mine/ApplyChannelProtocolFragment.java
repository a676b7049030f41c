/*
 * Shows the terms page for becoming a channel owner: a WebView with JavaScript enabled loads
 * "/apply/master" on the application's server URL. The apply button then opens the "apply/channel"
 * page, where the form itself is filled in.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltevan.cn.R;
import com.weltevan.cn.RndApplication;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;

@ContentView(R.layout.fragment_apply_cprotocol)
public class ApplyChannelProtocolFragment extends PageFragment {

	@ViewInject(R.id.webview)
	private WebView webView;


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle("成为频道主");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(RndApplication.serverUrl+"/apply/master");

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load every clicked link itself instead of
				// handing it to another app.
				return false;
			}
		});
	}

	/*************************************
	 * 点击事件
	 **************************************/
	// 申请
	@Event(R.id.apply_btn)
	private void onClickApply(View view){
		openPage("apply/channel", null);
	}
}
