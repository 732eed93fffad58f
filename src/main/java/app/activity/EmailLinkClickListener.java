/*
 * Click handler that opens a fixed web address through ExternalLinks, using the activity as the
 * launching context.
 */
package app.activity;

import android.view.View;

import app.activity.dialogs.ExternalLinks;

class EmailLinkClickListener implements View.OnClickListener {
    final AboutDetailActivity activity;
    EmailLinkClickListener(AboutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = "https://www.site.example/translation/email.html";
        // The address is a constant, so every tap opens the same page regardless of the clicked
        // view.
        ExternalLinks.openUrl(activity, url);
    }
}
