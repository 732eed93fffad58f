/*
 * Switches the cutout editor to mode 3, storing the mode before passing it to the photo view, then
 * refreshes the editor's controls.
 */
package app.activity;

import android.view.View;

class CutoutModeClickListener implements View.OnClickListener {
    final CutoutEditor editor;

    CutoutModeClickListener(CutoutEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.currentMode = 3;
        editor.getPhotoView().setCutoutMode(editor.currentMode);
        editor.updateControls();
    }
}
