/*
 * Saves the embed choices from two check boxes under the tool name plus ".Embed", but only when
 * button 0 is pressed.
 */
package app.activity;

import android.widget.CheckBox;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

class EmbedOptionsListener
implements DialogBuilder.ButtonClickListener {
    final ObjectPanel owner;
    final CheckBox fontBox;
    final CheckBox bitmapBox;

    EmbedOptionsListener(ObjectPanel panel, CheckBox checkBox, CheckBox checkBox2) {
        this.owner = panel;
        this.fontBox = checkBox;
        this.bitmapBox = checkBox2;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        // The dialog is dismissed for every button; only button 0 saves anything.
        dialog.dismissDialog();
        if (button == 0) {
            // Builds a comma-terminated list: both boxes checked gives "font,bitmap,", and none
            // checked gives an empty string.
            Object object = "";
            if (this.fontBox.isChecked()) {
                object = (String)object + "font,";
            }
            if (this.bitmapBox.isChecked()) {
                object = (String)object + "bitmap,";
            }
            SettingsStore.getInstance().putString(this.owner.getToolName() + ".Embed", (String)object);
        }
    }
}
