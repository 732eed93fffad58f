/*
 * Link handler that opens each tapped URL through ExternalLinks, using the context captured at
 * construction.
 */
package app.application;

import android.content.Context;

import app.activity.dialogs.ExternalLinks;
import lib.ui.widget.WidgetFactory;

final class UrlOpenListener implements WidgetFactory.LinkListener {
    final Context context;

    UrlOpenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLink(String url) {
        ExternalLinks.openUrl(this.context, url);
    }
}
