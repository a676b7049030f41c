/*
 * Shows the user registration agreement in a WebView. The html is read as a classpath resource
 * into a string and loaded as data. If reading throws IOException, the asset file URL is loaded
 * instead. A click on the title bar's right layout pops back.
 */
package com.weltevan.cn.fragment.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.Event;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用户注册协议
 */
@ContentView(R.layout.fragment_protool)
public class ProtoolFragment extends PageFragment {

    @ViewInject(R.id.about_wv)
    private WebView webView;
    private WebSettings webSettings;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("用户注册协议");
        loadHtml();
    }


    @Event(R.id.titlebar_right_layout)
    private void back(View view){
        popToBack();
    }

    /**
     * 加载本地的html文件
     */
    private void loadHtml() {

        webSettings = webView.getSettings();
        // The settings are applied before any content is loaded, so the page gets JavaScript and
        // zoom from the start.
        webSettings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
        webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);// 支持缩放
        webView.setHapticFeedbackEnabled(false);

        // This is read as a classpath resource. The html text, not the file URL, is what ends up
        // in path; if it cannot be read, the file URL is loaded instead.
        InputStream htmlStream = this.getClass().getResourceAsStream("/assets/aboutxiaozai/userAgreement.html");
        String path = "file:///android_asset/aboutxiaozai/userAgreement.html";
        try {
            // new String(byte[]) decodes with the platform default charset, even though utf-8 is
            // declared when loading.
            path = new String(InputStreamToByte(htmlStream));
        } catch (IOException e1) {
            e1.printStackTrace();
            webView.loadUrl(path);
            return;
        } finally {
            if (htmlStream != null) {
                try {
                    htmlStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        webView.loadDataWithBaseURL("file:///sdcard/", path, "text/html","utf-8", "");//载入html源码，通过url转载
    }

    private byte[] InputStreamToByte(InputStream is) throws IOException {

        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;

        // Reads one byte at a time until read() returns -1 at end of stream. Closing the input is
        // left to the caller.
        while ((ch = is.read()) != -1) {

            bytestream.write(ch);
        }

        byte bytes[] = bytestream.toByteArray();
        bytestream.close();
        return bytes;
    }

}
