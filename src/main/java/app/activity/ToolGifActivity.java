/*
 * Builds an animated GIF from a list of MediaItem frames and provides dialogs to set the frame
 * delay and output size, preview the result, share it and save it. startEncoding shows a progress
 * dialog and runs GifEncodeTask in the background. The task decodes each frame, applies EXIF and
 * per-frame rotation, scales it onto one reusable canvas and appends it to a GIF at a fixed cache
 * path, reporting each frame through a ProgressListener. The result can be shown in a WebView,
 * shared through CacheProvider, or copied to a place chosen through the system picker or a typed
 * path. Settings under the Tool.Gif prefix carry the delay, size, colors, fit mode and save
 * location between runs.
 */
package app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import app.activity.dialogs.PreviewView;
import app.provider.CacheProvider;
import core.settings.SettingsStore;
import app.exception.ErrnoException2;
import app.exception.ExternalStorageAccessException;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.exception.OutOfMemoryException;
import app.filesave.StringTemplate;
import app.metadata.ExifOrientationReader;
import app.security.FileUtil;
import app.security.FileUtils;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.io.LIoUtil;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

/**
 * Holds the toolbar buttons and the running encode task. Every listener that its dialogs create is
 * given this activity.
 */
public class ToolGifActivity extends MediaPickerActivity {

    /**
     * Whether saving goes through the system document picker. refreshState reads it again from
     * AppSettings, and showSizeDialog also uses it to choose the IME action of the height field.
     */
    private boolean useSystemPicker;
    /**
     * Starting text of the file-name field in showFileNameDialog. It is static and non-final, so
     * all instances share it.
     */
    static String defaultFileName = "animation";

    private ImageButton optionsButton;
    private ImageButton saveButton;

    /**
     * The task that is encoding now, or null. cancelEncoding uses it to stop the task.
     */
    private GifEncodeTask encodeTask;

    @Override
    protected String getDialogTitle() {
        return LocaleManager.getString(this, 290);
    }

    @Override
    protected void refreshState() {
        useSystemPicker = AppSettings.isSafEnabled();
    }

    @Override
    protected String requestStoragePermissions() {
        // Also used as the key prefix for the SAF save request in chooseSaveLocation, which
        // appends .SaveUri.
        return "Tool.Gif";
    }

    @Override
    protected void onReleaseResources() {

    }

    @Override
    protected void onSaveState() {

    }

    @Override
    protected void loadItems() {
        // Both buttons stay disabled unless lockOrientationForSmallScreen() returns a positive
        // value. The call is made once for each button.
        optionsButton.setEnabled(lockOrientationForSmallScreen() > 0);
        saveButton.setEnabled(lockOrientationForSmallScreen() > 0);
    }

    @Override
    protected void onSubActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected MediaPickerActivity.ItemStyler reportEnvironment() {
        return new GifItemStyler(this);
    }

    @Override
    protected void onSetupViews() {
        // The options button opens through GifToolClickListener and the save button through
        // ToolGifClickListener. Those listeners decide what each click does.
        optionsButton = addImageButton(LocaleManager.getIconTintedDrawable(this, cook.myphoto.editor.R.drawable.ic_option));
        optionsButton.setOnClickListener(new GifToolClickListener(this));

        saveButton = addImageButton(LocaleManager.getActionTintedDrawable(this, cook.myphoto.editor.R.drawable.ic_save));
        saveButton.setOnClickListener(new ToolGifClickListener(this));

        setAppendMode(true);
    }

