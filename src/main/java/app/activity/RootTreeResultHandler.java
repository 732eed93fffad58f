/*
 * Result callback that checks a picked tree uri against an expected volume, then grants lasting
 * access and reports a built document uri.
 */
package app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.exception.ErrnoException2;
import app.info.Logger;
import app.security.FileUtil;

/**
 * Result of the tree picker opened for one volume (StorageHelper.requestRootTree): only that
 * volume's root is accepted; access to it is kept, and the callback gets the document uri of
 * initialPath inside it. Any other pick shows error 39.
 */
final class RootTreeResultHandler implements BaseActivity.ResultCallback {
    final BaseActivity activity;
    final String uuid;
    final String initialPath;
    final StorageHelper.UriCallback callback;

    RootTreeResultHandler(BaseActivity activity, String uuid, String initialPath, StorageHelper.UriCallback callback) {
        this.activity = activity;
        this.uuid = uuid;
        this.initialPath = initialPath;
        this.callback = callback;
    }

    @Override
    @TargetApi(21)
    public void onResult(int resultCode, Intent data) {
        // A cancelled or empty pick returns quietly, with no error shown.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        Logger.debug(StorageHelper.class, "treeUri=" + uri);
        try {
            String[] parts = FileUtil.splitDocumentId(DocumentsContract.getTreeDocumentId(uri));
            // The pick is refused unless the uri is on external storage, its volume part matches
            // uuid ignoring case, and its path part is empty, meaning the root itself.
            if (!StorageHelper.isExternalStorageUri(uri) || !this.uuid.equalsIgnoreCase(parts[0]) || parts[1].length() > 0) {
                activity.showError(39, null, null);
                return;
            }
            // Taking the persistable read and write grant keeps access across app restarts.
            activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            callback.onUri(StorageHelper.buildDocumentUri(this.uuid, this.initialPath));
        } catch (Throwable cause) {
            cause.printStackTrace();
            activity.showError(39, null, new ErrnoException2(cause));
        }
    }

    @Override
    public void onError(Exception cause) {
        activity.showError(21, null, null);
    }
}
