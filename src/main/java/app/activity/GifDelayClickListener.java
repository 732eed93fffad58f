/*
 * Confirm handler of a frame-delay dialog. It reads and normalizes the typed delay, hands it to
 * setItemData with the allFrames flag, and redraws the grid. It then stores the delay as a setting
 * and closes the dialog.
 */
package app.activity;

import android.view.View;
import android.widget.EditText;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class GifDelayClickListener implements View.OnClickListener {
   final ToolGifActivity owner;
   final EditText input;
   final boolean allFrames;
   final DialogBuilder dialog;

   GifDelayClickListener(ToolGifActivity owner, EditText input, boolean allFrames, DialogBuilder dialog) {
      this.owner = owner;
      this.input = input;
      this.allFrames = allFrames;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // 0 is given to getIntValue as the fallback value, and normalizeDelay is applied to the
      // result.
      int delay = this.owner.normalizeDelay(WidgetFactory.getIntValue(this.input, 0));
      this.owner.setItemData(this.allFrames, Integer.valueOf(delay));
      this.owner.invalidateGrid();
      // The normalized value is stored, not the raw input.
      SettingsStore.getInstance().putInt("Tool.Gif.FrameDelay", delay);
      this.dialog.dismissDialog();
   }
}
