/*
 * Adapts a LayerFileHelper.OnUriPicked to the StorageHelper.UriPickedCallback interface by passing
 * the picked Uri straight through.
 */
package app.activity;

import android.net.Uri;

final class UriCallbackAdapter implements StorageHelper.UriPickedCallback {
    final LayerFileHelper.OnUriPicked callback;

    UriCallbackAdapter(LayerFileHelper.OnUriPicked callback) {

        this.callback = callback;
    }

    @Override
    public void onUriPicked(Uri uri) {
        callback.onUriPicked(uri);
    }
}
