package app.activity;

import android.net.Uri;

class UriSelectListener2 implements StorageHelper.UriCallback {
    final UriLoadRunnable2 owner;

    UriSelectListener2(UriLoadRunnable2 runnable) {
        this.owner = runnable;
    }

    @Override
    public void onUri(Uri uri) {
        this.owner.parent.pendingUri = uri;
        // applyZoom runs only after pendingUri already holds the chosen URI.
        this.owner.parent.applyZoom();
    }
}
