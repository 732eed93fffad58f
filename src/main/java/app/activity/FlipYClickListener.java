/*
 * Toggles the photo view's vertical rotation flip when clicked, then sets the view's selected
 * state from the flip value read back from the photo view, not from the computed one.
 */
package app.activity;

import android.view.View;

class FlipYClickListener implements View.OnClickListener {
    FlipYClickListener(ToolHost host) {
        this.owner = host;
    }
    final ToolHost  owner;
    @Override
    public void onClick(View view) {
        boolean newFlipState = ! owner.getPhotoView().getRotationFlipY();
        owner.getPhotoView().setRotationFlipY(newFlipState);
        view.setSelected(owner.getPhotoView().getRotationFlipY());
    }
}
