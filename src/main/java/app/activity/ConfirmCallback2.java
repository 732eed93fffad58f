/*
 * Permission callback that holds the adapter, context, uri list and completion runnable until the
 * result arrives, then hands them to addUris.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Adds the picked uris once the storage permission they need has been granted.
 */
class ConfirmCallback2 implements StorageHelper.PermissionCallback {
    final MediaPickerActivity.MediaAdapter adapter;
    final Context context;
    final ArrayList<Uri> uris;
    final Runnable onAdded;

    ConfirmCallback2(MediaPickerActivity.MediaAdapter adapter, Context context, ArrayList<Uri> uris, Runnable onAdded) {
        this.adapter = adapter;
        this.context = context;
        this.uris = uris;
        this.onAdded = onAdded;
    }

    @Override
    public void onResult(boolean canGo) {
        // On a refused permission nothing is added and onAdded is not run from here.
        if (canGo) {
            this.adapter.addUris(this.context, this.uris, this.onAdded);
        }
    }
}
