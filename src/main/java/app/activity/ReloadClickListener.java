/*
 * Reloads the toolbar host's web view on click, doing nothing while the host has no web view.
 */
package app.activity;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final ToolWebCaptureActivity.WebToolbar host;
    ReloadClickListener(ToolWebCaptureActivity.WebToolbar host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (this.host.webView != null) {
            this.host.webView.reload();
        }
    }
}
