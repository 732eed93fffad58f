/*
 * Dialog callback that wraps a picked URI in a new image item and hands it to the home activity to
 * load.
 */
package app.activity;

import android.net.Uri;

class UriPickCallback implements ViewCreateDialog.UriListener {
    final HomeActivity owner;

    UriPickCallback(HomeActivity homeActivity) {
        this.owner = homeActivity;
    }

    @Override
    public void onPicked(Uri uri) {
        this.owner.loadItem(new HomeActivity.ImageItem(uri, false), true);
    }
}
