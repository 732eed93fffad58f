/*
 * Loads the URI into the controller's session, then posts message 0 carrying the URI to the
 * controller's handler. If the load fails with an errno error, it is reported together with the
 * URI text and no message is sent.
 */
package app.activity;

import android.net.Uri;

import app.exception.ErrnoException2;

class ImageLoadRunnable2 implements Runnable {
    final PhotoLoadController owner;
    final Uri uri;

    ImageLoadRunnable2(PhotoLoadController owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            this.owner.getSession().load(this.uri);
            this.owner.uriHandler.sendMessage(this.owner.uriHandler.obtainMessage(0, this.uri));
        } catch (ErrnoException2 e) {
            this.owner.reportError(e, this.uri.toString());
        }
    }
}
