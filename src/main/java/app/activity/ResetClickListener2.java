/*
 * A click leaves the browser's selection mode, passing true, and then refreshes the browser.
 */
package app.activity;

import android.view.View;

class ResetClickListener2 implements View.OnClickListener {
    final ImageBrowserActivity.TitleBar owner;
    ResetClickListener2(ImageBrowserActivity.TitleBar owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.browser.clearSelectionMode(true);
        owner.browser.refresh();
    }
}
