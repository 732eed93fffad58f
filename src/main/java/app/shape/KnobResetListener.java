/*
 * When the corner popup closes, clears the CropView's moved knob by setting its index to -1.
 */
package app.shape;

import lib.ui.widget.PopupPanel;

final class KnobResetListener implements PopupPanel.OnDismissListener {
    final CropView owner;

    KnobResetListener(CropView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(PopupPanel popup) {
        owner.setMoveKnobIndex(-1);
    }
}
