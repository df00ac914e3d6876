/*
 * A plain Android WebView, whose inherited loadUrl satisfies IMidWebView.
 */
package com.tellelix.mwv;

import android.content.Context;
import android.webkit.WebView;

public class MidWebView extends WebView implements IMidWebView {
    public MidWebView(Context context) {
        super(context);
    }
}