    /* package private */ final void showFrameDelayDialog() {

        // Builds the frame-delay dialog: a millisecond field with a formatted reading beside it,
        // an apply button, and a row holding a selection button and a proceed button. The stored
        // delay is normalized when read, so an out-of-range stored value still shows as an allowed
        // one.
        final DialogBuilder dialog = new DialogBuilder(this);

        // The default is 500. A stored 5 reads as 10, and a stored 1234 reads as 1230.
        final int frameDelay = normalizeDelay(SettingsStore.getInstance().getInt("Tool.Gif.FrameDelay", 500));

        // layout

        final LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setFocusableInTouchMode(true);

        int margin = LocaleManager.dpToPx(this, 8);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.leftMargin = margin;
        contentLayoutParams.rightMargin = margin;
        contentLayoutParams.topMargin = margin;
        contentLayoutParams.bottomMargin = margin;

        // hasCheckedItem() chooses between two modes. With a selection, the labels carry
        // reapplyLayout() in parentheses and the field shows styleToolbar()'s value. Otherwise the
        // labels end in (*) and the field shows the stored delay.
        final boolean _has_changed_elements = hasCheckedItem();

        String settingsNumFrames = _has_changed_elements ? " (" + reapplyLayout() + ")" : " (*)";

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = WidgetFactory.createTextView(this);
        textView.setText(LocaleManager.getString(this, 291) + settingsNumFrames);
        contentLayout.addView(textView);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(layout, contentLayoutParams);

        LinearLayout layoutFrameDelay = new LinearLayout(this);
        layoutFrameDelay.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(layoutFrameDelay, layoutParams);

        final EditText frameDelayEditText = WidgetFactory.createEditText(this);
        frameDelayEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Five digits cap typed input at 99999, the same upper bound normalizeDelay applies.
        frameDelayEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
        frameDelayEditText.setMinimumWidth(LocaleManager.dpToPx(this, 100));

        LinearLayout.LayoutParams layoutParamsFrameDelay = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsFrameDelay.setMarginEnd(margin);

        layoutFrameDelay.addView(frameDelayEditText);

        final TextView timeFormatTextView = WidgetFactory.createTextView(this);
        layoutFrameDelay.addView(timeFormatTextView);

        // TimeTextWatcher receives both the field and the label next to it.
        frameDelayEditText.addTextChangedListener(new TimeTextWatcher(this, frameDelayEditText, timeFormatTextView));

        // One listener instance serves whichever apply button is built below. It is given the
        // selection mode and the dialog it belongs to.
        GifDelayClickListener handleSettings = new GifDelayClickListener(this, frameDelayEditText, _has_changed_elements, dialog);

        LinearLayout layoutButton = new LinearLayout(this);
        layoutButton.setOrientation(LinearLayout.VERTICAL);
        layoutButton.setPadding(0, margin, 0, 0);
        layout.addView(layoutButton, layoutParams);

        if (_has_changed_elements) {

            // get saved settings
            int _frameDelay;
            try {
                // A null result unboxes to a NullPointerException and a non-Integer result throws
                // ClassCastException. Both are caught and fall back to the stored delay.
                _frameDelay = (Integer) styleToolbar();
            } catch (Exception e) {
                e.printStackTrace();
                _frameDelay = frameDelay;
            }

            frameDelayEditText.setText("" + _frameDelay);
            WidgetFactory.moveCursorToEnd(frameDelayEditText);

            Button button = new Button(this);
            // The two branches differ only in the button label and the value in the field. The
            // click handler is the same.
            button.setText(LocaleManager.getString(this, 293));
            button.setOnClickListener(handleSettings);
            layoutButton.addView(button, layoutParams);

        } else {

            frameDelayEditText.setText("" + frameDelay);
            WidgetFactory.moveCursorToEnd(frameDelayEditText);

            Button button = new Button(this);
            button.setText(LocaleManager.getString(this, 292));
            button.setOnClickListener(handleSettings);
            layoutButton.addView(button, layoutParams);
        }

        ImageView separator = new ImageView(this);
        separator.setBackgroundColor(LocaleManager.resolveColor(this, cook.myphoto.editor.R.color.divider));
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LocaleManager.dpToPx(this, 1));
        separatorParams.leftMargin = 0;
        separatorParams.rightMargin = 0;
        separatorParams.topMargin = 0;
        separatorParams.bottomMargin = margin;
        contentLayout.addView(separator, separatorParams);

        LinearLayout layoutAlternativeButtons = new LinearLayout(this);
        layoutAlternativeButtons.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(layoutAlternativeButtons);

