/*
 * On cancel, saves the alpha panel's current bitmap alpha under "<tool name>.AddImage.Alpha", then
 * clears the image item's extras and releases the panel; the alpha is read before the release.
 */
package app.activity;

import app.shape.ImageItem;
import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

class SaveAlphaListener implements DialogBuilder.CancelListener {
  final ImageItem callback;
  final AlphaAdjustPanel alphaView;
  final ObjectPanel owner;

  SaveAlphaListener(ObjectPanel owner, AlphaAdjustPanel alphaView, ImageItem callback) {
    this.owner = owner;
    this.alphaView = alphaView;
    this.callback = callback;
  }

  @Override
  public void onCancelled(DialogBuilder dlg) {
    SettingsStore.getInstance().putInt(owner.getToolName() + ".AddImage.Alpha", alphaView.getBitmapAlpha());
    callback.clearExtras();
    alphaView.release();
  }
}
