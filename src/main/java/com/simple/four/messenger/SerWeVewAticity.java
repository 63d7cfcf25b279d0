/*
 * Shows one web page inside the app rather than in a browser; the caller must pass its address as
 * a string extra.
 */
package com.simple.four.messenger;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.simple.four.messenger.base.BaseActivity;

/**
 * Web page of a social site; the URL comes in the "name" extra, and links open in the same view.
 */
public class SerWeVewAticity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findTypedView(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("name"));
    }
}
