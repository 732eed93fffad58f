/*
 * Click handler that closes a dialog and then opens SettingsActivity.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import lib.ui.widget.DialogBuilder;

final class SettingsOpenClickListener implements View.OnClickListener {
   final DialogBuilder dialog;
   final Context context;

   SettingsOpenClickListener(DialogBuilder dialog, Context context) {
      this.dialog = dialog;
      this.context = context;
   }

   @Override
   public void onClick(View view) {
      this.dialog.dismissDialog();
      // Without FLAG_ACTIVITY_NEW_TASK, startActivity needs an Activity context; starting from
      // other contexts can throw.
      Intent intent = new Intent(this.context, SettingsActivity.class);
      this.context.startActivity(intent);
   }
}
