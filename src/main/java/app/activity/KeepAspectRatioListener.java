/*
 * When the popup is dismissed, applies the check box state to the layer's lock ratio and saves it
 * under the prefix plus ".AddEmoji.KeepAspectRatio".
 */
package app.activity;

import android.widget.CheckBox;

import core.settings.SettingsStore;
import app.shape.StringStackLayer;
import lib.ui.widget.PopupPanel;

final class KeepAspectRatioListener
implements PopupPanel.OnDismissListener {
    final CheckBox checkBox;
    final StringStackLayer target;
    final String prefix;

    KeepAspectRatioListener(CheckBox checkBox, StringStackLayer layer, String string) {
        this.checkBox = checkBox;
        this.target = layer;
        this.prefix = string;
    }

    @Override
    public void onDismiss(PopupPanel popupDialog) {
        // The state is read once at dismissal, so only the final position of the box takes effect.
        boolean checked = this.checkBox.isChecked();
        this.target.clearLockRatio(checked);
        SettingsStore.getInstance().putBoolean(this.prefix + ".AddEmoji.KeepAspectRatio", checked);
    }
}
