/*
 * Asks the video capture activity to capture the current frame when tapped.
 */
package app.activity;

import android.view.View;

class VideoCaptureClickListener2 implements View.OnClickListener {
    final ToolVideoCaptureActivity activity;

    VideoCaptureClickListener2(ToolVideoCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.captureFrame();
    }
}
