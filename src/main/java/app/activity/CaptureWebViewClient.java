/*
 * Keeps the web capture activity in step with its WebView. It tracks the current scale, refreshes
 * the toolbar after history changes, and sets the URL field text and progress when a page starts
 * and finishes.
 */
package app.activity;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CaptureWebViewClient extends WebViewClient {
    final ToolWebCaptureActivity activity;

    CaptureWebViewClient(ToolWebCaptureActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScaleChanged(WebView webView, float f, float f2) {
        super.onScaleChanged(webView, f, f2);
        // The third argument is the new scale, and it is kept on the activity for its other code
        // to read.
        this.activity.webScale = f2;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        super.doUpdateVisitedHistory(webView, str, z);
        this.activity.toolbar.refresh();
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        this.activity.urlEdit.setProgressPercent(0);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        this.activity.urlEdit.setText(str);
        this.activity.urlEdit.setProgressPercent(0);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Returning false from both overloads lets the WebView load every link itself instead of
        // handing it to another app.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        return false;
    }
}
