package app.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page load progress as a bar in the URL field.
 */
class ProgressWebChromeClient extends WebChromeClient {
    final ToolWebCaptureActivity activity;

    ProgressWebChromeClient(ToolWebCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.urlEdit.setProgressPercent(progress);
    }
}
