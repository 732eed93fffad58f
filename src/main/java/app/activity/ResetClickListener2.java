package app.activity;

import android.view.View;

class ResetClickListener2 implements View.OnClickListener {
    final ImageBrowserActivity.BrowserPanel owner;
    ResetClickListener2(ImageBrowserActivity.BrowserPanel owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clears the selection first so that the refresh shows nothing selected.
        owner.browser.clearSelection();
        owner.browser.refresh();
    }
}
