/*
 * Dismisses its dialog and opens the system developer settings screen as a new document.
 */
package app.activity;

import android.content.Intent;

import app.exception.ErrnoException2;

import lib.ui.widget.DialogBuilder;

class OpenDevSettingsTask implements Runnable {
    final BaseActivity activity;
    final DialogBuilder dialog;

    OpenDevSettingsTask(BaseActivity baseActivity, DialogBuilder dialogBuilder) {
        this.activity = baseActivity;
        this.dialog = dialogBuilder;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.dialog.dismissDialog();
        Intent openDevelopmentSettingsIntent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
        openDevelopmentSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Any exception from starting the activity is printed and reported through showError with
        // code 21, instead of escaping run.
        try {
            this.activity.startActivity(openDevelopmentSettingsIntent);
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.showError(21, null, null);
        }
    }
}
