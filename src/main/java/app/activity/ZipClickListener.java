/*
 * A click opens the zip tool's compress dialog.
 */
package app.activity;

import android.view.View;

class ZipClickListener implements View.OnClickListener {
    final ToolZipActivity activity;
    ZipClickListener(ToolZipActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCompressDialog();
    }
}
