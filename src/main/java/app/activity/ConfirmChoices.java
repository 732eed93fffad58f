package app.activity;

import android.content.Context;

import core.settings.SettingsStore;

/**
 * Records a confirm dialog the user chose not to see again, in the same "Config.DoNotShowAgain"
 * list ConfirmDialogs reads.
 */
class ConfirmChoices {

    static void reportOrConfirm(Context context, String key, boolean doNotShowAgain) {
        if (!doNotShowAgain) {
            return;
        }
        String keys = SettingsStore.getInstance().getString("Config.DoNotShowAgain", "").trim();
        SettingsStore.getInstance().setString("Config.DoNotShowAgain", (keys.length() > 0 ? keys + "," : "") + key.trim());
    }
}
