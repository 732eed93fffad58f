/*
 * Toolbar listener that sends delete to the activity's delete-all dialog and refresh to
 * refreshList with true.
 */
package app.activity;

class RecentPhotosListener implements RecentPhotosActivity.RecentPhotosToolbar.ToolbarListener {
    final RecentPhotosActivity activity;

    RecentPhotosListener(RecentPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete() {
        activity.showDeleteAllDialog();
    }

    @Override
    public void onRefresh() {
        activity.refreshList(true);
    }
}
