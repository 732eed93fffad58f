package app.activity;

import android.view.View;

import app.photo.info.HostView;

class RotateClickListener2 implements View.OnClickListener {
    final ToolHost owner;

    RotateClickListener2(ToolHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        HostView hostView = this.owner.getPhotoView();
        // Each click adds 1.0 to the current angle and passes the result through
        // ToolHost.normalizeAngle before the view gets it.
        hostView.setRotationAngle(ToolHost.normalizeAngle(this.owner.rotationAngle + 1.0f));
    }
}
