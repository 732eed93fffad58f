package app.activity;

import android.view.View;

/**
 * Sends a click to the host's goBack.
 */
class BackClickListener implements View.OnClickListener {
    final ToolHost host;

    BackClickListener(ToolHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.goBack();
    }
}
