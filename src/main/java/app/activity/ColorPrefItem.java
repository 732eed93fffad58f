/*
 * Adapts a color strip to RangeBase, so the crop panel's background color can be read and set as a
 * value. Each set also persists the color.
 */
package app.activity;

import core.settings.SettingsStore;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.RangeBase;

class ColorPrefItem extends RangeBase {
   final CropFreePanel owner;
   final LColorCodeView strip;

   ColorPrefItem(CropFreePanel owner, LColorCodeView strip) {
      this.owner = owner;
      this.strip = strip;
   }

   @Override
   public int getValue() {
      return this.strip.getColor();
   }

   @Override
   public void setValue(int color) {
      this.strip.setColor(color);
      // The key is built from the tool name, so each tool keeps its own background color.
      SettingsStore.getInstance().putInt(this.owner.getToolName() + ".BackgroundColor", color);
      // The overlay filter state is saved again only while the color toggle is selected.
      if(this.owner.colorToggle.isSelected()) {
         CropFreePanel panel = this.owner;
         panel.saveFilterState(panel.overlayFilter, false);
      }

   }
}
