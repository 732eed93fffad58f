/*
 * Plays one video into this TextureView's surface and sizes the view to the video's aspect ratio.
 * openVideo(uri, seekMs) stores the request, and the no-argument openVideo builds a MediaPlayer
 * only when both a uri and a surface texture exist, then prepares it asynchronously. onPrepared
 * applies any pending seek and starts playback if start was already asked for. The
 * MediaPlayerControl methods act on the player only in a playback state; otherwise they just
 * record the request in targetState or seekPosition. onMeasure and SizeHelper fit the view to the
 * video, and errors end in a dialog through showMessage.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

import app.language.LocaleManager;

/**
 * Plays a video with a MediaPlayer on a TextureView, so the shown frame can be read back with
 * getBitmap. The view keeps the video's aspect ratio. States: -1 error, 0 idle, 1 preparing,
 * 2 prepared, 3 playing, 4 paused, 5 completed; targetState is the state asked for.
 */
public class VideoPlayer extends TextureView implements MediaController.MediaPlayerControl {

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    int currentState = STATE_IDLE;
    int targetState = STATE_IDLE;
    /**
     * Set in onPrepared and cleared whenever the player is released.
     */
    boolean isPrepared;
    int bufferPercent;
    /** Where to seek once the player is prepared, or 0. */
    int seekPosition;
    /**
     * Null until openVideo has both a uri and a surface texture, and again after
     * releaseMediaPlayer.
     */
    MediaPlayer mediaPlayer;
    SurfaceTexture surfaceTexture;
    DialogBuilder dialog;
    /**
     * Called after this view has marked playback completed and hidden the controller.
     */
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnInfoListener infoListener;
    /**
     * Holds the video size, from preparing and from size-change callbacks, and the fitted view
     * size worked out in onMeasure.
     */
    final SizeHelper sizeHelper = new SizeHelper();

    private Uri uri;
    private Surface surface;
    private MediaControl controller;

