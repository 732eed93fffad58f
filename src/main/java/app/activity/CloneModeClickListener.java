/*
 * Each instance is bound to one index into the tool view's modeValues. A click sets that clone
 * mode on the photo view and then refreshes the buttons so the highlighted mode matches.
 */
package app.activity;

import android.view.View;

class CloneModeClickListener implements android.view.View.OnClickListener {
    final int index;
    final CloneToolView toolView;

    CloneModeClickListener(CloneToolView toolView, int index) {
        this.toolView = toolView;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        this.toolView.getPhotoView().setCloneMode(this.toolView.modeValues[this.index]);
        this.toolView.refreshButtons();
    }
}
