/*
 * Shows the user agreement in a WebView with JavaScript and zoom enabled. OnActCreate reads the
 * HTML bundled as a classpath resource into bytes and loads that text with a file base URL. If
 * reading fails with an IOException, it loads the asset by URL instead and returns early. The
 * title comes from the title_name extra, which the starting activity must supply.
 */
package com.weltevan.cn.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.protocol.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@ContentView(R.layout.activity_about_weltevan_h5)
public class AboutWeH5Activity extends BaseActivity {

	private WebView webView;
	private WebSettings webSettings;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		String title_name = (String) getIntent().getExtras().get("title_name");
		setTitle(title_name);
		webView = (WebView) findViewById(R.id.about_wv);
		webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setSupportZoom(true);
		webView.setHapticFeedbackEnabled(false);
		// The agreement HTML is read from the classpath. Its text is passed to the WebView
		// below; if it cannot be read, the asset URL is loaded instead.
		InputStream htmlStream = this.getClass().getResourceAsStream(
				"/assets/aboutxiaozai/userAgreement.html");
		// On success path holds the page's HTML text itself; only the fallback puts the asset URL
		// in it.
		String path = "";
		try {
			path = new String(InputStreamToByte(htmlStream));

		} catch (IOException e) {
			e.printStackTrace();
			path = "file:///android_asset/aboutxiaozai/userAgreement.html";
			webView.loadUrl(path);
			return;
		} finally {
			if (htmlStream != null) {
				try {
					htmlStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		webView.loadDataWithBaseURL("file:///sdcard/",
				path, "text/html", "utf-8", "");

	}

	/**
	 * Copies the stream one byte at a time until read returns -1; closing the stream is left to
	 * the caller.
	 */
	private byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte bytes[] = bytestream.toByteArray();
		bytestream.close();
		return bytes;
	}

	@Override
	public void OnViewClick(View v) {
	}

	@Override
	public void onResponsed(Request req) {
	}
}
