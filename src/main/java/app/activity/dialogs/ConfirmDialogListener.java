/*
 * Button handler for the confirm dialog built in ConfirmDialogs. Button 1 opens the link and keeps
 * the dialog up, button 0 confirms, and any other button only dismisses.
 */
package app.activity.dialogs;

import android.widget.CheckBox;

import app.activity.BaseActivity;

import core.settings.SettingsStore;

import lib.ui.widget.DialogBuilder;

final class ConfirmDialogListener implements lib.ui.widget.DialogBuilder.ButtonClickListener {
    final BaseActivity activity;

    final String url;

    /**
     * When true, OK does not run the callback here; ConfirmDialogs then attaches it as a cancel
     * listener instead.
     */
    final boolean skipCallback;
    final Runnable callback;

    final CheckBox checkBox;
    /**
     * The stored, already trimmed, comma-separated list of suppressed keys, read when the dialog
     * was built; the new key is appended to it.
     */
    final String existingKeys;
    final String newKey;

    ConfirmDialogListener(BaseActivity activity, String url, boolean skipCallback, Runnable callback, CheckBox checkBox, String existingKeys, String newKey) {
        this.activity = activity;
        this.url = url;
        this.skipCallback = skipCallback;
        this.callback = callback;
        this.checkBox = checkBox;
        this.existingKeys = existingKeys;
        this.newKey = newKey;
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int which) {
        if (which == 1) {
            ExternalLinks.openUrl(activity, url);
        } else if (which == 0) {
            // The checkbox only counts on OK; closing through any other button leaves the
            // suppression list unchanged.
            builder.dismissDialog();

            if (!skipCallback && callback != null) {
                try {
                    callback.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // if user disabled the dialog box
            if (checkBox.isChecked()) {
                // Example: existing "a,b" and newKey " c " give "a,b,c", while an empty list gives
                // just "c"; the whole setting is then replaced with this string.
                String s = (existingKeys.length() > 0) ? (existingKeys + ",") : "";
                s += newKey.trim();
                SettingsStore.getInstance().setString("Config.DoNotShowAgain", s);
            }
        } else {
            builder.dismissDialog();
        }
    }
}
