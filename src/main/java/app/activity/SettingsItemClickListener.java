/*
 * Dialog button handler that closes the dialog whatever button id is pressed and does nothing
 * else.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class SettingsItemClickListener implements DialogBuilder.ButtonClickListener {
   final SettingsActivity activity;

   SettingsItemClickListener(SettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onButtonClick(DialogBuilder d, int id) {
      d.dismissDialog();
   }
}
