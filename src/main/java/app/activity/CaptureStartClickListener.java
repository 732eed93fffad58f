package app.activity;

import android.view.View;

class CaptureStartClickListener implements View.OnClickListener {
    final ToolVideoCaptureActivity activity;

    CaptureStartClickListener(ToolVideoCaptureActivity toolVideoCaptureActivity) {
        this.activity = toolVideoCaptureActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.togglePlayPause();
        // Each click shows the controls for 3000 ms after toggling.
        this.activity.setPosition(3000);
    }
}
