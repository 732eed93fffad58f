/*
 * Inserts a newly loaded image into the activity's item list and then updates the navigation
 * buttons.
 */
package app.activity;

import android.net.Uri;

class UriAddCallback
implements PhotoLoadController.UriCallback {
    final HomeActivity.ImageItem item;
    final HomeActivity owner;

    UriAddCallback(HomeActivity homeActivity, HomeActivity.ImageItem imageEntry) {
        this.owner = homeActivity;
        this.item = imageEntry;
    }

    public void onUriLoaded(Uri uri) {
        if (this.owner.items.size() > 1) {
            // With two or more items, the new one goes right after the current one, e.g.
            // currentIndex 1 of 3 becomes 2; Math.min caps the index at size, which add still
            // accepts.
            this.owner.currentIndex = Math.min(this.owner.currentIndex + 1, this.owner.items.size());
            this.owner.items.add(this.owner.currentIndex, this.item);
        } else {
            // With exactly one item, that item is replaced; with none, the new item becomes the
            // first.
            if (this.owner.items.size() == 1) {
                this.owner.items.remove(0);
            }
            this.owner.currentIndex = 0;
            this.owner.items.add(this.owner.currentIndex, this.item);
        }
        this.owner.updateNavButtons();
    }
}
