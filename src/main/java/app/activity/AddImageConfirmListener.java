/*
 * When the add-image popup closes, copies the keep-ratio and fit checkbox states into the image
 * item. It then saves both states, plus the item's serialized positioner, under keys that begin
 * with the panel's tool name.
 */
package app.activity;

import android.widget.CheckBox;

import core.settings.SettingsStore;
import app.shape.ImageItem;
import lib.ui.widget.PopupPanel;

class AddImageConfirmListener implements PopupPanel.OnDismissListener {
    final CheckBox fitBox;
    final ObjectPanel owner;
    final CheckBox keepRatioBox;
    final ImageItem options;
    AddImageConfirmListener(ObjectPanel panel, ImageItem imageLayer, CheckBox ratioBox, CheckBox fitToBox) {
        owner = panel;
        options = imageLayer;
        keepRatioBox = ratioBox;
        fitBox = fitToBox;
    }
    @Override
    public void onDismiss(PopupPanel currentPopup) {
        options.clearLockRatio(keepRatioBox.isChecked());
        options.setFitToMainSize(fitBox.isChecked());
        // Because the keys start with getToolName(), each tool keeps its own saved add-image
        // choices. The saved values are read from the checkboxes again at this point.
        SettingsStore.getInstance().putBoolean(owner.getToolName() + ".AddImage.KeepAspectRatio", keepRatioBox.isChecked());
        SettingsStore.getInstance().putBoolean(owner.getToolName() + ".AddImage.FitToMainSize", fitBox.isChecked());
        SettingsStore.getInstance().putString(owner.getToolName() + ".AddImage.InitialPosition", options.getPositioner().serialize());
    }
}
