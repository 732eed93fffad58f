/*
 * Adds 15000 to the player's current position and seeks there, then refreshes the progress display
 * and calls setPosition(3000) on the activity.
 */
package app.activity;

import android.view.View;

class SeekForwardListener implements View.OnClickListener {
    final ToolVideoCaptureActivity activity;

    SeekForwardListener(ToolVideoCaptureActivity toolVideoCaptureActivity) {
        this.activity = toolVideoCaptureActivity;
    }

    @Override
    public void onClick(View view) {
        int currentPosition = this.activity.playerControl.getCurrentPosition() + 15000;
        this.activity.playerControl.seekTo(currentPosition);
        this.activity.updateProgress();
        this.activity.setPosition(3000);
    }
}
