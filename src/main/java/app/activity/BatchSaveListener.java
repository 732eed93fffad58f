/*
 * Handles the buttons of a batch save dialog. Button 0 validates the input and, when every check
 * passes, copies the dialog's widget values into the shared output options and then runs the
 * completion callback; any other button dismisses the dialog. A source that is a RenameOption
 * takes its own path and hands the items and the callback to its storage-access request instead of
 * filling the options. Each check stops at its first failure, shows a localized error through the
 * activity and returns, so the callback runs only after all checks have passed.
 */
package app.activity;

import android.widget.CheckBox;

import app.activity.dialogs.FormatPicker;
import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.PreviewView;

import com.google.android.material.textfield.TextInputEditText;

import app.exception.ErrnoException2;
import app.filesave.StringTemplate;
import app.security.FileUtil;

import java.util.ArrayList;

import app.language.LocaleManager;

import lib.image.bitmap.LBitmapCodec;
import lib.ui.widget.DialogBuilder;

class BatchSaveListener implements DialogBuilder.ButtonClickListener {
    final FormatHost host;
    final ImageSaveTask source;
    final BaseActivity activity;
    /**
     * Items handed unchanged to the rename source's storage-access request; the non-rename path
     * does not read them.
     */
    final ArrayList items;
    final Runnable onDone;
    /**
     * Options object filled in place on success; whatever reads it after the callback sees these
     * values.
     */
    final ImageOutputOptions options;
    final TextInputEditText nameInput;
    final CheckBox optionBox;
    final FormatPicker formatPicker;
    final FormatSpinner qualityPicker;
    final PreviewView previewView;
    final DialogBuilder dialog;

    BatchSaveListener(FormatHost host, ImageSaveTask source, BaseActivity activity,
                      ArrayList items, Runnable onDone, ImageOutputOptions options,
                      TextInputEditText nameInput, CheckBox optionBox,
                      FormatPicker formatPicker, FormatSpinner qualityPicker,
                      PreviewView previewView, DialogBuilder dialog) {
        this.host = host;
        this.source = source;
        this.activity = activity;
        this.items = items;
        this.onDone = onDone;
        this.options = options;
        this.nameInput = nameInput;
        this.optionBox = optionBox;
        this.formatPicker = formatPicker;
        this.qualityPicker = qualityPicker;
        this.previewView = previewView;
        this.dialog = dialog;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        String directory;
        // Index 0 acts as the confirm button; every other index only closes the dialog stored at
        // construction.
        if (which == 0) {
            if (source instanceof RenameOption) {
                // A non-null result from buildName is shown as an error message and aborts the
                // save before anything else runs.
                String validationError = source.buildName(host);
                if (validationError != null) {
                    activity.showError(validationError, null, null);
                    return;
                } else {
                    ((RenameOption) source).requestStorageAccess(this.activity, items, onDone);
                    return;
                }
            } else {
                String validationError = source.buildName(host);
                if (validationError != null) {
                    activity.showError(validationError, null, null);
                    return;
                } else {
                    directory = options.directory;
                    // The output directory must first pass the SAF path check and then be
                    // writable; either failure shows an error before any option field is written.
                    if (!StorageHelper.isSafPath(directory)) {
                        StringTemplate template = new StringTemplate(LocaleManager.getString2(this.activity, 257));
                        template.put("name", LocaleManager.getString2(this.activity, 249));
                        activity.showError(template.render(), null, null);
                        return;
                    } else if (!StorageHelper.isPathWritable(activity, directory, true)) {
                        activity.showError(LocaleManager.getString2(this.activity, 372),
                                null, null);
                        return;
                    } else {
                        // For content paths, enabled is set and a temporary working directory is
                        // created; if the first attempt throws, the fallback creator is tried
                        // once, and only a second failure aborts, with enabled already set to
                        // true.
                        if (StorageHelper.isContentPath(directory)) {
                            options.enabled = true;
                            try {
                                options.text =
                                        FileUtil.createTempDirectory(activity, "batch",
                                                null,
                                                true);
                            } catch (ErrnoException2 firstError) {
                                try {
                                    options.text =
                                            FileUtil.createTempDirectoryFallback(activity, "batch",
                                                    null, true);
                                } catch (ErrnoException2 e) {
                                    activity.showError(LocaleManager.getString2(this.activity, 254),
                                            null, null);
                                    return;
                                }
                            }
                        }

                        // A name that is empty after trimming, such as three spaces, is rejected
                        // before any of the remaining option fields are written.
                        String name = nameInput.getText().toString().trim();
                        if (name.length() <= 0) {
                            StringTemplate template = new StringTemplate(LocaleManager.getString2(this.activity, 257));
                            template.put("name", LocaleManager.getString2(this.activity, 250));
                            activity.showError(template.render(), null, null);
                            return;
                        } else {
                            options.filenamePattern = name;
                            options.overwrite = optionBox.isChecked();
                            options.format = formatPicker.getFormat();
                            // Formats without quality support get a fixed 100 instead of the
                            // spinner value, so the field is overwritten on every successful save.
                            if (LBitmapCodec.supportsQuality(options.format)) {
                                options.quality = qualityPicker.getQuality();
                            } else {
                                options.quality = 100;
                            }

                            options.backgroundColor = previewView.getImageBackgroundColor();
                            // The preview writes its own settings into the options' tag map as the
                            // last step, right before the callback runs on the completed options.
                            previewView.putOptions(options.tags);
                            onDone.run();
                            return;
                        }
                    }
                }
            }
        } else {
            this.dialog.dismissDialog();
        }
    }
}
