/*
 * Minimal web view interface returned by MidApiManager.createWebView.
 */
package com.tellelix.mwv;

public interface IMidWebView {
    void loadUrl(String url);
}
