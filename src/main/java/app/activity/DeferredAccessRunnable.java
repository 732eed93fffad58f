/*
 * Defers delivery of a loaded photo: when run, it passes the stored load info and flag to the
 * controller's deliverPhoto, so delivery can be posted or queued.
 */
package app.activity;

import app.photo.info.PhotoBitmapLoadInfo;

class DeferredAccessRunnable implements Runnable {
   final PhotoLoadController owner;
   final PhotoBitmapLoadInfo entry;
   final boolean flag;

   DeferredAccessRunnable(PhotoLoadController owner, PhotoBitmapLoadInfo entry, boolean flag) {
      this.owner = owner;
      this.entry = entry;
      this.flag = flag;
   }

   @Override
   public void run() {
      this.owner.deliverPhoto(this.entry, this.flag);
   }
}
