/*
 * Dialog callback, registered as the cancel listener, that copies the wrap-text dialog's choices
 * back to the panel and saves them. Each setting key is the host's key prefix followed by
 * ".AddText.WrapText", ".AddText.WrapTextLength" or ".AddText.WrapTextBreakWord".
 */
package app.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class WrapTextConfirmListener implements DialogBuilder.CancelListener {
    WrapTextConfirmListener(TextOptionsPanel textOptionsPanel, CheckBox checkBox, EditText editText, CheckBox checkBox2) {
        this.owner = textOptionsPanel;
        this.wrapCheck = checkBox;
        this.lengthInput = editText;
        this.breakWordCheck = checkBox2;
    }

    @Override
    public void onCancelled(DialogBuilder dialogBuilder) {
        this.owner.wrapButton.setSelected(this.wrapCheck.isChecked());
        // The wrap flag is saved from the button after it was just set, so the stored value always
        // matches the button.
        SettingsStore.getInstance().putBoolean(this.owner.host.getKeyPrefix() + ".AddText.WrapText", this.owner.wrapButton.isSelected());
        // The length is clamped at zero, so -5 is stored as 0; 0 is also the fallback passed to
        // getInt.
        int max = Math.max(WidgetFactory.getInt(this.lengthInput, 0), 0);
        SettingsStore.getInstance().putInt(this.owner.host.getKeyPrefix() + ".AddText.WrapTextLength", max);
        SettingsStore.getInstance().putBoolean(this.owner.host.getKeyPrefix() + ".AddText.WrapTextBreakWord", this.breakWordCheck.isChecked());
    }

    final TextOptionsPanel owner;
    final CheckBox wrapCheck;
    final EditText lengthInput;
    final CheckBox breakWordCheck;
}
