/*
 * Enables the remove and multi-select buttons only when the adapter has items, then reloads the
 * items.
 */
package app.activity;

class EnableButtonsRunnable implements Runnable {
    final MediaPickerActivity activity;

    EnableButtonsRunnable(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean enabled;
        MediaPickerActivity mediaPickerActivity = this.activity;
        if (mediaPickerActivity.adapter.getCount() > 0) {
            enabled = true;
        } else {
            enabled = false;
        }
        mediaPickerActivity.removeButton.setEnabled(enabled);
        this.activity.selectMultiButton.setEnabled(enabled);
        // The buttons reflect the adapter count from before this reload starts.
        this.activity.loadItems();
    }
}
