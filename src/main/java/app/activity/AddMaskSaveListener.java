/*
 * Saves the add-mask dialog's preview settings when that dialog is cancelled. Each value is stored
 * under a key that starts with the owning panel's tool name.
 */
package app.activity;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

class AddMaskSaveListener implements DialogBuilder.CancelListener {
    final ObjectPanel owner;
    final MaskPreviewView settings;

    AddMaskSaveListener(ObjectPanel owner, MaskPreviewView settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public void onCancelled(DialogBuilder dialog) {
        // The tool-name prefix keeps the stored values of different tools apart. The gradient is
        // stored as its serialized string, and the last two values are stored as booleans.
        SettingsStore.getInstance().put(owner.getToolName() + ".AddMask.OutlineSize", settings.getStrokeScale());
        SettingsStore.getInstance().put(owner.getToolName() + ".AddMask.Alpha", settings.getFillAlpha());
        SettingsStore.getInstance().put(owner.getToolName() + ".AddMask.FillColor", settings.getGradient().serialize());
        SettingsStore.getInstance().putBoolean(owner.getToolName() + ".AddMask.KeepAspectRatio", settings.isFitMode());
        SettingsStore.getInstance().putBoolean(owner.getToolName() + ".AddMask.Inverted", settings.isInverted());
    }
}
