/*
 * Sets the photo view's rotation to the panel's angle minus 0.1, passed through clampAngle, e.g.
 * 5.0 becomes about 4.9.
 */
package app.activity;

import android.view.View;

import app.photo.info.HostView;

class RotateLeftClickListener
implements View.OnClickListener {
    final TransformPanel owner;

    RotateLeftClickListener(TransformPanel rotatePanel) {
        this.owner = rotatePanel;
    }

    public void onClick(View view) {
        HostView hostView = this.owner.getPhotoView();
        hostView.setRotationAngle(this.owner.clampAngle(this.owner.angle - 0.1f));
    }
}
