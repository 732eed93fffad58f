/*
 * Click listener that asks SettingsActivity to show its edit dialog for id 3.
 */
package app.activity;

import android.view.View;

class SettingsTabClickListener implements View.OnClickListener {
   final SettingsActivity owner;

   SettingsTabClickListener(SettingsActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      this.owner.showEditDialog(3);
   }
}
