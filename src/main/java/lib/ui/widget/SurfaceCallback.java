/*
 * Links the TextureView's surface lifecycle to the player. A new surface opens the video, a
 * destroyed surface stops playback and releases the MediaPlayer, and a size change can restart
 * playback. Each callback keeps the player's surfaceTexture field current.
 */
package lib.ui.widget;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class SurfaceCallback implements TextureView.SurfaceTextureListener {
    final VideoPlayer videoView;

    SurfaceCallback(VideoPlayer videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The texture is stored before openVideo so the player can attach to it.
        videoView.surfaceTexture = texture;
        videoView.openVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The reference is cleared before stopping and releasing, so nothing reuses the dying
        // surface.
        videoView.surfaceTexture = null;
        videoView.stop();
        videoView.releaseMediaPlayer(true);
        // Returning true means TextureView releases the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        // Restarts only when targetState is 3, a MediaPlayer exists and sizeHelper.updateSize
        // reports true. A nonzero seekPosition is applied before start.
        boolean isValidState = videoView.targetState == 3;
        boolean responsibleLayout = videoView.sizeHelper.updateSize(width, height);
        if (videoView.mediaPlayer != null && isValidState && responsibleLayout) {
            if (videoView.seekPosition != 0) {
                videoView.seekTo(videoView.seekPosition);
            }
            videoView.start();
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        videoView.surfaceTexture = texture;
    }
}
