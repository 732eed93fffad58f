package app.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * After the user grants write access to the source, the overwrite is saved again.
 */
class ActivityResultListener2 implements BaseActivity.ResultCallback {
    final OverwriteSaveTask owner;

    ActivityResultListener2(OverwriteSaveTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            this.owner.startSave();
        }
    }

    @Override
    public void onError(Exception exception) {
        exception.printStackTrace();
    }
}
