/*
 * Stores each buffering progress percentage that the MediaPlayer reports in the player's
 * bufferPercent field.
 */
package lib.ui.widget;

import android.media.MediaPlayer;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoPlayer videoView;

    BufferingUpdateListener(VideoPlayer videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        videoView.bufferPercent = percent;
    }
}
