/*
 * Plays a video that comes from the launching intent or from the picker, and lets the user pause
 * on a frame, copy it into a bitmap, crop it and name it in a dialog. The activity registers
 * itself as the VideoPlayer's controller. Through MediaControl, setMediaPlayer supplies the
 * playerControl that every playback method checks for null. setPosition starts a progress loop on
 * progressHandler that refreshes the slider and time labels once per playback second, and hide
 * stops it. onPause saves the position in savedPosition and unregisters the headphone-unplug
 * receiver; onResume parses the intent once, seeks back to savedPosition and registers the
 * receiver again.
 */
package app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import app.ads.AdContainerView;
import app.activity.dialogs.ConfirmDialogs;
import app.exception.ErrnoException2;
import app.security.FileUtil;
import app.info.Logger;
import app.filesave.WeakHandler;
import cook.myphoto.editor.R;
import lib.image.bitmap.BitmapHelper;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LSlider;
import lib.ui.widget.MediaControl;
import lib.ui.widget.VideoPlayer;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

/**
 * Tool for capturing frames from videos
 */
public class ToolVideoCaptureActivity extends BaseActivity implements MediaControl, WeakHandler.MessageListener {

    /**
     * Message codes for progressHandler, dispatched in handleMessage.
     */
    private static final int MSG_HIDE_CONTROLLER = 1;
    private static final int MSG_SHOW_PROGRESS = 2;

    private LinearLayout timeBar;
    private VideoPlayer videoView;
    private TextView durationLabel;
    TextView positionLabel;
    private LSlider seekBar;
    private ImageButton rewindButton;
    private ImageButton playPauseButton;
    private ImageButton forwardButton;
    private LinearLayout controlsRow;
    private ImageButton openButton;
    private ImageButton captureButton;
    private AdContainerView adBanner;
    private NoisyReceiver noisyReceiver;
    /**
     * Set on the first parseIntent call so the launching intent is loaded only once; without it
     * every onResume would reopen the video from the start.
     */
    private boolean intentParsed = false;
    @Override
    protected boolean usesActionBar() { return false; }
    private Uri videoUri;
    /**
     * Written by pausePlayback and sought to by restorePosition on resume; loadVideo resets it to
     * 0 for each new video.
     */
    private int savedPosition; // saved position isn't quite playback position, as it is saved when pausing playback

    SaveFormatPanel orientationHelper;

    SaveFormatPanel.SaveFormatHost orientationCallback;

    // Dynamic variables
    Bitmap frameBitmap;
    /**
     * Null until setMediaPlayer is called, so every method that drives playback checks it first.
     */
    MediaController.MediaPlayerControl playerControl;
    /**
     * formatter writes into this builder; formatTime empties it before each call so the returned
     * string holds only the latest time.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    /**
     * True while the MSG_SHOW_PROGRESS loop is running; setPosition sets it and hide clears it.
     */
    private boolean progressUpdating;
    WeakHandler progressHandler = new WeakHandler(this);
    String videoName;
    /**
     * While true, updateProgress leaves the slider and labels alone and the progress loop does not
     * reschedule itself.
     */
    boolean seeking;

    @Override
    public List<MenuEntry> getMenuEntries()
    {
        return MenuHelper.getMenuItems(this);
    }

    @Override
    public boolean onMenuItemSelected(int menuItemId)
    {
        return MenuHelper.onMenuItemSelected(this, menuItemId);
    }

