/*
 * Picker listener that connects the album picker to MainActivity: picked images go to openPhoto
 * for one and openPhotos for several, and the title shows the open folder with its count.
 * sortOrder is a one-slot array shared with the caller; onFolderOpened writes it and
 * getCurrentBucket reads it, while the "Home.Gallery.Sort" setting holds the persisted value.
 */
package app.activity;

import android.net.Uri;

import core.settings.SettingsStore;

import java.util.ArrayList;

class GallerySortListener implements AlbumPickerView.PickerListener {
    final MainActivity activity;
    final String[] sortOrder;

    GallerySortListener(MainActivity activity, String[] sortOrder) {
        this.activity = activity;
        this.sortOrder = sortOrder;
    }

    @Override
    public void onImageOpened(Uri uri) {
        this.activity.openPhoto(uri, false, false);
    }

    @Override
    public String getCurrentBucket() {
        return this.sortOrder[0];
    }

    @Override
    public void onImagesPicked(ArrayList<Uri> uris) {
        // Only exactly one URI uses openPhoto; an empty list also goes to openPhotos.
        if (uris.size() == 1) {
            this.activity.openPhoto(uris.get(0), false, false);
        } else {
            this.activity.openPhotos(uris);
        }
    }

    @Override
    public void setCurrentBucket(String bucket) {
        SettingsStore.getInstance().putString("Home.Gallery.Sort", bucket);
    }

    @Override
    public void onFolderOpenedAt(String folder, int count) {
        if (folder != null) {
            // A folder "Camera" with count 12 shows as "Camera(12)"; a null folder clears the
            // label.
            this.activity.titleBar.setLabel(folder + "(" + count + ")");
        } else {
            this.activity.titleBar.setLabel("");
        }
    }

    @Override
    public void onFolderOpened(String folder) {
        this.sortOrder[0] = folder;
    }

    @Override
    public String getSortOrder() {
        return SettingsStore.getInstance().getString("Home.Gallery.Sort", "");
    }
}
