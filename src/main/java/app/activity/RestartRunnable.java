/*
 * Dismisses the dialog first, then launches RestartActivity from the stored activity with a plain
 * explicit intent.
 */
package app.activity;

import android.content.Intent;
import lib.ui.widget.DialogBuilder;

final class RestartRunnable implements Runnable {
    final DialogBuilder dialog;
    final BaseActivity activity;

    RestartRunnable(DialogBuilder dialogBuilder, BaseActivity baseActivity) {
        this.dialog = dialogBuilder;
        this.activity = baseActivity;
    }

    @Override
    public void run() {
        this.dialog.dismissDialog();
        Intent intent = new Intent(this.activity,
                RestartActivity.class);
        this.activity.startActivity(intent);
    }
}
