/*
 * Closes the popup, inverts the photo view's vertical flip and sets the flip-Y button's selected
 * state from the value read back, so the button matches the view.
 */
package app.activity;

import android.view.View;

class FlipClickListener2 implements View.OnClickListener {
    final ToolHost owner;
    final lib.ui.widget.PopupPanel dialog;
    FlipClickListener2(ToolHost owner, lib.ui.widget.PopupPanel dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View ev) {
        dialog.dismiss();
        owner.getPhotoView().setRotationFlipY(!owner.getPhotoView().getRotationFlipY());
        owner.flipYButton.setSelected(owner.getPhotoView().getRotationFlipY());
    }
}
