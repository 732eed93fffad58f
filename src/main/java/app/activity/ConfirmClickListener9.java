/*
 * Handles the confirm button of a drawing-panel popup. It dismisses the popup first, then starts
 * overlay editing when mode is 0 and shape editing for any other mode, passing null in both cases.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.PopupPanel;

class ConfirmClickListener9 implements View.OnClickListener {
    final DrawingPanel owner;
    final PopupPanel dialog;
    final int mode;

    ConfirmClickListener9(DrawingPanel owner, PopupPanel dialog, int mode) {
        this.owner = owner;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if (this.mode == 0) {
            this.owner.startOverlayEdit(null);
        } else {
            this.owner.startShapeEdit(null);
        }
    }
}
