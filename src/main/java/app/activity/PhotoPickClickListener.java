/*
 * Starts a photo pick with request code 90 and key "ABS_GET_PHOTOS". It uses the URI picker when
 * AppSettings reports SAF enabled and the system picker otherwise. Either way, the host's
 * requestStoragePermissions result is passed along.
 */
package app.activity;

import android.view.View;

class PhotoPickClickListener implements View.OnClickListener {
    final MediaPickerActivity host;

    PhotoPickClickListener(MediaPickerActivity activity) {
        this.host = activity;
    }

    @Override
    public void onClick(View view) {
        if (AppSettings.isSafEnabled()) {
            ImagePickers.launchUriPicker(host, 90, true, "ABS_GET_PHOTOS", host.requestStoragePermissions());
        } else {
            ImagePickers.launchSystemPicker(host, 90, true, "ABS_GET_PHOTOS", host.requestStoragePermissions());
        }
    }
}
