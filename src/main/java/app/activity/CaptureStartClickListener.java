package app.activity;

import android.view.View;

class CaptureStartClickListener implements View.OnClickListener {
    final ToolVideoCaptureActivity activity;

    CaptureStartClickListener(ToolVideoCaptureActivity toolVideoCaptureActivity) {
        this.activity = toolVideoCaptureActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.togglePlayback();
        // Each click jumps to position 3000 after toggling, whatever state playback ends in.
        this.activity.setPosition(3000);
    }
}
