/*
 * Forwards a picked Uri, together with the context and dialog captured at construction, to
 * MenuHelper.onTranslationUriPicked and does nothing else itself.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;

import lib.ui.widget.DialogBuilder;

final class UriPickListener2 implements FilePickHelper.UriCallback {
    final DialogBuilder dialog;
    final Context context;

    UriPickListener2(Context context, DialogBuilder dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onUri(Uri uri) {
        MenuHelper.onTranslationUriPicked(context, uri, dialog);
    }
}