    /**
     * Returns true when the confirm dialog now owns the exit, so the caller must not finish as
     * well; with no video opened it returns false and the back press proceeds normally.
     */
    private boolean confirmExit() {
        // Ask for confirmation before leaving while a video is open
        if (videoUri != null) {
            ConfirmDialogs.showMenuConfirm(this, LocaleManager.getString(this, 294), false, new FinishTask(this), "Tools.VideoCapture");
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!confirmExit()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Children are stacked vertically: the video frame with weight 1 takes the leftover
        // height, then the controls row, then the ad banner.
        LinearLayout layout = createContentLayout();

        setActionBarTitle(LocaleManager.getString(this, 294));
        setMenuActionEnabled(false);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, LocaleManager.getCurrentLocale(this));

        FrameLayout videoFrame = new FrameLayout(this);
        layout.addView(videoFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        videoView = new VideoPlayer(this);
        videoView.setMediaController(this);
        FrameLayout.LayoutParams params;
        params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        videoFrame.addView(videoView, params);

        timeBar = new LinearLayout(this);
        // Forced left to right so the time labels and seek bar keep their order in right-to-left
        // locales.
        timeBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        timeBar.setOrientation(LinearLayout.HORIZONTAL);
        timeBar.setGravity(Gravity.CENTER_VERTICAL);
        timeBar.setBackgroundColor(LocaleManager.resolveColor(this, R.color.control_bg));
        int padding = LocaleManager.dpToPx(this, 8);
        timeBar.setPadding(padding, padding, padding, padding);
        params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        videoFrame.addView(timeBar, params);

        LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // lparams2 has zero width and weight 1, so the seek bar fills the space between the two
        // time labels.
        LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        positionLabel = WidgetFactory.createTextView(this);
        positionLabel.setText(formatTime(0));
        timeBar.addView(positionLabel, lparams1);

        seekBar = new LSlider(this);
        // The 0..1000 range is a per-mille scale; updateProgress maps position/duration onto it.
        seekBar.setRange(0, 1000);
        // Seeking and the player buttons stay disabled until setEnabled(true) turns them on.
        seekBar.setEnabled(false);
        seekBar.setOnSliderChangeListener(sliderListener);
        timeBar.addView(seekBar, lparams2);

        durationLabel = WidgetFactory.createTextView(this);
        durationLabel.setText(formatTime(0));
        timeBar.addView(durationLabel, lparams1);

        controlsRow = new LinearLayout(this);
        controlsRow.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(controlsRow);

        ColorStateList colors = LocaleManager.getIconTintColorList(this);

        // Open gets weight 1, the player group 3 and capture 1, so the row splits 1/5, 3/5, 1/5;
        // inside the group each of the three buttons takes a third.
        LinearLayout.LayoutParams lparams3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout.LayoutParams lparams4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3);

        openButton = new ImageButton(this);
        openButton.setImageDrawable(LocaleManager.getTintedDrawable(this, R.drawable.ic_media_open, colors));
        openButton.setOnClickListener(new VideoCaptureClickListener(this));
        controlsRow.addView(openButton, lparams3);

        LinearLayout playerControlsRow = new LinearLayout(this);
        playerControlsRow.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        playerControlsRow.setOrientation(LinearLayout.HORIZONTAL);
        controlsRow.addView(playerControlsRow, lparams4);

        rewindButton = new ImageButton(this);
        rewindButton.setImageDrawable(LocaleManager.getTintedDrawable(this, R.drawable.ic_media_rew, colors));
        rewindButton.setEnabled(false);
        rewindButton.setOnClickListener(rewindListener);
        playerControlsRow.addView(rewindButton, lparams3);

        playPauseButton = new ImageButton(this);
        playPauseButton.setImageDrawable(LocaleManager.getTintedDrawable(this, R.drawable.ic_media_pause, colors));
        playPauseButton.setEnabled(false);
        playPauseButton.setOnClickListener(playPauseListener);
        playerControlsRow.addView(playPauseButton, lparams3);

        forwardButton = new ImageButton(this);
        forwardButton.setImageDrawable(LocaleManager.getTintedDrawable(this, R.drawable.ic_media_fwd, colors));
        forwardButton.setEnabled(false);
        forwardButton.setOnClickListener(forwardListener);
        playerControlsRow.addView(forwardButton, lparams3);

        captureButton = new ImageButton(this);
        captureButton.setImageDrawable(LocaleManager.getTintedDrawable(this, R.drawable.ic_media_capture, colors));
        captureButton.setEnabled(false);
        captureButton.setOnClickListener(new VideoCaptureClickListener2(this));
        controlsRow.addView(captureButton, lparams3);

        orientationCallback = new VideoCaptureHost(this);
        orientationHelper = new SaveFormatPanel(this, orientationCallback);

        adBanner = new AdContainerView(this);
        layout.addView(adBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Makes the hardware volume keys change media volume while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy()
    {
        // The value returned by recycleBitmap replaces the field, so the captured frame is
        // released with the activity.
        frameBitmap = BitmapHelper.recycleBitmap(frameBitmap);
        adBanner.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Pausing first stores the current position in savedPosition before the screen goes away.
        pausePlayback();

        adBanner.pause();
        // Unregistering is wrapped so that a failure is only logged; the field is cleared so
        // onResume always registers a fresh receiver.
        if (noisyReceiver != null) {
            try {
                unregisterReceiver(noisyReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            noisyReceiver = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        setStatusBarShown(AppSettings.isShowStatusBar());
        // Before permission is granted intentParsed stays false, so a later resume retries the
        // parse.
        if (isPermissionSatisfied()) {
            parseIntent();
        }
        adBanner.resume();
        // Seeks to savedPosition; after a fresh loadVideo that is 0.
        restorePosition();

        noisyReceiver = new NoisyReceiver(this);
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri uri = ImagePickers.getPickedUri(5030, requestCode, resultCode, data, "Tools.VideoCapture");
        // Only a non-null picked uri replaces the current video.
        if (uri != null) {
            loadVideo(uri);
        }
    }

    private void parseIntent() {
        if (intentParsed) {
            return;
        }
        intentParsed = true;

        Intent intent = getIntent();
        String action = intent.getAction();
        Logger.debug(this, "parseIntent: action=" + action);
        // ACTION_SEND reads EXTRA_STREAM, any other action reads the intent data, and no action
        // loads nothing; loadVideo ignores a null uri.
        if (action != null) {
            Uri uri = null;
            if (Intent.ACTION_SEND.equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                }
            } else {
                uri = getIntent().getData();
            }
            loadVideo(uri);
        }
    }

    /**
     * Grabs the current frame and opens the crop and save dialog
     */
    final void captureFrame() {
        // Frees the previous capture before a new one is allocated.
        frameBitmap = BitmapHelper.recycleBitmap(frameBitmap);
        // Pausing keeps the grabbed frame at the same position that is later used for the file
        // name.
        videoView.pause();
        updatePlayPauseIcon();

        int width = videoView.getVideoWidth();
        int height = videoView.getVideoHeight();
        if (width <= 0 || height <= 0) {
            showError(295, null, null);
            return;
        }

        // Shrink the frame if its pixel count exceeds the memory based limit
        long maxPixels = MemoryUtil.getAvailableBudget(this) / 8L;
        if (maxPixels > 0L) {
            int pixels = width * height;
            if (pixels > maxPixels) {
                float scale = (float) Math.sqrt((float) maxPixels / pixels);
                width = (int) (width * scale);
                height = (int) (height * scale);
            }
        }

        try {
            frameBitmap = BitmapHelper.createBlankBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (ErrnoException2 e) {
            showError(26, null, e);
            return;
        }
        // The player draws the current frame into the blank bitmap, which is scaled when the limit
        // above applied.
        videoView.getBitmap(frameBitmap);
        if (frameBitmap == null) {
            showError(295, null, null);
            return;
        }

        DialogBuilder dialog = new DialogBuilder(this);
        // Button ids 2 and 0 are handled by VideoCaptureListener.
        dialog.addButton(2, LocaleManager.getString(this, 50));
        dialog.addButton(0, LocaleManager.getString(this, 351));

        LinearLayout layout = new LinearLayout(this);
        layout.setFocusableInTouchMode(true);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = LocaleManager.dpToPx(this, 8);
        layout.setPadding(padding, padding, padding, padding);

        AlphaAdjustPanel cropView = new AlphaAdjustPanel(this, "Tools.VideoCapture", "Tools.VideoCapture.Crop");
        cropView.setBitmap(frameBitmap);
        cropView.setModeViewEnabled(false);
        cropView.setOptionViewEnabled(false);
        // The crop panel is locked to mode 1 with its mode and option views hidden.
        cropView.setMode(1);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        params.bottomMargin = LocaleManager.dpToPx(this, 4);
        layout.addView(cropView, params);

        // Base name for the saved frame: video file name, else a timestamp
        String name = videoName;
        if (name == null) {
            try {
                name = FileUtil.getBaseName(FileUtil.getFileName(this, videoUri));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (name == null || name.isEmpty()) {
                name = "video" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            }
        }

        FilenameInputView namePanel = new FilenameInputView(this);
        namePanel.loadSeparators("Tools.VideoCapture.Suffix");
        // Position split into hours, minutes and seconds for the name suffix: 3,725,000 ms gives
        // 3725 s, so 1, 2 and 5.
        int seconds = videoView.getCurrentPosition() / 1000;
        namePanel.setNameAndNumbers(name, seconds / 3600, seconds / 60 % 60, seconds % 60);
        layout.addView(namePanel);

        // Dismiss, button and cancel listeners all get cropView, and the last two also get
        // namePanel, so they can read the crop and the chosen name.
        dialog.setDismissListener(new CaptureDismissListener(this, cropView));
        dialog.setOnButtonClickListener(new VideoCaptureListener(this, cropView, namePanel));
        dialog.setCancelListener(new VideoCaptureListener2(this, cropView, namePanel));
        dialog.setContentView(layout);
        dialog.setMarginRightBottom(100, -1);
        dialog.show();
    }

    /**
     * Start or pause, based on current status
     */
    final void togglePlayPause() {
        // With no player the toggle does nothing, but the icon is still refreshed.
        if (playerControl != null) {
            if (playerControl.isPlaying()) {
                playerControl.pause();
            } else {
                playerControl.start();
            }
        }
        updatePlayPauseIcon();
    }

    /**
     * After applying the flag, updateButtonStates can switch off again the buttons the player
     * cannot support, so true does not promise every button is enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (forwardButton != null) {
            forwardButton.setEnabled(enabled);
        }
        if (rewindButton != null) {
            rewindButton.setEnabled(enabled);
        }
        if (captureButton != null) {
            captureButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        updateButtonStates();
    }

    @Override
    public void show() {
        // Starts or refreshes the progress loop.
        setPosition(3000);
    }

    @Override
    public void hide() {
        // Stop the periodic progress updates
        if (progressUpdating) {
            progressHandler.removeMessages(MSG_SHOW_PROGRESS);
            progressUpdating = false;

            updateProgress();
            updatePlayPauseIcon();
        }
    }

    @Override
    public void handleMessage(WeakHandler target, Message msg) {
        int pos;
        // Only messages from progressHandler are handled.
        if (target == progressHandler) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLLER:
                    hide();
                    break;

                case MSG_SHOW_PROGRESS:
                    pos = updateProgress();
                    // The loop reschedules only while playing, not seeking and still active;
                    // otherwise it ends until setPosition restarts it.
                    if (!seeking && progressUpdating && playerControl != null) {
                        if (playerControl.isPlaying()) {
                            Message msg2 = target.obtainMessage(MSG_SHOW_PROGRESS);
                            // The delay lands on the next whole second of playback: at 12,340 ms
                            // the wait is 660 ms, so the next update comes at 13,000 ms.
                            target.sendMessageDelayed(msg2, 1000 - (pos % 1000));
                        }
                    }
                    break;
            }
        }
    }

    private void loadVideo(Uri video)
    {
        // A null uri is ignored; otherwise playback starts from 0 and savedPosition is reset so a
        // resume does not jump to the previous video's position.
        if (video != null) {
            videoUri = video;
            videoName = null;
            videoView.openVideo(videoUri, 0);
            videoView.start();
            savedPosition = 0;
        }
    }

    /**
     * Each listener is a separate class holding this activity and calling back into it.
     */
    private final LSlider.ChangeListener sliderListener = new VideoSeekBarListener(this);

    /**
     * Rewind
     */
    private final View.OnClickListener rewindListener = new VideoSeekBackListener(this);

    /**
     * Start or pause, based on current status
     */
    private final View.OnClickListener playPauseListener = new CaptureStartClickListener(this);

    /**
     * Skip forward
     */
    private final View.OnClickListener forwardListener = new SeekForwardListener(this);

    private static class NoisyReceiver extends BroadcastReceiver {
        private final ToolVideoCaptureActivity activity;

        public NoisyReceiver(ToolVideoCaptureActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Pause the playback
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                activity.pausePlayback();
            }
        }
    }

    public void pausePlayback()
    {
        if (playerControl != null) {

            // The position is stored even when already paused, so restorePosition always returns
            // to where the user left.
            savedPosition = playerControl.getCurrentPosition();
            if (playerControl.isPlaying()) {
                playerControl.pause();
            }
            updatePlayPauseIcon();
        }
    }

    public void restorePosition()
    {
        if (playerControl != null) {
            // updateProgress follows the seek so the labels and slider match the restored
            // position.
            playerControl.seekTo(savedPosition);
            updateProgress();
        }
    }

    /**
     * 3,725,000 ms gives "1:02:05"; 65,000 ms has no hours and gives "01:05".
     */
    final String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    void updatePlayPauseIcon()
    {
        if (playPauseButton == null) {
            return;
        }
        // Shows pause while playing and play otherwise, including when no player is attached.
        if (playerControl != null && playerControl.isPlaying()) {
            playPauseButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this, R.drawable.ic_media_pause));
        } else {
            playPauseButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this, R.drawable.ic_media_play));
        }
    }

    /**
     * Only ever disables; enabling is left to setEnabled.
     */
    private void updateButtonStates() {
        // Disable the controls that the current player does not support.
        try {
            if (playPauseButton != null && (playerControl == null || !playerControl.canPause())) {
                playPauseButton.setEnabled(false);
            }
            if (rewindButton != null && (playerControl == null || !playerControl.canSeekBackward())) {
                rewindButton.setEnabled(false);
            }
            if (forwardButton != null && (playerControl == null || !playerControl.canSeekForward())) {
                forwardButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // Player implementations without these methods keep the current states
        }
    }

    /**
     * Returns the position in ms, used by handleMessage to time the next update, or 0 when there
     * is no player or a seek is in progress.
     */
    int updateProgress() {
        if (playerControl == null || seeking) {
            return 0;
        }
        int position = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if (seekBar != null && duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }

        if (durationLabel != null) {
            durationLabel.setText(formatTime(duration));
        }
        if (positionLabel != null) {
            positionLabel.setText(formatTime(position));
        }

        return position;
    }

    /**
     * Controls
     */

    @Override
    public void setPosition(int timeout) {
        // On the first call the labels and button states are refreshed before the loop is marked
        // active.
        if (!progressUpdating) {
            // First call: refresh the state before starting the updates
            updateProgress();
            updateButtonStates();
            // Start update processes
            progressUpdating = true;
        }
        updatePlayPauseIcon();
        // Sent at once; handleMessage updates the display and reschedules while playing.
        progressHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);

        progressHandler.obtainMessage(MSG_HIDE_CONTROLLER);
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player)
    {
        // Every later playback call goes through this control, so the icon is refreshed to match
        // its state right away.
        playerControl = player;
        updatePlayPauseIcon();
    }
}
