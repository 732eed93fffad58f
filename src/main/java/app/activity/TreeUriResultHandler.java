/*
 * Handles the result of a storage-tree picker and accepts only the root folder of a non-primary
 * external volume. On success it asks to keep read and write access to the tree and passes the
 * volume part of the document id to the PathCallback. Each rejection or exception shows error 39,
 * and a failed launch shows error 21.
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

final class TreeUriResultHandler implements BaseActivity.ResultCallback {
    final BaseActivity activity;
    final StorageHelper.PathCallback callback;
    TreeUriResultHandler(BaseActivity activity, StorageHelper.PathCallback callback) {

        this.activity = activity;
        this.callback = callback;
    }

    @Override
    @TargetApi(21)
    public void onResult(int resultCode, Intent data) {
        // A cancelled picker returns silently.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = data.getData();
        String uriString = String.valueOf(uri);
        Logger.debug(StorageHelper.class, "treeUri=" + uriString);
        if (StorageHelper.isExternalStorageUri(uri)) {
            try {
                String documentID = DocumentsContract.getTreeDocumentId(uri);
                // parts[0] is taken as the volume and parts[1] as the path inside it.
                String[] parts = FileUtil.splitDocumentId(documentID);
                if ("primary".equalsIgnoreCase(parts[0])) {
                    Logger.debug(StorageHelper.class, "error: the primary SD was selected");
                    activity.showError(39, null, null);
                    return;
                }
                // Any non-empty path means a subfolder rather than the root was chosen.
                if (parts[1].length() > 0) {
                    Logger.debug(StorageHelper.class, "error: non-root folder was selected");
                    activity.showError(39, null, null);
                    return;
                }
                // Failures here and in the callback below are only printed, so they never show the
                // error dialog.
                try {
                    // read and write access
                    activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Throwable cause) {
                    cause.printStackTrace();
                }
                try {
                    callback.onPath(parts[0]);
                } catch (Throwable cause) {
                    cause.printStackTrace();
                }
            } catch (Throwable cause) {
                // Covers failures in reading or splitting the document id.
                cause.printStackTrace();
                Logger.debug(StorageHelper.class, "error: exception");
                activity.showError(39, null, new ErrnoException2(cause));
            }
        } else {
            Logger.debug(StorageHelper.class, "error: the external SD was not selected");
            activity.showError(39, null, null);
        }
    }

    @Override
    public void onError(Exception cause) {
        activity.showError(21, null, null);
    }
}
