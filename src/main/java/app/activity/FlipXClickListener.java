/*
 * Click handler that closes the popup, toggles the photo view's horizontal flip and updates the
 * flip button to match.
 */
package app.activity;

import android.view.View;

class FlipXClickListener implements View.OnClickListener {
    final ToolHost owner;
    final lib.ui.widget.PopupPanel panel;

    FlipXClickListener(ToolHost owner, lib.ui.widget.PopupPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }
    @Override
    public void onClick(View view) {
        panel.dismiss();
        owner.getPhotoView().setRotationFlipX(!owner.getPhotoView().getRotationFlipX());
        // The flag is read back from the view rather than negated locally, so the button mirrors
        // the view's actual state.
        owner.flipXButton.setSelected(owner.getPhotoView().getRotationFlipX());
    }
}
