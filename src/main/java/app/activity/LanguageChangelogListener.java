/*
 * Click listener that opens the language changelog page through ExternalLinks, using the context
 * captured at construction.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.activity.dialogs.ExternalLinks;

final class LanguageChangelogListener implements View.OnClickListener {
    final Context context;

    LanguageChangelogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        ExternalLinks.openUrl(context, "https://www.vendor.example/photoeditor/changelog/lang.html");
    }
}
