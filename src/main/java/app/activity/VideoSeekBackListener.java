/*
 * On click, rewinds the video by five seconds, refreshes the progress display and calls
 * setPosition.
 */
package app.activity;

import android.view.View;

class VideoSeekBackListener implements View.OnClickListener {
   final ToolVideoCaptureActivity activity;

   VideoSeekBackListener(ToolVideoCaptureActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      int position = this.activity.playerControl.getCurrentPosition();
      // Clamps at zero, so from 3200 ms the player seeks to 0 rather than -1800.
      position = Math.max(0, position - 5000);
      this.activity.playerControl.seekTo(position);
      this.activity.updateProgress();
      this.activity.setPosition(3000);
   }
}
