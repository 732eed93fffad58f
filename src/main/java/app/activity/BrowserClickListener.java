package app.activity;

import android.view.View;

class BrowserClickListener implements View.OnClickListener {
      final ImageBrowserActivity.TitleBar imageEditorActivity;

    BrowserClickListener(ImageBrowserActivity.TitleBar iEA) {
        imageEditorActivity = iEA;
    }

    @Override
    public void onClick(View p1) {
// Opens the browser's sort menu on any click.
imageEditorActivity.browser.showSortMenu();
    }
}
