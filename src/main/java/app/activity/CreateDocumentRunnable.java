/*
 * Builds and launches a system create-document request for a MIME type and an optional suggested
 * title, then hands the outcome to a FileChooserResultListener built from this runnable. When
 * scoped storage is on and a storage key is given, the URI saved under 'Storage.' plus that key is
 * offered as the picker's starting location.
 */
package app.activity;

import android.content.Intent;
import android.net.Uri;

import app.security.BuildFlags;
import core.settings.SettingsStore;

final class CreateDocumentRunnable implements Runnable {
    final String mimeType;
    final String title;
    final String storageKey;
    final BaseActivity host;
    final String tag;
    final StorageHelper.UriPickedCallback callback;

    CreateDocumentRunnable(String mimeType, String title, String storageKey, BaseActivity host, String tag, StorageHelper.UriPickedCallback callback) {
        this.mimeType = mimeType;
        this.title = title;
        this.storageKey = storageKey;
        this.host = host;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void run() {
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType(this.mimeType);
        if (this.title != null) {
            intent.putExtra("android.intent.extra.TITLE", this.title);
        }
        if (BuildFlags.scopedStorage && this.storageKey != null && !this.storageKey.isEmpty()) {
            String lastPath = SettingsStore.getInstance().get("Storage." + this.storageKey, "");
            if (lastPath != null && !lastPath.isEmpty()) {
                // Any failure while parsing or attaching the saved URI is caught and printed, so
                // the picker still opens, just without a starting location.
                try {
                    intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(lastPath));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        this.host.startActivityForCallback(this.tag, intent, new FileChooserResultListener(this));
    }
}
