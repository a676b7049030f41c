/*
 * Shows a topic page in a WebView and, from its share icon, opens the share page with this page's
 * link, title, image and text. The arguments are read once in onViewCreated; share() fills in
 * defaults for blank text and a placeholder title and passes everything on under the keys that
 * ShareFragment reads.
 */
package com.weltevan.cn.fragment.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;

/**
 * 专题详情
 */
@ContentView(R.layout.fragment_subject)
public class SubjectFragment extends PageFragment implements View.OnClickListener {
    @ViewInject(R.id.webview)
    private WebView webView;

    @ViewInject(R.id.iv_video_share)
    private ImageView shareView;

    private String pageUrl;
    private String pageTitle;
    private String pageParams;

    private String shareImg;
    private String shareContentText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareView.setOnClickListener(this);
        setTitle("活动详情");
        // Assumes arguments are present; the pageName value is the address loaded into the WebView
        // and later shared as the target link.
        pageUrl = getArguments().getString("pageName");
        pageParams = getArguments().getString("pageParams");
        pageTitle = getArguments().getString("title");
        shareImg = getArguments().getString("shareImg");
        shareContentText = getArguments().getString("shareContent");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(pageUrl);
        // Returning false lets every link open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_share:
                // The analytics event is logged before the share page opens.
                MobclickAgent.onEvent(getAttachedActivity(), "click92");
                share();
                break;
            default:
                break;
        }
    }

    private void share() {
        // Null, empty or whitespace-only text all become the default text; for example, a value of
        // two spaces trims to empty and is replaced.
        if (shareContentText != null) {
            if (TextUtils.isEmpty(shareContentText.trim())) {
                shareContentText = "专题信息";
            }
        } else {
            shareContentText = "专题信息";
        }
        // Assumes a title argument was passed; only the exact placeholder title is replaced.
        if (pageTitle.equals("默认标题")) {
            pageTitle = "乐享直播-传统文化直播平台";
        }
        Bundle bundle = new Bundle();
        bundle.putString("shareContent", shareContentText);
        bundle.putString("shareTitle", pageTitle);
        bundle.putString("shareTargetUrl", pageUrl);
        bundle.putString("shareImage", shareImg);
        // The keys match the ones ShareFragment reads; shareImg may be null, and ShareFragment
        // then falls back to its default image.
        openPage("share", bundle, Anims.NONE);
    }
}
