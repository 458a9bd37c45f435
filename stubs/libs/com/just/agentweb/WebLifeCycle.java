/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which no registry serves.
 * Written from this app's call sites only: forwards the Activity's lifecycle to the WebView.
 */
package com.just.agentweb;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

public class WebLifeCycle {
    private final WebView webView;
    private boolean destroyed;

    WebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    public void onResume() {
        if (destroyed) return;
        webView.onResume();
    }

    public void onPause() {
        if (destroyed) return;
        webView.onPause(); // per view; pauseTimers() would stall every WebView in the process
    }

    public void onDestroy() {
        if (destroyed) return;
        destroyed = true;
        webView.stopLoading();
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }
}
