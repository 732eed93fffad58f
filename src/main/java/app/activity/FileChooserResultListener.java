/*
 * Receives the document picker's result. On success it may remember the URI under the owner's
 * storage key, then passes the URI to the owner's callback. Errors show error 21 on the owner's
 * host.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import app.security.BuildFlags;
import core.settings.SettingsStore;

class FileChooserResultListener implements BaseActivity.ResultCallback {
    final CreateDocumentRunnable owner;

    FileChooserResultListener(CreateDocumentRunnable owner) {
        this.owner = owner;
    }

    @Override
    
    public void onResult(int code, Intent data) {
        // Any other result code does nothing, and the callback is not called.
        if (code == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (BuildFlags.enabled) {
                // The URI is stored as "Storage." plus the key only when the build flag is on, the
                // key is non-empty and the URI is not null.
                if (owner.storageKey != null && !owner.storageKey.isEmpty() && uri != null) {
                    SettingsStore.getInstance().putString("Storage." + owner.storageKey, uri.toString());
                }
            }
            owner.callback.onUriPicked(uri);
        }
    }

    @Override
    public void onError(Exception e) {
        owner.host.showError(21, null, null);
    }
}
