/*
 * Delete-confirmation button handler: every button dismisses the dialog, and only button 0 goes on
 * to request tree access.
 */
package app.activity;

import android.content.Context;

import java.util.HashMap;

import lib.ui.widget.DialogBuilder;

final class DeleteConfirmListener implements DialogBuilder.ButtonClickListener {
   final Context context;
   final HashMap paths;
   final Runnable callback;

   DeleteConfirmListener(Context context, HashMap paths, Runnable callback) {
      this.context = context;
      this.paths = paths;
      this.callback = callback;
   }

   @Override
   public void onButtonClick(DialogBuilder dialog, int which) {
      dialog.dismissDialog();
      switch(which) {
      case 0:
         // The cast needs the context to be a BaseActivity, otherwise a ClassCastException is
         // thrown.
         StorageHelper.requestTreeAccess((BaseActivity)this.context, new SelectionCallback(this));
      default:
      }
   }
}
