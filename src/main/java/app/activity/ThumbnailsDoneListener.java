package app.activity;

import lib.ui.widget.TaskDialog;

/**
 * Shows the thumbnails once they are rendered.
 */
class ThumbnailsDoneListener implements TaskDialog.OnDoneListener {
    final FilterPanel owner;

    ThumbnailsDoneListener(FilterPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        owner.handler.sendEmptyMessage(0);
    }
}
