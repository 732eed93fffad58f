/*
 * Keeps the title bar's action mode in step with the album picker's selection: it starts one when
 * selection mode begins, finishes it when selection mode ends, and shows the selected count as its
 * title.
 */
package app.activity;

class ImageBrowserProgressListener
implements AlbumPickerView.SelectionListener {
    final ImageBrowserActivity.TitleBar owner;

    ImageBrowserProgressListener(ImageBrowserActivity.TitleBar browserView) {
        this.owner = browserView;
    }

    public void onSelectionCountChanged(int n) {
        if (this.owner.actionMode != null) {
            this.owner.actionMode.setTitle("" + n);
        }
    }

    public void onSelectionModeChanged(boolean bl) {
        if (bl) {
            // The null check stops a second action mode from starting if selection mode is
            // reported on again.
            if (this.owner.actionMode == null) {
                this.owner.actionMode = ((BaseActivity)this.owner.getContext()).startSelectionMode(this.owner);
            }
        } else if (this.owner.actionMode != null) {
            this.owner.actionMode.finish();
        }
    }
}
