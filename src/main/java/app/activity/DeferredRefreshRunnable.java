package app.activity;

/**
 * When run, turns editing off on the photo view of the listener's owner.
 */
class DeferredRefreshRunnable implements Runnable {
   final ConfirmClickListener4 owner;

   DeferredRefreshRunnable(ConfirmClickListener4 owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      this.owner.owner.getPhotoView().setEditing(false);
   }
}
