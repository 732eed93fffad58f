/*
 * Click handler that opens BackupActivity from the PresetManager's activity with a plain intent
 * carrying no extras.
 */
package app.activity.dialogs;

import android.content.Intent;
import android.view.View;

import app.activity.BackupActivity;

class BackupClickListener implements View.OnClickListener {
    final PresetManager owner;

    BackupClickListener(PresetManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View backupView) {
        Intent intent = new Intent(this.owner.activity, BackupActivity.class);

        this.owner.activity.startActivity(intent);
    }
}