    public VideoPlayer(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceCallback(this));
    }

    /**
     * Plays uri from the position seekMs once the surface and the player are ready.
     */
    public void openVideo(Uri uri, int seekMs) {
        this.uri = uri;
        seekPosition = seekMs;
        // Returns early while surfaceTexture is null, so a call made before the texture exists
        // only stores uri and seekMs.
        openVideo();
        requestLayout();
        invalidate();
    }

    void openVideo() {
        if (uri == null || surfaceTexture == null) {
            return;
        }
        // false keeps targetState, so a start asked for before this reopen still takes effect once
        // the new player is prepared.
        releaseMediaPlayer(false);
        try {
            mediaPlayer = new MediaPlayer();
            // Listeners are set before the data source and prepareAsync, so no callback of this
            // player is missed.
            mediaPlayer.setOnPreparedListener(this::onPrepared);
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                sizeHelper.videoWidth = width;
                sizeHelper.videoHeight = height;
                requestLayout();
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                currentState = STATE_PLAYBACK_COMPLETED;
                targetState = STATE_PLAYBACK_COMPLETED;
                if (controller != null) {
                    controller.hide();
                }
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            });
            mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
            mediaPlayer.setOnInfoListener(new VideoInfoForwarder(this));
            mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
            // Buffer progress starts again from 0 for each new player.
            bufferPercent = 0;
            mediaPlayer.setDataSource(getContext(), uri);
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            // prepareAsync returns at once and onPrepared follows later; meanwhile PREPARING keeps
            // start, pause and seekTo from touching the player.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            attachController();
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure goes through the same error listener as errors the player reports,
            // with the unknown error code and extra 0.
            new VideoErrorListener(this).onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        // The state changes before seekTo, so the pending seek goes to the player instead of back
        // into seekPosition.
        currentState = STATE_PREPARED;
        isPrepared = true;
        if (controller != null) {
            controller.setEnabled(true);
        }
        // The size is read here as well, in case no size-change callback arrived before preparing
        // ended.
        sizeHelper.videoWidth = mp.getVideoWidth();
        sizeHelper.videoHeight = mp.getVideoHeight();
        if (seekPosition != 0) {
            seekTo(seekPosition);
        }
        requestLayout();
        // When the surface already has the fitted size, no size change will come to start it.
        if (targetState == STATE_PLAYING && sizeHelper.updateSize(getWidth(), getHeight())) {
            start();
        }
    }

    private void attachController() {
        if (mediaPlayer != null && controller != null) {
            controller.setMediaPlayer(this);
            // A controller attached while preparing starts disabled and is enabled later by
            // onPrepared.
            controller.setEnabled(isInPlaybackState());
        }
    }

    public void setMediaController(MediaControl controller) {
        if (this.controller != null) {
            // The old controller is hidden so it does not stay on screen after being replaced.
            this.controller.hide();
        }
        this.controller = controller;
        attachController();
    }

    /**
     * Stops playback; the player is kept until it is released.
     */
    public void stop() {
        if (mediaPlayer != null && isInPlaybackState()) {
            // A stopped MediaPlayer must be prepared again before it can play; with the state
            // IDLE, start only records the target until openVideo runs again.
            mediaPlayer.stop();
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    void releaseMediaPlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // reset comes before release, and the surface is freed only once the player no longer
            // draws to it.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            isPrepared = false;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * A media server that died is replaced by a new player, prepared where the video was.
     */
    boolean handleKnownError(int what) {
        // false lets the caller try its other handling; true means the player was rebuilt from the
        // stored uri.
        if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            return false;
        }
        openVideo();
        return true;
    }

    /**
     * A format the device cannot decode is reported as not supported.
     */
    boolean handleExtraError(int what, int extra) {
        if (extra != MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            return false;
        }
        showMessage(LocaleManager.getString2(getContext(), 27));
        return true;
    }

    void showError(int what) {
        // The code is appended, so an error of 1 shows as the message followed by " (1)".
        showMessage(LocaleManager.getString2(getContext(), 42) + " (" + what + ")");
    }

    /**
     * Closing the message counts as the end of playback.
     */
    private void showMessage(String message) {
        // Without a window token the dialog cannot be shown, so nothing appears and the dialog
        // field stays as it was.
        if (getWindowToken() == null) {
            return;
        }
        dialog = new DialogBuilder(getContext());
        dialog.setTitleAndMessage(null, message);
        dialog.setButtonText(2, LocaleManager.getString2(getContext(), 51));
        dialog.setClickListener(new DialogDismissListener(this));
        dialog.setCancelListener(new PlaybackCompletionListener(this));
        dialog.show();
    }

    private boolean isInPlaybackState() {
        // True only for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a player present.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public int getVideoWidth() {
        return sizeHelper.videoWidth;
    }

    public int getVideoHeight() {
        return sizeHelper.videoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the measure spec's size, or the video size when the spec is
        // UNSPECIFIED; fit then shrinks one side to match the video's aspect ratio.
        sizeHelper.fit(getDefaultSize(sizeHelper.videoWidth, widthMeasureSpec),
                getDefaultSize(sizeHelper.videoHeight, heightMeasureSpec));
        setMeasuredDimension(sizeHelper.fitWidth, sizeHelper.fitHeight);
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if (controller != null) {
                controller.show();
            }
        }
        // The target is set even when the player is not ready, so onPrepared can start playback
        // later.
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // The player is paused only if it is actually playing, but the target still becomes
        // PAUSED, so onPrepared will not start playback.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // -1 stands for an unknown duration before preparing and after stop.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekPosition = 0;
        } else {
            // The position is kept for onPrepared; seekTo(0) here leaves nothing pending, because
            // 0 means no seek.
            seekPosition = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Without a player this gives 0 instead of a value left from an earlier video.
        return mediaPlayer != null ? bufferPercent : 0;
    }

    @Override
    public boolean canPause() {
        // Pausing and seeking are always offered; the calls themselves do nothing until the player
        // is ready.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    /**
     * The video's size and the view size that shows it whole with its aspect ratio.
     */
    static class SizeHelper {
        int videoWidth;
        int videoHeight;
        int fitWidth;
        int fitHeight;

        void fit(int width, int height) {
            // While the video size is still 0, the space offered is used as it is.
            if (videoWidth > 0 && videoHeight > 0) {
                // One side shrinks: 1000x1000 of room for a 1920x1080 video gives 1000x562.
                if ((long) videoWidth * height > (long) width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                } else {
                    width = height * videoWidth / videoHeight;
                }
            }
            fitWidth = width;
            fitHeight = height;
        }

        /**
         * Whether a surface of this size shows the video as fitted.
         */
        boolean updateSize(int width, int height) {
            // The match must be exact; a surface that differs from the fitted size by a single
            // pixel counts as not fitted.
            return width == fitWidth && height == fitHeight;
        }
    }
}
