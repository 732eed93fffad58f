package app.activity;

import lib.ui.widget.BackgroundTask;

class RecentPhotosRefreshListener implements BackgroundTask.CompletionListener {
   final ShowDialogRunnable owner;

   RecentPhotosRefreshListener(ShowDialogRunnable owner) {
      this.owner = owner;
   }

   @Override
   public void onComplete(BackgroundTask task) {
      this.owner.activity.refreshList(true);
   }
}
