/*
 * Logs the WebView's page lifecycle events after passing each one to WebViewClient's default
 * handling, and keeps link navigation inside the same WebView. The Activity given to the
 * constructor is not stored.
 */
package com.nortafen.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XqwWebViewClient extends WebViewClient {

    XqwWebViewClient(Activity activity) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        XqwUtils.dumpD("onPageStarted...");
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        XqwUtils.dumpD("onPageFinished...");
    }

    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        XqwUtils.dumpD("onLoadResource...");
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        XqwUtils.dumpD("onReceivedError...");
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        XqwUtils.dumpD("onReceivedSslError...");
    }

    /**
     * Loads the new address in the same view and returns true, which tells the WebView the host
     * has handled it, so nothing else opens it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
