/*
 * Forwards the media items chosen on a tool page to the batch activity, which takes them through
 * addItems.
 */
package app.activity;

import java.util.ArrayList;

class BatchListener implements ToolPage.ItemsListener {
    final BatchActivity activity;

    BatchListener(BatchActivity batchActivity) {
        this.activity = batchActivity;
    }

    @Override
    public void onItemsSelected(ArrayList<MediaItem> arrayList) {
        this.activity.addItems(arrayList);
    }
}
