/*
 * Handles the permission help dialog: button 1 opens a help page and leaves the dialog open,
 * button 0 stores the intent in the shared one-slot array and dismisses, and any other button only
 * dismisses.
 */
package app.activity;

import android.content.Intent;

import app.activity.dialogs.ExternalLinks;
import lib.ui.widget.DialogBuilder;

class PermissionHelpDialogListener implements DialogBuilder.ButtonClickListener {
   final BaseActivity activity;
   final Intent[] intents;
   final Intent intent;

   PermissionHelpDialogListener(BaseActivity activity, Intent[] intents, Intent intent) {
      this.activity = activity;
      this.intents = intents;
      this.intent = intent;
   }

   @Override
   public void onButtonClick(DialogBuilder dialog, int which) {
      if (which == 1) {
         ExternalLinks.openUrl(this.activity, "https://www.help-site.example/photoeditor/help/marshmallow-permissions.html");
      } else {
         if (which == 0) {
            this.intents[0] = this.intent;
         }

         dialog.dismiss();
      }
   }
}
