/*
 * When run, resolves the stored URI through StorageHelper, casting the context to BaseActivity and
 * passing a UriSelectListener2 built around this runnable.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;

class UriLoadRunnable2 implements Runnable {
    final Context context;
    final Uri uri;

    UriLoadRunnable2(OverwriteSaveTask saveTask, Context context, Uri uri) {
        this.parent = saveTask;
        this.context = context;
        this.uri = uri;
    }

    final OverwriteSaveTask parent;

    @Override
    public void run() {
       StorageHelper.resolveUri((BaseActivity)context, uri, new UriSelectListener2(this));
    }
}
