/*
 * Steps the capture tool's web view back in its history when clicked.
 */
package app.activity;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
    final ToolWebCaptureActivity.WebToolbar holder;

    WebBackClickListener(ToolWebCaptureActivity.WebToolbar holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The click is ignored while the toolbar holds no web view.
        if (this.holder.webView != null) {
            this.holder.webView.goBack();
        }
    }
}
