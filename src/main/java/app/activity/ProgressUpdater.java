/*
 * Mirrors an album picker's selection mode on the title bar's action mode. Entering selection
 * starts an action mode if none exists, leaving selection finishes it, and each count change sets
 * its title to the count.
 */
package app.activity;

class ProgressUpdater implements AlbumPickerView.SelectionListener {
    final MainActivity.TitleBar owner;

    ProgressUpdater(MainActivity.TitleBar titleBar) {
        this.owner = titleBar;
    }

    @Override
    public void onSelectionModeChanged(
        boolean on) {
        if (on) {
            if (this.owner.actionMode == null) {
                // The title bar's context must be a BaseActivity, or this cast throws.
                this.owner.actionMode = ((BaseActivity)this.owner.getContext()).startSelectionMode(this.owner);
            }
        } else if (this.owner.actionMode != null) {
            this.owner.actionMode.finish();
        }
    }

    @Override
    public void onSelectionCountChanged(
        int count) {
        if (this.owner.actionMode != null) {
            this.owner.actionMode.setTitle(count + "");
        }
    }
}
