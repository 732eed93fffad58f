/*
 * Handles the result of an image pick request with code 2030. In multi-select mode a single picked
 * URI is loaded directly and several go to the owner's bulk handler; in single mode the one URI is
 * loaded.
 */
package app.activity;

import android.content.Intent;
import android.net.Uri;
import app.shape.ImageItem;
import java.util.ArrayList;
import lib.ui.widget.DialogBuilder;

class PickResultListener implements DialogBuilder.ActivityResultListener {
    final ObjectPanel owner;
    final boolean allowMultiple;
    final ImageItem callback;
    final AlphaAdjustPanel target;
    final DialogBuilder picker;
    PickResultListener(ObjectPanel owner, boolean allowMultiple, ImageItem callback, AlphaAdjustPanel target, DialogBuilder picker) {
        this.owner = owner;
        this.allowMultiple = allowMultiple;
        this.callback = callback;
        this.target = target;
        this.picker = picker;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (allowMultiple) {
            ArrayList<Uri> uris = ImagePickers.getPickedUris(2030, requestCode, resultCode, data);
            // A null or empty list is ignored.
            if (uris != null && uris.size() > 0) {
                if (uris.size() == 1) {
                    this.owner.loadImageFromUri(this.callback, this.target, uris.get(0));
                } else {
                    // Several URIs are handed, with the picker dialog, to handleImagePicked
                    // instead of being loaded one by one here.
                    this.owner.handleImagePicked(this.picker, this.callback, uris);
                }
            }
            return;
        }
        Uri uri = ImagePickers.getPickedUri(2030, requestCode, resultCode, data);
        // Unlike the multi-select branch there is no null check here; whatever getPickedUri
        // returns is passed on.
        this.owner.loadImageFromUri(this.callback, this.target, uri);
    }
}
