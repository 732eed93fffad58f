package app.activity;

import lib.ui.widget.TaskDialog;

/**
 * When the task dialog finishes, refreshes the activity's list, passing true.
 */
class RecentPhotosRefreshListener implements TaskDialog.OnDoneListener {
   final ShowDialogRunnable owner;

   RecentPhotosRefreshListener(ShowDialogRunnable owner) {
      this.owner = owner;
   }

   @Override
   public void onDone(TaskDialog task) {
      this.owner.activity.refreshList(true);
   }
}
