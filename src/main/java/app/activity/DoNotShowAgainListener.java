/*
 * Rewrites the comma-separated Config.DoNotShowAgain setting from a dialog's checked boxes when
 * button 0 is pressed. The stored string is split into a list, pruned by each checked box's tag
 * list, and joined back; any other button only closes the dialog.
 */
package app.activity;

import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;

/**
 * Button 0 removes the keys of every checked group (the box's tag) from Config.DoNotShowAgain.
 */
class DoNotShowAgainListener implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;
    final CheckBox[] checkBoxes;

    DoNotShowAgainListener(SettingsActivity activity, CheckBox[] checkBoxes) {
        this.activity = activity;
        this.checkBoxes = checkBoxes;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
        if (which != 0) {
            return;
        }
        List<String> keys = new ArrayList<>();
        // Only the whole string is trimmed, so a key with spaces around it matches no tag entry.
        // An empty stored value splits into one empty key and is joined back as an empty string.
        for (String key : SettingsStore.getInstance().getString("Config.DoNotShowAgain", "").trim().split(",")) {
            keys.add(key);
        }
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked() && checkBox.getTag() != null) {
                // removeAll drops every copy of each listed key, and boxes without a tag are
                // skipped.
                keys.removeAll((List<?>) checkBox.getTag());
            }
        }
        SettingsStore.getInstance().setString("Config.DoNotShowAgain", android.text.TextUtils.join(",", keys));
    }
}
