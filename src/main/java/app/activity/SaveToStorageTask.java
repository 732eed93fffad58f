/*
 * Copies an already written file into a document the user picks through the storage picker.
 * launchSaveDialog builds a suggested name from the path or file name, the storage filename
 * pattern and serial number, then opens the picker with a callback holding this task. onSaveFailed
 * copies sourcePath into targetUri and reports either the uri or a coded error.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.activity.dialogs.NameFormatter;
import app.exception.ErrnoException2;
import app.exception.FileMissingException;
import app.info.Logger;
import app.security.FileUtil;
import cook.myphoto.editor.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import lib.io.LIoUtil;
import lib.ui.widget.TaskDialog;

public class SaveToStorageTask extends BitmapSaver {
    /**
     * File whose bytes are copied into the target document; failUnsupported clears it.
     */
    String sourcePath;
    Uri targetUri;
    /**
     * True when the name pattern has a serial number; only then does a successful copy increment
     * the stored serial.
     */
    private boolean shouldCount;

    public SaveToStorageTask(Context ctx) {
        super(ctx, 356, R.drawable.save_storage);
    }

    final void launchSaveDialog() {
        String pledgedPath = getPath();
        // Without a path, a default name is derived from the file name.
        if (pledgedPath == null) {
            pledgedPath = FileUtil.defaultName(getFileName());
        }
        // Only the first element of the name array serves as the base name.
        String baseName = FileUtil.toNameArray(pledgedPath)[0];
        NameFormatter formatter = new NameFormatter(AppSettings.getStorageFilename());
        shouldCount = formatter.hasSerialNumber();
        String formatted = formatter.format(baseName, 0L, 0L, AppSettings.getStorageSerialNumber());
        // The formatted name is trimmed and the format name appended before the final file name is
        // built.
        String finalName = FileUtil.buildFileName(formatted.trim() + getFormatName());

        StorageHelper.showKitKatPicker("HOME_SAVE_CREATE_FILE", (BaseActivity) getContext(),
                getMimeType(), finalName, "SaveMethodStorage.SaveUri", new UriCallbackListener(this));
    }

    @Override
    public void failUnsupported() {
        sourcePath = null;
        Context ctx = getContext();
        TaskDialog dialog = new TaskDialog(ctx);
        dialog.setOnDoneListener(new ShowListener(this));
        dialog.start(new ValueLoadRunnable(this));
    }

    @Override
    protected void onSaveFailed() {
        Logger.info(this, "Save.Storage: uri=" + targetUri);
        OutputStream out = null;
        try {
            try {
                out = getContext().getContentResolver().openOutputStream(targetUri);
            } catch (FileNotFoundException fnf) {
                // Any open failure other than a missing file is rethrown as ErrnoException2 with
                // errno 13.
                throw new FileMissingException(targetUri.toString(), FileUtil.resolvePath(getContext(), targetUri));
            } catch (Exception ex) {
                throw new ErrnoException2(null, targetUri.toString(), 13);
            }

            LIoUtil.copyFile(sourcePath, out);
        } catch (ErrnoException2 err) {
            err.printStackTrace();
            // Errno 28 sends message 32 with no detail; errno 30, 13 or 2 send message 33 with the
            // described error; any other errno sends 376 with the description and the exception.
            if (err.matchesErrno(28)) {
                sendError(32, null);
            } else if (err.matchesErrno(30) || err.matchesErrno(13) || err.matchesErrno(2)) {
                sendErrorWithCause(33, err.describe(getContext()), null);
            } else {
                sendErrorWithCause(376, err.describe(getContext()), err);
            }
            // Remove the incomplete document
            try {
                // After a copy error the target document is deleted, and a failed delete is only
                // printed.
                DocumentsContract.deleteDocument(getContext().getContentResolver(), targetUri);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Returning skips the success report and serial increment; finally still closes the
            // stream.
            return;
        } finally {
            // out stays null when opening failed, so close runs only on an opened stream.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }

        sendUriResult(369, targetUri);
        if (shouldCount) {
            AppSettings.setStorageSerialNumber(AppSettings.getStorageSerialNumber() + 1);
        }

        // The resolved path is refreshed only for supported formats but always scanned.
        String resolved = FileUtil.resolvePath(getContext(), targetUri);
        if (isSupportedFormat()) {
            FileUtil.refreshPath(getContext(), resolved);
        }
        scanFile(resolved);
    }
}
