/*
 * Closes the restart activity when the button is tapped.
 */
package app.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final RestartActivity activity;

    FinishClickListener(RestartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
