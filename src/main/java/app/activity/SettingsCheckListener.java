/*
 * Reacts to the status-bar switch by saving the choice and then applying the stored setting.
 */
package app.activity;

import android.widget.CompoundButton;

class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
   final SettingsActivity owner;

   SettingsCheckListener(SettingsActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean checked) {
      // Changes that happen while the activity is refreshing its controls are ignored, so a
      // programmatic check is not written back.
      if(!this.owner.refreshing) {
         AppSettings.setShowStatusBar(checked);
         // The setting is read back after it is saved, so the shown state follows the stored
         // value.
         this.owner.setStatusBarShown(AppSettings.isShowStatusBar());
      }

   }
}
