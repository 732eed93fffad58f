/*
 * On dialog cancel, stops any font import task held in the shared one-slot array, turns
 * keep-screen-on off, and runs the follow-up action half a second later when there is one and
 * flags[0] is positive.
 */
package app.activity;

import android.os.Handler;

import app.security.FileUtils;
import lib.ui.widget.DialogBuilder;

final class CancelTaskDialogListener implements DialogBuilder.CancelListener {
   final FontImportTask[] tasks;
   final BaseActivity owner;
   final Runnable delayedAction;
   final int[] flags;

   CancelTaskDialogListener(FontImportTask[] tasks, BaseActivity owner, Runnable delayedAction, int[] flags) {
      this.tasks = tasks;
      this.owner = owner;
      this.delayedAction = delayedAction;
      this.flags = flags;
   }

   @Override
   public void onCancelled(DialogBuilder dialog) {
      FontImportTask[] running = this.tasks;
      if (running[0] != null) {
         running[0].cancel(true);
         this.tasks[0] = null;
      }

      FileUtils.setKeepScreenOn(this.owner, false);
      // new Handler() binds to the calling thread's Looper, so this has to run on a thread that
      // has one, such as the UI thread.
      if (this.delayedAction != null && this.flags[0] > 0) {
         (new Handler()).postDelayed(this.delayedAction, 500L);
      }

   }
}
