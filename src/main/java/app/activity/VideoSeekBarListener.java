/*
 * Seek bar listener for video capture: while the user drags, seeking is flagged and each user move
 * seeks the player and updates the position label; on release, the progress and play icon are
 * refreshed and message 2 is sent again.
 */
package app.activity;

import lib.ui.widget.LSlider;

class VideoSeekBarListener implements LSlider.ChangeListener {
    final ToolVideoCaptureActivity videoActivity;

    VideoSeekBarListener(ToolVideoCaptureActivity videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onStartTracking(LSlider seekBar) {
        this.videoActivity.setPosition(3600000);
        this.videoActivity.seeking = true;
        // Pending message 2 is removed from progressHandler and sent again only when tracking
        // stops.
        this.videoActivity.progressHandler.removeMessages(2);
    }

    @Override
    public void onStopTracking(LSlider seekBar) {
        this.videoActivity.seeking = false;
        this.videoActivity.updateProgress();
        this.videoActivity.updatePlayPauseIcon();
        this.videoActivity.setPosition(3000);
        this.videoActivity.progressHandler.sendEmptyMessage(2);
    }

    @Override
    public void onValueChanged(LSlider seekBar, int progress, boolean fromUser) {
        if (fromUser && this.videoActivity.playerControl != null) {
            // Progress is in thousandths of the duration, computed in long to avoid int overflow:
            // duration 600000 with progress 250 gives 150000.
            long newPos = (((long) this.videoActivity.playerControl.getDuration()) * ((long) progress)) / 1000;
            this.videoActivity.playerControl.seekTo((int) newPos);
            if (this.videoActivity.positionLabel != null) {
                this.videoActivity.positionLabel.setText(this.videoActivity.formatTime((int) newPos));
            }
        }
    }

    @Override
    public String formatValue(int value) {
        StringBuilder sb = new StringBuilder();
        // The same thousandths scale as a percent, integer-divided, so 257 shows as "25%".
        sb.append(value / 10);
        sb.append("%");
        return sb.toString();
    }
}
