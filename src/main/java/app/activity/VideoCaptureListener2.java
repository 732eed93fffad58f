/*
 * When the capture settings dialog is cancelled, closes the alpha panel, saves the filename
 * input's separators under the VideoCapture suffix key, and stores its base filename as the
 * activity's video name. A cancel therefore still keeps the filename edits.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class VideoCaptureListener2 implements DialogBuilder.CancelListener {
    final ToolVideoCaptureActivity activity;
    final AlphaAdjustPanel dialog;
    final FilenameInputView settings;

    VideoCaptureListener2(ToolVideoCaptureActivity toolVideoCaptureActivity, AlphaAdjustPanel alphaAdjustPanel, FilenameInputView filenameInputView) {
        this.activity = toolVideoCaptureActivity;
        this.dialog = alphaAdjustPanel;
        this.settings = filenameInputView;
    }

    @Override
    public void onCancelled(DialogBuilder dialogBuilder) {
        this.dialog.dismiss();
        this.settings.saveSeparators("Tools.VideoCapture.Suffix");
        this.activity.videoName = this.settings.getBaseFilename();
    }
}
