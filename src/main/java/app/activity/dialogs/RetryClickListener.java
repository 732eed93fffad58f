/*
 * Restarts the spinner's work on click, but only while nothing is selected, that is while
 * selectedIndex is negative.
 */
package app.activity.dialogs;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {
    final FormatSpinner spinner;

    RetryClickListener(FormatSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onClick(View clicked) {
        if (spinner.selectedIndex < 0) {
            spinner.retry();
        }
    }
}
