/*
 * Once a URI is picked, hands it to MenuHelper.writeTranslationExport along with the context, the
 * export flag and the count text view captured at construction.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

final class UriResultCallback implements StorageHelper.UriPickedCallback {
    final Context context;
    final TextView countText;
    final boolean exportTranslation;

    UriResultCallback(Context context, boolean z, TextView textView) {
        this.context = context;
        this.exportTranslation = z;
        this.countText = textView;
    }

    @Override
    public void onUriPicked(Uri uri) {
        MenuHelper.writeTranslationExport(this.context, this.exportTranslation, uri, this.countText);
    }
}
