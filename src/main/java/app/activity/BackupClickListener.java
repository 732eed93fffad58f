/*
 * Opens BackupActivity from the held activity on each click; the clicked view itself is ignored.
 */
package app.activity;

import android.content.Intent;
import android.view.View;

final class BackupClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackupClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, BackupActivity.class);
        activity.startActivity(intent);
    }
}
