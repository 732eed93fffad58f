/*
 * Deletes the saved curve settings held in the clicked view's tag and drops that entry from the
 * adapter's list.
 */
package app.activity;

import android.view.View;

import core.settings.SettingsStore;

class TagRemoveClickListener implements View.OnClickListener {
   final TextOptionsPanel.PresetAdapter adapter;

   TagRemoveClickListener(TextOptionsPanel.PresetAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onClick(View v) {
      SettingsStore.CurveSettings item = (SettingsStore.CurveSettings)v.getTag();
      // The list and display change only when the store reports a successful delete. A missing tag
      // does nothing.
      if (item != null && SettingsStore.getInstance().deleteCurveSettings(item.name)) {
         this.adapter.items.remove(item);
         this.adapter.notifyDataSetChanged();
      }
   }
}
