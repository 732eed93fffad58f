/*
 * Receives the result of a folder-picking activity and hands the picked tree's path to the owning
 * OpenFolderTask's listener, or shows an error when the launch itself failed.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;

class ActivityResultListener implements BaseActivity.ResultCallback {

    final OpenFolderTask owner;

    ActivityResultListener(final OpenFolderTask openFolderTask) {
        this.owner = openFolderTask;
    }

    @Override
    public void onResult(final int resultCode, final Intent data) {
        // Only an OK result that carries data is used; a cancelled or empty result is ignored with
        // no message.
        if(resultCode == Activity.RESULT_OK && data != null) {
            // Any exception from resolving the tree path or from the listener is only printed, so
            // the user sees nothing.
            try {
                owner.listener.onPath(StorageHelper.getTreePath(owner.activity, data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(final Exception e) {
        // A failure to start the picker is shown through the owner's activity as error 21.
        owner.activity.showError(21, null, null);
    }


}
