/*
 * Deferred multi-document picker launch: when run, it builds an open-multiple-documents intent for
 * the stored path and MIME type and starts it under the stored key with requestCode + 3 (code 2
 * becomes 5) and 21.
 */
package app.activity;

import android.content.Intent;

final class IntentLaunchRunnable implements Runnable {
    final String path;
    final String mime;
    final BaseActivity host;
    final String key;
    final int requestCode;

    IntentLaunchRunnable(String s, String s2, BaseActivity xg, String s3, int i) {
        path = s;
        mime = s2;
        host = xg;
        key = s3;
        requestCode = i;
    }

    @Override
    public void run() {
        Intent intent = StorageHelper.openMultipleDocumentsIntent(path, mime);
        host.startActivityWithId(key, intent, requestCode + 3, 21);
    }
}
