/*
 * Passes MediaPlayer info events on to the player's infoListener if one is set.
 */
package lib.ui.widget;

import android.media.MediaPlayer;

class VideoInfoForwarder implements MediaPlayer.OnInfoListener {
    final VideoPlayer videoView;

    VideoInfoForwarder(VideoPlayer videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (videoView.infoListener != null) {
            videoView.infoListener.onInfo(mediaPlayer, what, extra);
        }
        // Reports every event as handled, even when no listener is set.
        return true;
    }
}
