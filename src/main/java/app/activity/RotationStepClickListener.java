package app.activity;

import android.view.View;

import app.photo.info.HostView;

class RotationStepClickListener implements View.OnClickListener {
    final ToolHost owner;
    RotationStepClickListener(ToolHost toolHost) {
        owner = toolHost;
    }

    @Override
    public void onClick(View v) {
        // Lowers the angle by 0.1 and passes it through normalizeAngle before it reaches the host
        // view.
        HostView view = owner.getPhotoView();
        view.setRotationAngle(ToolHost.normalizeAngle(owner.rotationAngle - 0.1F));
    }
}
