/*
 * Click handler that ends the whole process with status zero through System.exit on every click.
 */
package app.activity;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final RestartActivity activity;
    ExitClickListener(RestartActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        System.exit(0);
    }
}
