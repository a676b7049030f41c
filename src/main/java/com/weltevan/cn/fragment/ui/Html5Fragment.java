/*
 * Shows a web page in a WebView with JavaScript enabled, using the URL and title taken from the
 * fragment's arguments. When the arguments set "share", a share icon appears in the title bar.
 * Tapping it opens the "share" page with the stored title, URL, image and content.
 */
package com.weltevan.cn.fragment.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.Anims;
import com.weltevan.cn.fragment.manager.PageFragment;

@ContentView(R.layout.html5_fragment)
public class Html5Fragment extends PageFragment {
    public static String urlKey = "html5_url";
    public static String titleKey = "title";
    @ViewInject(R.id.wb_html5)
    private WebView webView;

    String url;
    String title;
    String imageUrl;
    String content;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // The share icon appears only when the arguments hold "share" set to true; a missing key
        // counts as false.
        if(bundle != null && bundle.getBoolean("share", false)) {
            setRightImageResource(R.drawable.share);
        }
        if (bundle != null) {
            url = bundle.getString(urlKey);
            title = bundle.getString(titleKey);
            imageUrl = bundle.getString("img");
            content = bundle.getString("content");
        }
        setTitle(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onClickRightLayout(View view) {
        Bundle bundle = new Bundle();
        // An empty or absent content string is replaced by a fixed default text, so the share page
        // always gets a shareContent entry.
        if(!TextUtils.isEmpty(content)) {
            bundle.putString("shareContent", content);
        }else{
            bundle.putString("shareContent", "星河开播");
        }
        bundle.putString("shareTitle", title);
        bundle.putString("shareTargetUrl", url);

        // shareImage is put only when an image URL was given; shareTitle and shareTargetUrl are
        // put even when null.
        if(!TextUtils.isEmpty(imageUrl)) {
            bundle.putString("shareImage", imageUrl);
        }
        openPage("share", bundle, Anims.NONE);
    }
}
