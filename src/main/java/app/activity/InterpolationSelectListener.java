/*
 * Applies the interpolation choice from the resize panel's menu, redraws the preview and saves the
 * choice.
 */
package app.activity;

import core.settings.SettingsStore;
import lib.image.bitmap.BitmapStore;
import lib.ui.widget.DialogBuilder;

class InterpolationSelectListener implements DialogBuilder.ItemSelectListener {
    final ResizePanel panel;

    InterpolationSelectListener(ResizePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemSelected(DialogBuilder dlg, int which) {

        dlg.dismissDialog();

        // Item 0 gives mode 0, and every other item gives mode 1.
        int mode = which == 0 ? 0 : 1;

        this.panel.getPhotoView().setResizeInterpolation(mode);
        this.panel.getPhotoView().postInvalidate();

        // The mode is saved as its name from BitmapStore, under a key that begins with the tool's
        // name.
        SettingsStore.get().put(this.panel.getToolName() + ".Interpolation", BitmapStore.nameForMode(mode));
    }
}
