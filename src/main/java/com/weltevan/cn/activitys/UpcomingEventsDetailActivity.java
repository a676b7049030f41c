/*
 * Shows one event's detail page in a WebView and offers a share popup from the title bar.
 * OnActCreate reads the article id, title and image from the extras, and initView then loads a
 * bundled HTML page with the id as a query parameter, or a fixed web address when there is no id.
 * Tapping the share icon builds a server URL for the article and shows PopupWindowUtils anchored
 * on the container layout.
 */
package com.weltevan.cn.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.weltevan.cn.BaseActivity;
import com.weltevan.cn.R;
import com.weltevan.cn.protocol.ApiType;
import com.weltevan.cn.protocol.Request;
import com.weltevan.cn.utils.PopupWindowUtils;

public class UpcomingEventsDetailActivity extends BaseActivity {

	private Context context;
	private WebView webView;
	private LinearLayout container;
	/**
	 * Starts empty so that, with no extras, initView takes the fallback address.
	 */
	private String articleId = ""; 
	private String defaultUrl = "http://www.chinanews.com/cul/2014/11-24/6808044.shtml";
	String title;
	String shareTitle;
	String imageUrl;

	@Override
	public int getLayout() {
		return R.layout.activity_upcoming_events_detail;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		context = this;
		setTitle("活动详情页");
		// 分享//
		setRightImage(R.drawable.share);
		showRightImage();
		// 获取从上个页面传来的数据//
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			articleId = bundle.getString("articleid");
			title = bundle.getString("title");
			shareTitle = bundle.getString("title");//	没有分享文本	
			// A missing "image" extra is joined as the text "null", because Java string
			// concatenation turns null into "null".
			imageUrl = ApiType.URL_SERVER + bundle.getString("image");
		}
		initView();
	}

	// /////////////////////////binding view///////////////////////////////////
	private void initView() {
		webView = (WebView) findViewById(R.id.webView_upcoming_event_detail);
		container = (LinearLayout) findViewById(R.id.ll_upcoming_event_detail);
		webView.setWebChromeClient(new WebChromeClient());
		// With a WebViewClient set, links open inside this WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
        // 设置可以支持javascript脚本  
        webView.getSettings().setJavaScriptEnabled(true);
		// isEmpty covers both null and "", since getString returns null for a missing key.
		if(!TextUtils.isEmpty(articleId)) {
			webView.loadUrl("file:///android_asset/activeDetails/html/activeDetails.html?articleid="+articleId);
		}else {
			webView.loadUrl("http://www.baidu.com");
		}
	}

	// /////////////////////////////逻辑操作/////////////////////////////////////
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_img:
			// The share link uses articleId as it stands, so with no id it ends in
			// "/show/article/".
			String shareTargetUrl = ApiType.URL_SERVER_PROJECT +"/show/article/"+articleId;
			PopupWindowUtils sharePopWindow = new PopupWindowUtils(this, title,shareTitle,shareTargetUrl
					,imageUrl);
			sharePopWindow.showPopupWindow(container);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		
	}
}
