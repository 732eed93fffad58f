package app.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Result of the single-document picker of FilePickerRunnable: the picked uri goes to its
 * listener; no app for the picker shows error 21.
 */
final class PickedFileCallback implements BaseActivity.ResultCallback {
    final FilePickerRunnable owner;

    PickedFileCallback(FilePickerRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        // A cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            owner.listener.onUri(data.getData());
        }
    }

    @Override
    public void onError(Exception e) {
        owner.host.showError(21, null, null);
    }
}
