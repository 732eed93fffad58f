package app.activity;

import android.net.Uri;

class UriCallbackListener implements StorageHelper.UriPickedCallback {
    final SaveToStorageTask owner;
    UriCallbackListener(SaveToStorageTask owner) {
        this.owner = owner;
    }

    @Override
    public void onUriPicked(Uri uri) {
        // The URI is stored on the owner first, so it is already in place when startSave() runs.
        owner.targetUri = uri;
        this.owner.startSave();
    }
}
