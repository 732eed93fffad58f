/*
 * On each click, sets the host's photo view to the host's stored rotation angle minus 1, passed
 * through ToolHost.normalizeAngle.
 */
package app.activity;

import android.view.View;

import app.photo.info.HostView;

class RotationClickListener implements View.OnClickListener {
    final ToolHost host;

    RotationClickListener(ToolHost toolHost) {
        this.host = toolHost;
    }

    @Override
    public void onClick(View view) {
        HostView hostView = this.host.getPhotoView();
        hostView.setRotationAngle(ToolHost.normalizeAngle(this.host.rotationAngle - 1.0f));
    }
}
