/*
 * When the dialog is cancelled rather than answered by a button, releases the share target adapter
 * it was given.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class DismissCallback2 implements DialogBuilder.CancelListener {
   final ShareAction.ShareTargetAdapter callback;
   final ShareAction owner;

   DismissCallback2(ShareAction owner, ShareAction.ShareTargetAdapter callback) {
      this.owner = owner;
      this.callback = callback;
   }

   public void onCancelled(DialogBuilder dialog) {
      this.callback.release();
   }
}
