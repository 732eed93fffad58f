/*
 * Applies the auto-crop and background colour choices from a dialog to the host's photo view. It
 * saves both under keys that start with the tool name, so each tool keeps its own settings.
 */
package app.activity;

import android.widget.CheckBox;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LColorCodeView;

class AutoCropConfirmListener implements DialogBuilder.ButtonClickListener {
    final CheckBox checkBox;
    final LColorCodeView colorView;
    final ToolHost owner;

    AutoCropConfirmListener(ToolHost owner, CheckBox checkBox, LColorCodeView colorView) {
        this.owner = owner;
        this.checkBox = checkBox;
        this.colorView = colorView;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        // The dialog closes for every button, and only button index 0 goes on to apply and save
        // the values.
        dialogBuilder.dismissDialog();
        if (i != 0) {
            return;
        }
        boolean isChecked = this.checkBox.isChecked();
        int color = this.colorView.getColor();
        this.owner.getPhotoView().setRotationAutoCropEnabled(isChecked);
        this.owner.getPhotoView().setRotationBackgroundColor(color);
        this.owner.getPhotoView().postInvalidate();
        // Each key is the tool name plus a suffix, e.g. a tool named X writes X.AutoCrop and
        // X.BackgroundColor.
        SettingsStore.edit().putBoolean(this.owner.getToolName() + ".AutoCrop", isChecked);
        SettingsStore.edit().putInt(this.owner.getToolName() + ".BackgroundColor", color);
    }
}
