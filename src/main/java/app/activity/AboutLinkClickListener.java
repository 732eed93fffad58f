/*
 * Click handler that opens the web address stored as a String tag on the clicked view, using the
 * context given at construction.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.activity.dialogs.ExternalLinks;

class AboutLinkClickListener implements View.OnClickListener {
    final AboutDetailActivity.TranslatorListAdapter adapter;
    final Context context;

    AboutLinkClickListener(AboutDetailActivity.TranslatorListAdapter translatorListAdapter, Context context) {
        this.adapter = translatorListAdapter;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Views whose tag is null or not a String are ignored, so only tagged link views open
        // anything.
        if (tag instanceof String) {
            ExternalLinks.openUrl(this.context, (String) tag);
        }
    }
}
