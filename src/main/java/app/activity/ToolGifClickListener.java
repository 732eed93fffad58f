/*
 * Click listener that opens the GIF tool activity's size dialog whenever the attached view is
 * tapped.
 */
package app.activity;

import android.view.View;

class ToolGifClickListener implements View.OnClickListener {
    final ToolGifActivity activity;

    ToolGifClickListener(ToolGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSizeDialog();
    }
}
