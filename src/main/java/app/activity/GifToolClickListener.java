/*
 * Click handler that asks the GIF tool activity to show its frame delay dialog.
 */
package app.activity;

import android.view.View;

class GifToolClickListener implements View.OnClickListener {
    final ToolGifActivity activity;

    GifToolClickListener(ToolGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFrameDelayDialog();
    }
}