        LinearLayout.LayoutParams alrernativeButtonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);

        Button sampleSelectionButton = WidgetFactory.createButton(this);
        // Uses the same settingsNumFrames suffix as the heading, so both show the same value or
        // (*).
        sampleSelectionButton.setText(LocaleManager.getString(this, 644) + settingsNumFrames);
        sampleSelectionButton.setOnClickListener(new ToggleClickListener2(this, dialog, _has_changed_elements));
        layoutAlternativeButtons.addView(sampleSelectionButton, alrernativeButtonLayoutParams);

        Button proceedButton = WidgetFactory.createButton(this);
        proceedButton.setText(LocaleManager.getString(this, 232));
        proceedButton.setOnClickListener(new GifDialogClickListener(this, dialog));
        layoutAlternativeButtons.addView(proceedButton, alrernativeButtonLayoutParams);

        // dialog

        dialog.setButton(2, LocaleManager.getString(this, 50));
        dialog.setClickListener(new GifDialogDismissListener(this));

        dialog.setCustomView(contentLayout);

        dialog.setMarginLeftTop(360, 0);
        dialog.show();
    }

    /**
     * Returns the fixed cache path gif/animation.gif. When the primary lookup throws
     * ErrnoException2, the fallback cache location is used with the same name, so every encoding
     * writes to one file name.
     */
    private String getGifPath() throws ExternalStorageAccessException {

        String gifPath;
        try {
            gifPath = FileUtil.getCacheFilePath(this, "gif", "animation.gif", true);
        } catch (ErrnoException2 e) {
            gifPath = FileUtil.getFallbackCacheFilePath(this, "gif", "animation.gif", true);
        }
        return gifPath;
    }

    /* package private */ final void showSizeDialog() {

        // Size dialog with width and height fields, a fit-mode button and a GIF preview set up
        // from the stored background color and color mode. Nothing is stored here. The button and
        // dismiss listeners receive the fields, the preview and the fit-mode holder.
        final DialogBuilder dialog = new DialogBuilder(this);

        {
            // Stored defaults are 500 x 500, a white background and an empty color-mode string.
            final int width = SettingsStore.getInstance().getInt("Tool.Gif.Width", 500);
            final int height = SettingsStore.getInstance().getInt("Tool.Gif.Height", 500);
            final int backgroundColor = SettingsStore.getInstance().getInt("Tool.Gif.BackgroundColor", Color.WHITE);
            final String colorMode = SettingsStore.getInstance().getString("Tool.Gif.ColorMode", "");

            // A one-element array, so the fit mode changed by ScaleModeClickListener is seen by
            // the two dialog listeners built later, which read the same array.
            final String[] scaleTypeHolder = { SettingsStore.getInstance().getString("Tool.Gif.Fit", "fill") };

            // layout

            final LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setMinimumWidth(LocaleManager.dpToPx(this, 280));

            int margin = LocaleManager.dpToPx(this, 8);

            LinearLayout layoutSize = new LinearLayout(this);
            layoutSize.setOrientation(LinearLayout.HORIZONTAL);
            layoutSize.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(layoutSize);

            EditText widthEditText = new TextInputEditText(this);
            widthEditText.setText("" + width);
            WidgetFactory.moveCursorToEnd(widthEditText);
            widthEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            widthEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            widthEditText.setMinimumWidth(LocaleManager.dpToPx(this, 90));

            TextInputLayout widthTextInputWrapper = new TextInputLayout(this);
            widthTextInputWrapper.addView(widthEditText);
            widthTextInputWrapper.setHint(LocaleManager.getString(this, 100));

            layoutSize.addView(widthTextInputWrapper);

            TextView xTextView = WidgetFactory.createTextView(this);
            xTextView.setText(" x ");
            layoutSize.addView(xTextView);

            EditText heightEditText = new TextInputEditText(this);
            heightEditText.setText("" + height);
            WidgetFactory.moveCursorToEnd(heightEditText);
            heightEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

            // With the system picker, the height field ends input with Done; otherwise it ends
            // with Next.
            if (useSystemPicker) {
                heightEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            } else {
                heightEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            }

            heightEditText.setMinimumWidth(LocaleManager.dpToPx(this, 90));

            TextInputLayout heightTextInputWrapper = new TextInputLayout(this);
            heightTextInputWrapper.addView(heightEditText);
            heightTextInputWrapper.setHint(LocaleManager.getString(this, 101));

            layoutSize.addView(heightTextInputWrapper);

            Button scaleTypeButton = new Button(this);
            scaleTypeButton.setText(fitModeLabel(scaleTypeHolder[0]));
            scaleTypeButton.setOnClickListener(new ScaleModeClickListener(this, scaleTypeHolder, scaleTypeButton));
            layoutSize.addView(scaleTypeButton, new LinearLayout.LayoutParams(
                                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

            PreviewView previewView = new PreviewView(this, LBitmapCodec.ImageFormat.GIF);
            previewView.setUseGlobalConfig(false);
            previewView.setImageBackgroundColor(backgroundColor);
            previewView.setGifColorMode(colorMode);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = margin;
            layout.addView(previewView, layoutParams);

            // The limit message is rendered once with 2048 for both dimensions and handed to
            // GifSizeDialogListener.
            final StringTemplate template = new StringTemplate(LocaleManager.getString(this, 198));
            template.put("maxWidth", "2048");
            template.put("maxHeight", "2048");
            final String errorLimit = template.render();

            // dialog

            dialog.setButton(2, LocaleManager.getString(this, 50));
            dialog.setButton(0, LocaleManager.getString(this, 47));
            // Only buttons 0 and 2 are shown; button 1 is hidden.
            dialog.setButtonVisible(1, false);

            dialog.setOnButtonClickListener(new GifSizeDialogListener(this, widthEditText, heightEditText, errorLimit, previewView, scaleTypeHolder));

            dialog.setCustomView(layout);

            // The dismiss listener gets the same fields, preview and fit-mode holder as the button
            // listener.
            dialog.setOnDismissListener(new ToolGifSaveListener(this, widthEditText, heightEditText, previewView, scaleTypeHolder));
            dialog.show();
        }
    }

    /**
     * Cancels with interruption allowed and drops the reference. With no task running it does
     * nothing. After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
     * listener still receives onFinished.
     */
    final void cancelEncoding() {

        if (encodeTask != null) {
            encodeTask.cancel(true);
            encodeTask = null;
        }
    }

    /*package*/ int normalizeDelay(int frameDelay) {
        // clamp to 10–99999 ms and round down to a multiple of 10 ms
        frameDelay = Math.min(Math.max(frameDelay, 10), 99999);
        // Integer division drops the last digit, so 1234 becomes 1230. The top clamp of 99999
        // becomes 99990, which makes 99990 the largest possible result.
        frameDelay = (frameDelay / 10) * 10;
        return frameDelay;
    }

    /* package private */ final void showFileNameDialog(String gifPath) {

        // Asks for a file name, prefilled with defaultFileName and followed by a fixed .gif label.
        // GifNameDialogListener receives the field and the GIF path.
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setFocusableInTouchMode(true);

        EditText editText = WidgetFactory.createEditText(this);
        editText.setText(ToolGifActivity.defaultFileName);
        editText.setSingleLine(true);
        WidgetFactory.moveCursorToEnd(editText);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LocaleManager.dpToPx(this, 160), ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        contentLayout.addView(editText, layoutParams);

        TextView textView = WidgetFactory.createTextView(this);
        textView.setText(".gif");
        contentLayout.addView(textView);

        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setTitleAndMessage(LocaleManager.getString(this, 77), null);

        dialog.setButton(2, LocaleManager.getString(this, 50));
        dialog.setButton(0, LocaleManager.getString(this, 75));

        dialog.setOnButtonClickListener(new GifNameDialogListener(this, editText, gifPath));

        dialog.setCustomView(contentLayout);
        dialog.show();
    }

    /**
     * Default save directory, resolved once when the class loads. chooseSaveLocation also puts it
     * in place of a stored save path that is a content path.
     */
    private static final String outputDir = FileUtil.getStoragePath("output");

    /*package*/ String fitModeLabel(String mode) {
        // Any mode other than fit or stretch, including fill and null, gets the third label.
        if ("fit".equals(mode))     return LocaleManager.getString(this, 128);
        if ("stretch".equals(mode)) return LocaleManager.getString(this, 130);
        return LocaleManager.getString(this, 129);
    }

    /*package*/ void openGifViewer(String gifPath, String gifFilename) {
        // Registers the GIF with CacheProvider under the given display name and the image/gif type
        // to get a shareable Uri. A null Uri shows an error and stops here.
        Uri shareUri = CacheProvider.getInstance().addFile(
            gifPath, gifFilename,
            "image/gif");
        if (shareUri == null) {
            showError(42, null, null);
            return;
        }
        try {
            // If no app can take the share intent, ActivityNotFoundException is caught and a
            // different error is shown instead of the exception escaping.
            startActivity(ShareIntents.createShareIntent("image/gif", shareUri));
        } catch (android.content.ActivityNotFoundException e) {
            showError(21, null, null);
        }
    }

    /*package*/ void copyToSavedUri(String gifPath, Uri uri, DialogBuilder handle) {
        // The calling dialog's buttons are disabled before the copy starts. handle is passed on to
        // the done listener.
        handle.setButtonsEnabled(false);

        // A one-element slot shared by CopyFileTask and the done listener, both created here.
        final String[] savedFilename = { null };

        TaskDialog view = new TaskDialog(this);
        view.setOnDoneListener(new WebViewDestroyListenerPlaceholder(this, handle, savedFilename));

        view.start(new CopyFileTask(this, uri, gifPath, savedFilename), 500L);
    }

    /**
     * Parses the destination path (splitting into directory + filename, creating the
     * directory if needed) and initiates copying to the resolved Uri.
     */
    /*package*/ void saveToPath(String gifPath, String destPath, DialogBuilder handle) {

        // Splits at the last slash: /a/b/anim.gif gives directory /a/b and displayName anim.gif,
        // and the directory is created first. A path with no slash skips both mkdirs and the
        // settings update, but it is still copied.
        String directory = null;
        String displayName = null;

        int sepIdx = destPath.lastIndexOf('/');
        if (sepIdx >= 0) {
            directory = destPath.substring(0, sepIdx);
            displayName = destPath.substring(sepIdx + 1);

            try {
                File dirPath = new File(directory);
                LIoUtil.mkdirs(dirPath);
            } catch (ErrnoException2 e) {
                // An ErrnoException2 that matches errno 17 is ignored and saving goes on. Any
                // other errno shows the error with its description and stops the save.
                if (!e.matchesErrno(17)) {
                    showError(33, e.describe(this), null);
                    return;
                }
            }
        }

        // Only a path that was split is stored. The directory and name become the next defaults
        // read by chooseSaveLocation.
        if (directory != null && displayName != null) {
            SettingsStore.getInstance().putString("Tool.Gif.SavePath", directory);
            SettingsStore.getInstance().putString("Tool.Gif.SaveFilename", displayName);
        }

        File destFile = new File(destPath);
        // copyToSavedUri takes a Uri, so the typed path is wrapped in a file Uri.
        Uri toUri = Uri.fromFile(destFile);
        copyToSavedUri(gifPath, toUri, handle);
    }

    /*package*/ void chooseSaveLocation(String gifPath, DialogBuilder handle) {

        // Defaults come from the last split path stored by saveToPath, or from outputDir and
        // animation.gif. out[0] from splitFileName becomes the base name, with .gif appended.
        final String savePath = SettingsStore.getInstance().getString("Tool.Gif.SavePath", outputDir);
        final String saveFilename = SettingsStore.getInstance().getString("Tool.Gif.SaveFilename", "animation.gif");
        final String[] out = FileUtil.splitFileName(saveFilename);

        // With SAF enabled, the system create-document picker opens under the key Tool.Gif.SaveUri
        // and GifSaveListener receives the result. Otherwise a dialog for typing a path is built.
        if (useSystemPicker) {
            StorageHelper.showKitKatPicker("GIF_CREATE_FILE",
                    this, "image/gif", out[0] + ".gif",
                    requestStoragePermissions() + ".SaveUri",
                    new GifSaveListener(this, gifPath, handle));
        } else {
            DialogBuilder dialog2 = new DialogBuilder(this);

            LinearLayout contentLayout = new LinearLayout(this);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            contentLayout.setMinimumWidth(LocaleManager.dpToPx(this, 280));

            int margin = LocaleManager.dpToPx(this, 8);

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.addView(layout);

            EditText editText = WidgetFactory.createEditText(this);

            // When the stored path is a content path, the field starts from outputDir instead.
            final boolean isExternalPath = StorageHelper.isContentPath(savePath);
            if (isExternalPath) {
                editText.setText(outputDir + "/" + out[0]);
            } else {
                editText.setText(savePath + "/" + out[0]);
            }

            editText.setSingleLine(true);
            WidgetFactory.moveCursorToEnd(editText);
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

            // The error line starts hidden. GifDialogListener2 receives it together with the path
            // field.
            final TextView error = WidgetFactory.createStyledTextView(this, Gravity.CENTER_HORIZONTAL);
            error.setText(LocaleManager.getString(this, 38));
            error.setTextColor(LocaleManager.getThemeAttrColor(this, cook.myphoto.editor.R.attr.colorError));
            error.setPadding(margin, margin, margin, margin);
            error.setVisibility(View.GONE);

            layout.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            TextView textView = WidgetFactory.createTextView(this);
            textView.setText(".gif");
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.setMarginEnd(LocaleManager.dpToPx(this, 8));
            layout.addView(textView, textViewLayoutParams);

            ImageButton makeFolderButton = new ImageButton(this);
            makeFolderButton.setImageDrawable(LocaleManager.getIconTintedDrawable(this, cook.myphoto.editor.R.drawable.ic_plus));
            // The plus button hands the path field to CreateGifClickListener.
            makeFolderButton.setOnClickListener(new CreateGifClickListener(this, editText));
            layout.addView(makeFolderButton, new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT));

            contentLayout.addView(error);

            // dialog

            dialog2.setButton(2, LocaleManager.getString(this, 50));
            dialog2.setButton(1, LocaleManager.getString(this, 74));
            dialog2.setButton(0, LocaleManager.getString(this, 351));
            // Button 1 gets a label but stays hidden.
            dialog2.setButtonVisible(1, false);

            dialog2.setOnButtonClickListener(new GifDialogListener2(this, editText, error, gifPath, handle));

            dialog2.setCustomView(contentLayout);
            dialog2.show();
        }
    }

    /*package*/ void showPreview(String gifPath, int width, int height) {

        // Shows the GIF in a zoomable WebView sized to the GIF and shrunk to fit 80% of the
        // display. Example: a 2000 x 1000 GIF with a display size of 1000 gives a surface of 800,
        // density 0.4, and an 800 x 400 view before dp conversion. A GIF that already fits keeps
        // density 1.
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int scaledWidth = width;
        int scaledHeight = height;

        float density = 1.0f;
        int maxSize = Math.max(scaledWidth, scaledHeight);
        int surfaceSize = (int) (FileUtils.getDisplaySize(this) * 0.8f);

        if (maxSize > surfaceSize) {
            density = ((float) surfaceSize) / maxSize;
            scaledWidth = (int) (scaledWidth * density);
            scaledHeight = (int) (scaledHeight * density);
        }

        int localWidth = LocaleManager.dpToPx(this, scaledWidth);
        int localHeight = LocaleManager.dpToPx(this, scaledHeight);

        WebView webView = new WebView(this);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The initial scale is a percentage: density times getDensity times 100. For example, 0.4
        // with getDensity 2.0 gives 80.
        webView.setInitialScale((int) (density * LocaleManager.getDensity(this) * 100.0f));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(localWidth, localHeight, 1f);
        contentLayout.addView(webView, layoutParams);

        DialogBuilder dialog = new DialogBuilder(this);

        dialog.setExpanded(true);
        dialog.setButton(2, LocaleManager.getString(this, 51));
        dialog.setButton(1, LocaleManager.getString(this, 75));
        dialog.setButton(0, LocaleManager.getString(this, 351));
        dialog.setOnButtonClickListener(new GifDialogListener3(this, gifPath));
        // WebViewDestroyListener receives the WebView for when the dialog is dismissed.
        dialog.setOnDismissListener(new WebViewDestroyListener(this, webView));
        dialog.setCustomView(contentLayout);
        dialog.show();

        File file = new File(gifPath);
        Uri uri = Uri.fromFile(file);
        String url = uri.toString();
        // The timestamp query makes each load a new URL, so a cached copy of the fixed
        // animation.gif path is not reused after a new encoding.
        String cacheId = url + "?" + System.currentTimeMillis();
        // The img tag uses the GIF's own width and height; the initial scale does the shrinking.
        String html = "<!DOCTYPE html>\n<html><head></head><body><img src=\"" + cacheId + "\" width=\"" + width + "\" height=\"" + height + "\"></body></html>";
        // The file Uri is also the base URL, which the page is loaded against.
        webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
    }

    /**
     * Gets the cache output path, shows a progress dialog that can't be cancelled, then starts
     * GifEncodeTask. The task gets the frames from showPermissionSettingsDialog() and a
     * GifProgressListener bound to the log view, both progress bars, the dialog and the output
     * size. If the cache path can't be obtained, it shows an error and returns before any dialog
     * appears.
     */
    final void startEncoding(int width, int height, int backgroundColor, int colorMode, int frameDelay, String scaleType) {

        String gifPath;
        try {
            gifPath = getGifPath();
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            showError(370, e.describe(this), e);
            return;
        }

        // layout

        LayoutInflater inflater = LayoutInflater.from(this);
        View contentLayout = inflater.inflate(cook.myphoto.editor.R.layout.dialog_progress_log, null);

        TextView logTextView = (TextView) contentLayout.findViewById(cook.myphoto.editor.R.id.log_textview);

        ProgressBar progressBarSmall = (ProgressBar) contentLayout.findViewById(cook.myphoto.editor.R.id.progressbar_small);
        ProgressBar progressBarBig = (ProgressBar) contentLayout.findViewById(cook.myphoto.editor.R.id.progressbar);
        progressBarBig.setProgress(0);

        // dialog

        DialogBuilder dialog = new DialogBuilder(this);

        dialog.setButton(2, LocaleManager.getString(this, 50));
        dialog.setButton(0, LocaleManager.getString(this, 47));
        dialog.setCancelable(false);

        dialog.setOnButtonClickListener(new ToolGifClickListener2(this));
        dialog.setOnDismissListener(new GifToolCloseListener(this));

        // Button 2 is usable while encoding runs and button 0 starts disabled.
        // ToolGifClickListener2 handles clicks on both.
        dialog.setButtonEnabled(2, true);
        dialog.setButtonEnabled(0, false);

        dialog.setCustomView(contentLayout);

        dialog.setMarginRightBottom(90, 90);
        dialog.show();

        // construct the task

        encodeTask = new GifEncodeTask(this, showPermissionSettingsDialog(), gifPath, width,
                                                        height, backgroundColor, colorMode, frameDelay,
                                                        scaleType, new GifProgressListener(this, logTextView,
                                                                                        progressBarBig, progressBarSmall, dialog,
                                                                                        gifPath, width, height));
        // doInBackground runs off the main thread. The progress, finish and cancel callbacks come
        // back on the main thread.
        encodeTask.execute();

        // lock orientation
        FileUtils.setOrientationLocked(this, true);
    }

    /*package*/ void showRotationDialog(DialogBuilder handle, boolean hasChecked) {
        // Offers four rotation choices with none preselected. RotationSelectListener receives the
        // parent dialog and the selection mode.
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setItems(new String[]{"0\u00b0", "-90\u00b0", "+90\u00b0", "+180\u00b0"}, -1);
        dialog.setItemSelectListener(new RotationSelectListener(this, handle, hasChecked));
        dialog.setButton(2, LocaleManager.getString(this, 50));
        dialog.setOnDismissListener(new RotationDialogDismissListener(this));
        dialog.show();
    }

    /*package*/ void showFrameOptionDialog(DialogBuilder handle) {
        // Four localized choices with none preselected. The dismiss listener is the same one the
        // rotation dialog uses.
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setItems(new String[]{LocaleManager.getString(this, 233), LocaleManager.getString(this, 234),
                LocaleManager.getString(this, 235), LocaleManager.getString(this, 236)}, -1);
        dialog.setItemSelectListener(new FrameOptionSelectListener(this, handle));
        dialog.setButton(2, LocaleManager.getString(this, 50));
        dialog.setOnDismissListener(new RotationDialogDismissListener(this));
        dialog.show();
    }

    /**
     * Encodes frames on a background thread into one animated GIF at outputPath. Each frame is
     * checked for EXIF orientation, decoded within a memory cap, oriented and rotated, then scaled
     * into a width x height canvas by scaleType and appended. Progress is published for each
     * frame. Any failure is kept in errorMessage and errorFrameNumber for the main-thread
     * callbacks.
     */
    static class GifEncodeTask extends AsyncTask<Void, Integer, Void> {

        private BaseActivity activity;

        /**
         * Decode budget for each frame, handed to SampleSizeOptionsCallback.
         */
        private long maxBytes;
        private ArrayList<MediaItem> frames;
        private String outputPath;

        private int width;
        private int height;

        private int backgroundColor;
        private int colorMode;

        private int frameDelay;

        private String scaleType;

        private ProgressListener listener;

        private String errorMessage;
        /**
         * Index of the frame whose log line carries the error, or -1 when the error is not tied to
         * a frame.
         */
        private int errorFrameNumber;

        /**
         * Set only when the loop sees isCancelled() after adding a frame.
         */
        private boolean cancelled;

        /**
         * The theme's error color as #RRGGBB, used in the HTML log.
         */
        private final String errorColorHex;

        /**
         * Receives per-frame log lines with a percentage, where -1 marks a general error line. It
         * then gets one finish call with the error message, which is null on success, and the
         * cancel flag.
         */
        public interface ProgressListener {
            void onFrameLog(int progressPercent, String message);
            void onFinished(String reason, boolean cancelled);
        }

        public GifEncodeTask(BaseActivity activity, ArrayList<MediaItem> frames, String outputPath, int width, int height, int backgroundColor, int colorMode, int frameDelay, String scaleType, ProgressListener listener) {
            this.activity = activity;
            // The cap is the cache budget minus two bytes per screen pixel, divided by 8, and at
            // most 30,000,000. Example: a budget of 256,000,000 on a 1080 x 1920 screen leaves
            // 251,852,800; an eighth of that is 31,481,600, so the 30,000,000 cap applies.
            long reservedForGif = MemoryUtil.getCacheBudget(activity) - FileUtils.getScreenWidth(activity) * FileUtils.getScreenHeight(activity) * 2;
            maxBytes = reservedForGif / 8L;
            if (maxBytes > 30000000L) maxBytes = 30000000L;
            this.frames = frames;
            this.outputPath = outputPath;

            this.width = width;
            this.height = height;

            this.backgroundColor = backgroundColor;
            this.colorMode = colorMode;

            this.frameDelay = frameDelay;

            this.scaleType = scaleType;

            this.listener = listener;

            this.cancelled = false;
            this.errorFrameNumber = -1;

            final int errorColor = LocaleManager.getThemeAttrColor(activity, cook.myphoto.editor.R.attr.colorError);
            // Masking with 0xFFFFFF drops alpha, so 0xFF123456 formats as #123456. Locale.US keeps
            // the hex digits in ASCII.
            this.errorColorHex = String.format(Locale.US, "#%06X", (0xFFFFFF & errorColor));
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            // Reports the same pair as onPostExecute, because AsyncTask calls this method in its
            // place after a cancel.
            listener.onFinished(errorMessage, cancelled);
        }

        @Override
        protected final void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            int frameNum = values[0];
            // A negative index means a general error: only the message is logged, in the error
            // color, with percent -1. This happens when the canvas bitmap can't be created, or
            // when the failure came while opening or closing the output.
            if (frameNum < 0) {
               listener.onFrameLog(-1, "<font color=\"" + errorColorHex + "\">" + errorMessage + "</font>"
                       + "<br><br>\n");

            } else {
                MediaItem frameItem = frames.get(frameNum);
                // When the index equals errorFrameNumber, the frame path is followed by the error
                // message in red.
                String outputMedia = ((frameNum == errorFrameNumber) ?
                        frameItem.path + " : <font color=\"" + errorColorHex + "\">" + errorMessage + "</font>"
                                : frameItem.path);

                String outputLog = outputMedia + "<br><br>\n";
                // The percentage counts this frame as done: index 2 of 4 frames gives 3 * 100 / 4
                // = 75.
                listener.onFrameLog(((frameNum + 1) * 100) / frames.size(), outputLog);
            }
        }

        @Override
        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            listener.onFinished(errorMessage, cancelled);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            int type;

            // fit maps to 1, stretch to 2, and anything else, including fill, to 0.
            if ("fit".equals(scaleType)) {
                type = 1;

            } else if ("stretch".equals(scaleType)) {
                type = 2;

            } else {
                type = 0;
            }

            Bitmap contentBitmap;
            try {
                // One ARGB_8888 bitmap of the output size serves as the canvas for every frame.
                contentBitmap = BitmapHelper.createBlankBitmap(width, height, Bitmap.Config.ARGB_8888);

            } catch (ErrnoException2 e) {
                e.printStackTrace();

                errorMessage = e.toString();

                // errorFrameNumber is still -1 here, so this posts a general error line and the
                // task ends through onPostExecute.
                publishProgress(errorFrameNumber);
                return null;
            }

            Canvas canvas = new Canvas(contentBitmap);
            Paint paint = new Paint();

            PorterDuffXfermode porterClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

            Bitmap bitmap = null;
            // frame reported with a failure; -1 while opening or closing the output
            int failedFrame = -1;
            try {
                try {
                    LBitmapCodec.openAnimatedGif(outputPath, width, height);
                    for (int i = 0; i < frames.size(); i++) {
                        failedFrame = i;
                        MediaItem frame = frames.get(i);
                        // A null frame ends the loop with errorFrameNumber set to i.
                        // loadTransformedFrame has already set errorMessage. The GIF is then
                        // closed with the frames added so far.
                        if ((bitmap = loadTransformedFrame(frame, maxBytes, frame.position)) == null) {
                            errorFrameNumber = i;
                            break;
                        }

                        canvas.save();

                        int iw = bitmap.getWidth();
                        int ih = bitmap.getHeight();

                        float scaleX = ((float) width) / iw;
                        float scaleY = ((float) height) / ih;

                        switch (type) {
                            case 1:
                                // fit: the smaller scale keeps the whole frame inside. For a 500 x
                                // 500 output and a 1000 x 500 frame, scales 0.5 and 1.0 become
                                // 0.5. The frame covers 500 x 250, and y = (1000 - 500) / 2 = 250
                                // in scaled units centers it.
                                scaleX = Math.min(scaleX, scaleY);
                                scaleY = scaleX;
                                break;

                            case 2:
                                // stretch: each axis scales on its own, so x and y both come out
                                // 0.
                                break;

                            default:
                                // fill: the larger scale covers the whole output and crops what
                                // overflows. In the same example the scale is 1.0, and x = (500 -
                                // 1000) / 2 = -250, so 250 px are cut from each side.
                                scaleX = Math.max(scaleX, scaleY);
                                scaleY = scaleX;
                                break;
                        }

                        canvas.scale(scaleX, scaleY);

                        // These offsets are in the scaled coordinate space, because canvas.scale
                        // was applied first. They center the frame.
                        float x = ((width / scaleX) - iw) / 2.0f;
                        float y = ((height / scaleY) - ih) / 2.0f;

                        // CLEAR wipes the previous frame off the reused canvas, so areas the new
                        // frame doesn't cover keep none of its pixels.
                        paint.setXfermode(porterClear);
                        canvas.drawPaint(paint);
                        paint.setXfermode(null);

                        BitmapHelper.drawBitmapAt(canvas, bitmap, x, y, paint, false);
                        canvas.restore();

                        // Recycled right after drawing. The returned value is kept in bitmap,
                        // which the finally block checks.
                        bitmap = BitmapHelper.recycleBitmap(bitmap);

                        // The delay comes from frame.data when it holds an Integer. Otherwise, or
                        // if the cast fails, 500 is used. It is passed to addGifFrame together
                        // with the task's frameDelay.
                        int delay = 500;
                        if (frame.data != null) {
                            try {
                                delay = (Integer) frame.data;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        LBitmapCodec.addGifFrame(contentBitmap, delay, backgroundColor, colorMode, frameDelay);

                        // Checked after a frame is added, so a cancel takes effect once the
                        // current frame is done. That frame's progress is not published.
                        if (isCancelled()) {
                            cancelled = true;
                            break;
                        }

                        publishProgress(i);
                    }

                    failedFrame = -1;
                    try {
                        LBitmapCodec.closeAnimatedGif();
                    } catch (ErrnoException2 e) {
                        // a closing failure counts only when no earlier error was recorded
                        if (errorMessage == null) {
                            throw e;
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();

                    errorMessage = e.toString();
                    errorFrameNumber = failedFrame;

                    try {
                        // A second close is tried after any failure. Its own errors are only
                        // printed, so the first recorded message stands.
                        LBitmapCodec.closeAnimatedGif();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } finally {
                // Runs on every path, including the early break and thrown exceptions.
                BitmapHelper.releaseCanvas(canvas);
                if (contentBitmap != null) {
                    BitmapHelper.recycleBitmap(contentBitmap);
                }

                if (bitmap != null) {
                    BitmapHelper.recycleBitmap(bitmap);
                }
            }

            // A load failure or caught exception posts one last line for errorFrameNumber. A clean
            // run posts nothing more.
            if (errorMessage != null) {
                publishProgress(errorFrameNumber);
            }

            return null;
        }

        private Bitmap loadFrame(MediaItem frame, long maxBytes) {

            // Decodes from frame.uri when present, otherwise from the file path in frame.title,
            // with SampleSizeOptionsCallback given maxBytes. Each known failure becomes a
            // localized or exception message in errorMessage and a null return. The caller treats
            // null as a failed frame.
            BitmapFactory.Options options = BitmapHelper.createOptions(Bitmap.Config.ARGB_8888, true);

            Bitmap bitmap;
            try {
                SampleSizeOptionsCallback callback = new SampleSizeOptionsCallback(this, maxBytes);
                if (frame.uri != null) {
                    bitmap = BitmapHelper.loadBitmapFromUri(activity, frame.uri, options, true, true,
                                                                    callback);
                } else {
                    bitmap = BitmapHelper.loadBitmapFromPath(frame.title, options, true, true,
                                                                callback);
                }
            } catch (FileMissingException e) {
                errorMessage = LocaleManager.getString(activity, 22);
                bitmap = null;

            } catch (FileDecodeException e) {
                errorMessage = LocaleManager.getString(activity, 23);
                bitmap = null;

            } catch (OutOfMemoryException e) {
                errorMessage = LocaleManager.getString(activity, 26);
                bitmap = null;

            } catch (ErrnoException2 e) {
                e.printStackTrace();
                errorMessage = e.toString();
                bitmap = null;
            }

            return bitmap;
        }

        private Bitmap loadTransformedFrame(MediaItem frame, long maxBytes, int degree) {

            // The stream is opened only to read the EXIF orientation and is closed before
            // decoding. Any failure leaves orientation at 0, and decoding still goes ahead.
            InputStream in = null;
            int orientation = 0;
            try {
                if (frame.uri != null) {
                    in = activity.getContentResolver().openInputStream(frame.uri);
                } else {
                    in = new FileInputStream(frame.title);
                }
                orientation = ExifOrientationReader.readOrientation(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Bitmap bitmap = loadFrame(frame, maxBytes);
            if (bitmap == null) {
                return null;
            }

            // The original bitmap is recycled in finally whether orienting succeeds or fails, so
            // only processedImage survives.
            if (ExifOrientationReader.isValidOrientation(orientation)) {
                Bitmap processedImage;
                try {
                    processedImage = BitmapHelper.applyExifOrientation(bitmap, orientation);
                } catch (ErrnoException2 e) {
                    e.printStackTrace();
                    errorMessage = e.toString();
                    return null;
                } finally {
                    BitmapHelper.recycleBitmap(bitmap);
                }
                bitmap = processedImage;
            }

            // degree comes from frame.position. Multiples of 360, including 0 and -360, skip
            // rotation, while -90 or 270 rotate. The unrotated bitmap is recycled after the
            // attempt.
            if (degree % 360 != 0) {
                try {
                    return BitmapHelper.rotateBitmap(bitmap, degree);
                } catch (ErrnoException2 e) {
                    e.printStackTrace();
                    errorMessage = e.toString();
                    return null;
                } finally {
                    BitmapHelper.recycleBitmap(bitmap);
                }
            }

            return bitmap;
        }
    }
}
