/*
 * Drives photo rotation from a slider. Tracking start and stop bracket a rotation on the photo
 * view, and value changes made by the user set the angle in between.
 */
package app.activity;

import lib.ui.widget.LSlider;

class RotationSliderListener8 implements LSlider.ChangeListener {
    final ToolHost host;

    RotationSliderListener8(ToolHost at) {
        this.host = at;
    }

    @Override
    public void onStartTracking(LSlider ls) {
        this.host.getPhotoView().startRotation(null);
    }

    @Override
    public void onStopTracking(LSlider ls) {
        this.host.getPhotoView().finishRotation();
    }

    @Override
    public void onValueChanged(LSlider ls, int progress, boolean fromUser) {
        // Progress set from code is skipped, so it does not rotate the photo.
        if (fromUser) {
            this.host.getPhotoView().setRotationAngle(ToolHost.normalizeAngle(progress));
        }
    }

    @Override
    public String formatValue(int i) {
        // For example, 45 is shown as 45°.
        return i + "°";
    }
}
