/*
 * Links a color picker to a drawing panel: the starting color comes from the panel's photo view,
 * and a picked color goes to that view, to the panel's color button and to the settings key "<tool
 * name>.BrushColor".
 */
package app.activity;

import core.settings.SettingsStore;
import lib.ui.widget.RangeBase;

class BrushColorPicker extends RangeBase {
  final DrawingPanel owner;

  BrushColorPicker(DrawingPanel owner) {
    this.owner = owner;
  }

  @Override
  public int getCurrentColor() {
    return owner.getPhotoView().getDrawingColor();
  }

  @Override
  public void onColorPicked(int color) {
    owner.getPhotoView().setDrawingColor(color);
    owner.colorButton.setColor(color);
    SettingsStore.getInstance().putInt(owner.getToolName() + ".BrushColor", color);
  }

  @Override
  public void onOpen() {
    super.onOpen();
    owner.getPhotoView().updateMode(true, false);
    owner.pickerDialog = this;
  }

  @Override
  public void onClose() {
    // The panel's pickerDialog field is cleared before the view mode is reset, the reverse of the
    // order in onOpen.
    owner.pickerDialog = null;
    owner.getPhotoView().updateMode(false, false);
    super.onClose();
  }
}
