/*
 * Click handler that opens the batch activity's options dialog; it keeps no state beyond the
 * activity reference.
 */
package app.activity;

import android.view.View;

class BatchStartListener implements View.OnClickListener {
    final BatchActivity activity;

    BatchStartListener(BatchActivity batchActivity) {
        this.activity = batchActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showOptionsDialog();
    }
}
