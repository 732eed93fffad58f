/*
 * Click listener that moves the toolbar's web view forward one history page.
 */
package app.activity;

import android.view.View;

class ForwardClickListener3 implements View.OnClickListener {

    final ToolWebCaptureActivity.WebToolbar owner;

    ForwardClickListener3(ToolWebCaptureActivity.WebToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A click before a web view exists does nothing.
        if (owner.webView != null) {
            owner.webView.goForward();
        }
    }
}
