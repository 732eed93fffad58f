/*
 * Launches the multi-file browser for the picker activity when clicked, passing 90, a key string
 * and the result of requestStoragePermissions, called at click time.
 */
package app.activity;

import android.view.View;

class GetPhotosClickListener implements View.OnClickListener {
    GetPhotosClickListener(MediaPickerActivity activity) {
        this.activity = activity;
    }
    final MediaPickerActivity  activity;

    @Override
    public void onClick(View view) {
        ImagePickers.launchMultiFileBrowser(activity, 90, "ABS_GET_PHOTOS", activity.requestStoragePermissions());
    }
}
