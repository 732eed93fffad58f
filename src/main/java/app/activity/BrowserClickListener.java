package app.activity;

import android.view.View;

class BrowserClickListener implements View.OnClickListener {
      final ImageBrowserActivity.BrowserPanel imageEditorActivity;

    BrowserClickListener(ImageBrowserActivity.BrowserPanel iEA) {
        imageEditorActivity = iEA;
    }

    @Override
    public void onClick(View p1) {
// Opens the panel's browser on any click.
imageEditorActivity.browser.show();
    }
}
