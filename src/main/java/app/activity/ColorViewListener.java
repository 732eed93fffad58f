/*
 * Links a graphic color picker inside a dialog to an ObjectPanel: during a pick the dialog is
 * hidden, photo interaction is paused and the picker is stored on the panel; each color change
 * updates the mask preview.
 */
package app.activity;

import app.shape.GradientSpec;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LGraphicColorView;

class ColorViewListener implements LGraphicColorView.Listener {

    final ObjectPanel owner;
    final DialogBuilder dialog;
    final MaskPreviewView target;

    ColorViewListener(final ObjectPanel objectPanel, final DialogBuilder builder, final MaskPreviewView previewView) {
        this.owner = objectPanel;
        this.dialog = builder;
        this.target = previewView;
    }

    @Override
    public void onPickStart(final LGraphicColorView view) {
        // The dialog is hidden first so the photo can be picked from.
        dialog.setShown(false);
        owner.getPhotoView().stopInteraction(true, false);
        owner.dialog = view;
    }

    @Override
    public void onPickEnd(final LGraphicColorView view) {
        // onPickEnd undoes onPickStart's three steps in reverse order.
        owner.dialog = null;
        owner.getPhotoView().stopInteraction(false, false);
        dialog.setShown(true);
    }

    @Override
    public void onColorChanged(final LGraphicColorView view, final GradientSpec gradSpec) {
        // Every color change goes straight to the preview, with no wait for the pick to end.
        target.setGradient(gradSpec);
    }


}
