/*
 * On click, switches the photo view to cutout mode 4, then refreshes the editor's controls to
 * match.
 */
package app.activity;

import android.view.View;

class CutoutModeListener implements View.OnClickListener {
    final CutoutEditor panel;

    CutoutModeListener(CutoutEditor cutoutPanel) {
        this.panel = cutoutPanel;
    }

    @Override
    public void onClick(View view) {
        this.panel.getPhotoView().setCutoutMode(4);
        this.panel.updateControls();
    }
}
