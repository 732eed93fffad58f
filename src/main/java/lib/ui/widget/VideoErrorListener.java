package lib.ui.widget;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Handles MediaPlayer errors. It logs the error, moves the player to state -1, stops playback and
 * then tries the specific handlers before the generic message.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayer videoView;

    VideoErrorListener(VideoPlayer videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d("LVideoView", "Error: " + what + "," + extra);
        // If the state is already -1, a repeated error is ignored.
        if (videoView.currentState == -1) {
            return true;
        }

        videoView.currentState = -1;
        videoView.targetState = -1;

        videoView.isPrepared = false;
        videoView.stop();

        // handleKnownError is tried first, then handleExtraError, and showError is used only when
        // both decline.
        if (videoView.handleKnownError(what)) {
            return true;
        } else if (videoView.handleExtraError(what, extra)) {
            return true;
        }
        videoView.showError(what);
        // Returning true tells MediaPlayer the error was handled, so it does not also call the
        // completion listener.
        return true;
    }
}
