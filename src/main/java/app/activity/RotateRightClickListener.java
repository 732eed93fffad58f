/*
 * Sets the photo view's rotation to the panel's angle plus 0.1, passed through clampAngle, e.g.
 * 5.0 becomes about 5.1.
 */
package app.activity;

import android.view.View;

import app.photo.info.HostView;

class RotateRightClickListener
implements View.OnClickListener {
    final TransformPanel owner;

    RotateRightClickListener(TransformPanel rotatePanel) {
        this.owner = rotatePanel;
    }

    public void onClick(View view) {
        HostView hostView = this.owner.getPhotoView();
        hostView.setRotationAngle(this.owner.clampAngle(this.owner.angle + 0.1f));
    }
}
