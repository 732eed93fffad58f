/*
 * Opens the path chosen in a share target popup as a directory in the thumbnail listener's
 * activity.
 */
package app.activity;

import java.io.File;

import lib.ui.widget.ToastUtils;

class FileSelectedCallback implements ShareTargetPopup.TargetChosenListener {
    final ThumbnailClickListener listener;

    FileSelectedCallback(ThumbnailClickListener thumbnailClickListener) {
        this.listener = thumbnailClickListener;
    }

    @Override
    public void onTargetChosen(String str) {
        // While multi-selection is on and at least one item is selected, a short toast is shown
        // instead and the directory is not opened.
        if (this.listener.activity.multiSelection && this.listener.activity.adapter.getSelectedCount() > 0) {
            ToastUtils.showShort(this.listener.activity, 227);
        } else {
            this.listener.activity.openDirectory(new File(str), true, false);
        }
    }
}
