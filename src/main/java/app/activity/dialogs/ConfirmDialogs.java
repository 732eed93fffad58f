/*
 * Shows confirmation dialogs that the user can suppress with a "do not show again" checkbox. Each
 * public method picks the button texts and flags and calls showConfirmDialog. That method first
 * checks the comma-separated suppressed-key list in settings: a suppressed key runs the callback
 * at once with no UI. Otherwise a dialog is built, and ConfirmDialogListener handles its buttons
 * and, on OK with the box checked, appends the key to that list.
 */
package app.activity.dialogs;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.BaseActivity;

import core.settings.SettingsStore;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

import app.language.LocaleManager;

import app.filesave.StringTemplate;

public class ConfirmDialogs {

    /**
     * The message and OK text change with goBack, but the dialog key always gets the ".Back"
     * suffix, so both variants share one suppression entry.
     */
    public static void showMenuConfirm(BaseActivity activity, String menuTitle, boolean goBack, Runnable callback, String dialogKey) {
        StringTemplate t = new StringTemplate(LocaleManager.getString(activity, goBack ? 329 : 328));
        t.put("menu", menuTitle);

        showConfirmDialog(activity, t.render(),
                LocaleManager.getString(activity, goBack ? 331 : 330),
                LocaleManager.getString(activity, 50),
                null, false, callback, dialogKey + ".Back");
    }

    public static void showButtonConfirm(BaseActivity activity, String message, String okButton, String cancelButton, String url, Runnable callback, String dialogKey) {
        showConfirmDialog(activity, message, okButton, cancelButton, url, false, callback, dialogKey);
    }

    /**
     * No cancel or link button is shown; skipCallback makes the callback run from the cancel
     * listener rather than from OK.
     */
    public static void showSimpleConfirm(BaseActivity activity, String message, Runnable callback, String dialogKey) {
        showConfirmDialog(activity, message, LocaleManager.getString(activity, 47), null, null, true, callback, dialogKey);
    }

    private static void showConfirmDialog(BaseActivity activity, String message, String okButton, String cancelButton, String url, boolean skipCallback, Runnable callback, String dialogKey) {
        // keys of the dialogs the user chose not to show again
        String s = SettingsStore.getInstance().getString("Config.DoNotShowAgain", "").trim();
        String[] parts = s.split(",");
        {
            boolean awaited = false;
            for (String k : parts) {
                // Both sides are trimmed, so spaces around stored keys do not prevent a match.
                if (k.trim().equals(dialogKey.trim())) {
                    awaited = true;
                    break;
                }
            }

            // A suppressed dialog behaves as if confirmed: the callback runs synchronously, before
            // this method returns, and any exception is only logged.
            if (awaited) { // found the key
                if (callback != null) {
                    try {
                        callback.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }

        LinearLayout parent;
        {
            parent = new LinearLayout(activity);
            parent.setMinimumWidth(LocaleManager.dpToPx(activity, 280));
            parent.setOrientation(LinearLayout.VERTICAL);

            TextView textView = WidgetFactory.createTextView(activity);
            textView.setText(message);
            textView.setPadding(0, 0, 0, LocaleManager.dpToPx(activity, 8));
            parent.addView(textView);
        }

        CheckBox checkBox;
        {
            checkBox = WidgetFactory.createCheckBox(activity);
            checkBox.setText(LocaleManager.getString(activity, 333));
            parent.addView(checkBox);
        }

        DialogBuilder builder = new DialogBuilder(activity);

        // Button 0 is OK, 1 opens url and 2 is cancel; buttons 1 and 2 are hidden when their
        // inputs are null.
        builder.setButtonText(2, cancelButton);
        builder.setButtonText(1, LocaleManager.getString(activity, 59));
        builder.setButtonText(0, okButton);

        builder.setButtonVisible(2, cancelButton != null);
        builder.setButtonVisible(1, url != null);

        // s is handed over so the listener can append dialogKey to the list read here.
        builder.setClickListener(new ConfirmDialogListener(activity, url, skipCallback, callback, checkBox, s, dialogKey));
        if (skipCallback) {
            builder.setCancelListener(new RunnableDismissListener(callback));
        }
        builder.setCustomView(parent);
        builder.setPaddingStyle(2);

        builder.show();
    }

}
