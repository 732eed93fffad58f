/*
 * Hands every click it receives to the host's handleBack, with no check of its own.
 */
package app.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AbstractToolController host;

    BackClickListener(AbstractToolController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.handleBack();
    }
}
