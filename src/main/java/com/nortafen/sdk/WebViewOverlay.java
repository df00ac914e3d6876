/*
 * Shows at most one HTML overlay over the game activity. show builds a FrameLayout at the given
 * pixel position and size, puts a WebView in it and adds it to the activity's content, and hide
 * tears both down. The container and WebView are shared static fields, so a second show does
 * nothing until hide clears the container. hide also returns focus to the game's GL surface view,
 * whether or not an overlay was showing.
 */
package com.nortafen.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class WebViewOverlay {
    private static FrameLayout container = null;
    private static WebView webView;

    public static void hide(int unique) {
        if (null != container) {
            // The WebView is detached from the container before being destroyed, and the container
            // is set to null so show can build a new overlay.
            container.removeView(webView);
            ((ViewGroup) container.getParent()).removeView(container);
            webView.destroy();
            container = null;
        }

        IBase.getInstance().getmActivity().getGLSurfaceView().requestFocus();
    }

    public static void show(int positionX, int positionY, int width, int height, String url) {

        if(null !=container){
            return;
        }

        XqwUtils.dumpI("url: " + url);

        final Activity context = IBase.getInstance().getmActivity() ;

        container = new FrameLayout(context);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(width, height);
        containerLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        containerLayoutParams.leftMargin = positionX;
        containerLayoutParams.topMargin = positionY;

        webView = new WebView(context);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // The url argument is passed as data, so its text is rendered as UTF-8 HTML markup rather
        // than fetched as an address.
        webView.loadData(url,"text/html; charset=UTF-8", null);

        webView.requestFocus();
        webView.setWebViewClient(new XqwWebViewClient(context));  //启用这个WebViewClient，url跳转情况会回调到WebViewClient中

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });

        container.addView(webView);

        context.addContentView(container, containerLayoutParams);

    }
}
