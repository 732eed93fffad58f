/*
 * Saves the anti-alias choice from the dialog's checkbox. The first button applies it to the
 * tool's photo view and stores it, and every button then closes the dialog.
 */
package app.activity;

import android.widget.CheckBox;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

   class AntiAliasListener implements DialogBuilder.ButtonClickListener {
      final CheckBox checkBox;
      final DrawingPanel tool;

      AntiAliasListener(DrawingPanel tool, CheckBox checkBox) {
         this.tool = tool;
         this.checkBox = checkBox;
      }

      public void onButtonClick(DialogBuilder dialog, int which) {
         if (which == 0) {
            boolean checked = this.checkBox.isChecked();
            this.tool.getPhotoView().setDrawingAntialias(checked);
            // The key starts with the tool name, so each tool keeps its own anti-alias setting.
            SettingsStore.getInstance().putBoolean(this.tool.getToolName() + ".AntiAlias", checked);
         }

         dialog.dismissDialog();
      }
   }
