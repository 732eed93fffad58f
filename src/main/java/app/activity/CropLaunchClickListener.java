/*
 * On click, opens the crop view's settings dialog with a ModeTextUpdater built on this listener,
 * through which the stored button can be reached.
 */
package app.activity;

import android.view.View;
import android.widget.Button;

class CropLaunchClickListener implements View.OnClickListener {
    final ToolCropPuzzleActivity activity;
    final Button button;

    CropLaunchClickListener(ToolCropPuzzleActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        this.activity.cropView.showSettingsDialog(new ModeTextUpdater(this));
    }
}
