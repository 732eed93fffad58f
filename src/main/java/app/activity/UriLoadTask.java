/*
 * Caches the Uri in the owner's session, then posts message 0 carrying the Uri to the owner's
 * handler; an ErrnoException2 goes to reportError with the Uri text instead.
 */
package app.activity;

import android.net.Uri;

import app.exception.ErrnoException2;

class UriLoadTask implements Runnable {
    final Uri uri;
    final PhotoLoadController owner;

    UriLoadTask(PhotoLoadController wi, Uri src) {
        this.owner = wi;
        this.uri = src;
    }

    @Override
    public void run() {
        try {
            owner.getSession().cacheFile(uri);
            owner.uriHandler.sendMessage(owner.uriHandler.obtainMessage(0, uri));
        } catch (ErrnoException2 e) {
            owner.reportError(e, uri.toString());
        }
    }
}
