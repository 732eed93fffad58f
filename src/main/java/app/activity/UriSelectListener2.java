package app.activity;

import android.net.Uri;

class UriSelectListener2 implements StorageHelper.UriCallback {
    final UriLoadRunnable2 owner;

    UriSelectListener2(UriLoadRunnable2 runnable) {
        this.owner = runnable;
    }

    @Override
    public void onUri(Uri uri) {
        this.owner.parent.uri2 = uri;
        // startSave runs only after uri2 already holds the chosen URI.
        this.owner.parent.startSave();
    }
}
