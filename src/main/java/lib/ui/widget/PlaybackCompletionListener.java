/*
 * When the playback dialog is cancelled, clears the player's dialog reference and reports
 * completion to its completion listener.
 */
package lib.ui.widget;

class PlaybackCompletionListener implements DialogBuilder.CancelListener {
    final VideoPlayer videoView;

    PlaybackCompletionListener(VideoPlayer videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        // The dialog reference is cleared first, even when no completion listener is set.
        videoView.dialog = null;
        if (videoView.completionListener != null) {
            videoView.completionListener.onCompletion(videoView.mediaPlayer);
        }
    }
}
