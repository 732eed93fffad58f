/*
 * Click listener that opens the FAQ page under the fixed key "custom-font" through ExternalLinks,
 * using the owning activity.
 */
package app.activity;

import android.view.View;
import app.activity.dialogs.ExternalLinks;

final class CustomFontClickListener implements View.OnClickListener {

    final BaseActivity owner;

    CustomFontClickListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ExternalLinks.openFaqPage(owner, "custom-font");
    }
}
