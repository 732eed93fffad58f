/*
 * Cancel listener for a dialog hosting a WebView in the GIF tool. On cancel it detaches the
 * WebView from its parent and then destroys it, because a WebView should leave the view hierarchy
 * before being destroyed.
 */
package app.activity;

import android.webkit.WebView;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class WebViewDestroyListener implements DialogBuilder.CancelListener {
    final ToolGifActivity activity;
    final WebView webView;

    WebViewDestroyListener(ToolGifActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        WidgetFactory.removeFromParent(this.webView);
        this.webView.destroy();
    }
}
