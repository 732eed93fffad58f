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
        TransformPanel rotatePanel = this.owner;
        // Steps the angle up by 0.1 through the panel's clamp, e.g. 4.9 becomes 5.0.
        hostView.setRotationAngle(rotatePanel.clampAngle(rotatePanel.angle + 0.1f));
    }
}
