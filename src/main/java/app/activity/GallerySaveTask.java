/*
 * Saves an edited image to the gallery location set in the app settings. failUnsupported resolves
 * that location: it flags the camera folder, keeps a writable SAF folder, or asks the user through
 * a dialog. onSaveFailed then picks a path from cameraMode: a new MediaStore entry, or a name in
 * folder that is written through a document URI for content paths or copied as a plain file
 * otherwise. Each path first writes the bitmap to a temporary file with saveBitmap, copies that
 * file to the destination, and reports one result URI or one error message id.
 */
package app.activity;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import cook.myphoto.editor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import app.activity.dialogs.NameFormatter;
import app.analytics.Analytics;
import app.exception.ErrnoException2;
import app.exception.FileMissingException;
import app.info.Logger;
import app.language.LocaleManager;
import app.security.BuildFlags;
import app.security.FileUtil;
import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;

public class GallerySaveTask extends BitmapSaver {
    /**
     * Set by failUnsupported when the resolved location is the camera folder; onSaveFailed reads
     * it to choose the MediaStore path instead of the folder path.
     */
    private boolean cameraMode;
    /**
     * Destination folder, either a file system path or a content path; saveToCustomFolder and
     * saveViaUri build the target from it, so it must be set before a non-camera save.
     */
    String folder;
    /**
     * Name chosen by onSaveFailed: without the format suffix for a content folder, otherwise the
     * first unused name including the suffix.
     */
    private String fileName3;

    public GallerySaveTask(Context context) {
        super(context, 352, R.drawable.save_gallery);
    }

    /**
     * Writes the temporary file at in to a child document of the content folder, created for the
     * current MIME type and fileName3; if no URI comes back, message 371 is sent and nothing is
     * written.
     */
    private void saveViaUri(String in) {
        Uri uri = StorageHelper.getChildDocumentUri(getContext(), this.folder, getMimeType(), this.fileName3);
        if (uri == null) {
            sendErrorWithCause(371, null, null);
            return;
        }
        Logger.debug(this, "Save.Gallery: saveLollipop: uri=" + uri);
        OutputStream out = null;
        try {
            try {
                out = getContext().getContentResolver().openOutputStream(uri);
            } catch (FileNotFoundException e) {
                throw new ErrnoException2(null, uri.toString(), 13);
            } catch (Exception e) {
                throw new ErrnoException2(null, uri.toString(), 13);
            }
            LIoUtil.copyFile(in, out);
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            // errno 28: no space left on the device
            if (e.matchesErrno(28)) {
                sendError(32, null);
            } else if (!e.matchesErrno(30) && !e.matchesErrno(13) && !e.matchesErrno(2)) {
                sendErrorWithCause(371, e.describe(getContext()), e);
            } else {
                sendErrorWithCause(33, e.describe(getContext()), e);
            }
            return;
        } finally {
            // The stream is closed on both success and failure; a close error is only printed, so
            // the result below is still sent.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        sendUriResult(369, uri);
        scanFile(FileUtil.getPathFromUri(getContext(), uri));
    }

    /**
     * Saves through a new MediaStore image entry instead of a folder path. If writing the
     * temporary file fails, message 32 is sent for errno 28 and 370 for anything else, before any
     * entry exists.
     */
    private void saveToCameraFolder() {
        OutputStream out = null;
        String in;
        try {
            in = saveBitmap();
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            if (e.matchesErrno(28)) {
                sendError(32, null);
            } else {
                sendErrorWithCause(370, e.describe(getContext()), e);
            }
            return;
        }
        ContentValues v = new ContentValues();
        v.put("title", "");
        v.put("description", "");
        v.put("mime_type", getMimeType());
        Uri uri = null;
        try {
            try {
                uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            } catch (Exception e) {
                throw new ErrnoException2(e);
            }
            // insert can return null instead of throwing, and both cases become an
            // ErrnoException2, so the cleanup below handles them alike.
            if (uri == null) {
                throw new ErrnoException2("MediaStore insert failed");
            }
            try {
                out = getContext().getContentResolver().openOutputStream(uri);
            } catch (FileNotFoundException e) {
                throw new FileMissingException(uri.toString(), FileUtil.getPathFromUri(getContext(), uri));
            } catch (Exception e) {
                throw new ErrnoException2(null, uri.toString(), 13);
            }
            LIoUtil.copyFile(in, out);
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            // Remove the incomplete MediaStore entry
            if (uri != null) {
                // Deleting the entry is best effort; a failed delete is ignored so the original
                // error is still reported.
                try {
                    getContext().getContentResolver().delete(uri, null, null);
                } catch (Exception ex) {
                }
            }
            if (e.matchesErrno(28)) {
                sendError(32, null);
            } else if (!e.matchesErrno(30) && !e.matchesErrno(13) && !e.matchesErrno(2)) {
                sendErrorWithCause(371, e.describe(getContext()), e);
            } else {
                // SaveErrorHelper gets a null path here because camera mode has no folder path.
                sendErrorWithCause(SaveErrorHelper.getErrorMessageId(getContext(), null), e.describe(getContext()), e);
            }
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        Logger.debug(this, "Save.Gallery: CameraFolder: uri=" + uri);
        sendUriResult(369, uri);
        scanFile(FileUtil.getPathFromUri(getContext(), uri));
    }

    /**
     * Copies the image to folder/fileName3, or hands off to saveViaUri when folder is a content
     * path; saveBitmap runs first in both cases, with the same error handling as the camera path.
     */
    private void saveToCustomFolder() {
        String in;
        try {
            in = saveBitmap();
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            if (e.matchesErrno(28)) {
                sendError(32, null);
            } else {
                sendErrorWithCause(370, e.describe(getContext()), e);
            }
            return;
        }
        if (StorageHelper.isContentPath(this.folder)) {
            saveViaUri(in);
            return;
        }
        String out2 = this.folder + "/" + this.fileName3;
        Logger.debug(this, "Save.Gallery: CustomFolder: dstPath=" + out2);
        // prepared separates a failed directory creation from a failed copy: the API 19 workaround
        // is tried only when ensureDirectory succeeded and the copy itself threw.
        boolean prepared = false;
        try {
            ensureDirectory(getContext(), out2);
            prepared = true;
            LIoUtil.copyFile(in, out2);
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            // When the workaround runs it sends its own result or error, so returning here avoids
            // a second message.
            if (prepared && saveWithKitKatWorkaround(in, out2)) {
                return;
            }
            if (e.matchesErrno(28)) {
                sendError(32, null);
            } else if (!e.matchesErrno(30) && !e.matchesErrno(13) && !e.matchesErrno(2)) {
                sendErrorWithCause(371, e.describe(getContext()), e);
            } else {
                sendErrorWithCause(SaveErrorHelper.getErrorMessageId(getContext(), out2), e.describe(getContext()), e);
            }
            return;
        }
        sendUriResult(369, Uri.fromFile(new File(out2)));
        insertImageIntoMediaStore(out2, true);
    }

    @Override
    public void failUnsupported() {
        int location = AppSettings.getGalleryLocationIndex();
        String path = AppSettings.getGalleryLocationPath();
        if (location == 0) {
            path = FileUtil.getDefaultGalleryPath();
            location = 1;
        }
        // The camera folder location is only used before Lollipop
        if (Build.VERSION.SDK_INT >= 21 && location == 2) {
            path = "";
            location = 1;
        }
        if (location == 2) {
            this.cameraMode = true;
            startSave();
            return;
        }
        this.cameraMode = false;
        // Content paths are dropped when SAF is off in the settings, so such a stored location is
        // treated as an empty path.
        if (!AppSettings.isSafEnabled() && StorageHelper.isContentPath(path)) {
            path = "";
        }
        Context context = getContext();
        String message1;
        String permissionKey;
        // A non-SAF path always leads to the dialog with no permission option; a writable SAF path
        // is accepted and the save starts at once.
        if (!StorageHelper.isSafPath(path)) {
            message1 = LocaleManager.getString2(context, 368);
            permissionKey = null;
        } else {
            if (StorageHelper.isPathWritable(context, path, true)) {
                this.folder = path;
                startSave();
                return;
            }
            message1 = LocaleManager.getString2(context, 368);
            if (!BuildFlags.scopedStorage) {
                permissionKey = "save-gallery-permission-error";
            } else {
                permissionKey = null;
            }
        }
        // The path handed to the dialog: the pictures path without scoped storage; with scoped
        // storage, the stored path if it is a content path, otherwise null.
        if (!BuildFlags.scopedStorage) {
            path = FileUtil.getPicturesPath(null, false);
        } else if (!StorageHelper.isContentPath(path)) {
            path = null;
        }
        DialogBuilder codeBuilder2 = new DialogBuilder(context);
        codeBuilder2.setTitleAndMessage(null, message1);
        codeBuilder2.setButtonText(2, LocaleManager.getString2(context, 50));
        // Button 1 is added only when there is a permission key; ConfirmListener receives the
        // context, the suggested path and the key to act on the choice.
        if (permissionKey != null) {
            codeBuilder2.setButtonText(1, LocaleManager.getString2(context, 59));
        }
        codeBuilder2.setButtonText(0, LocaleManager.getString2(context, 60));
        codeBuilder2.setClickListener(new ConfirmListener(this, context, path, permissionKey));
        codeBuilder2.show();
    }

    @Override
    protected void onSaveFailed() {
        Logger.debug(this, "Save.Gallery: mCamera=" + this.cameraMode);
        if (this.cameraMode) {
            saveToCameraFolder();
        } else {
            // The base name is the current file name without its extension, passed through the
            // gallery filename template with zero for its three numeric arguments.
            String[] nameParts = FileUtil.splitExtension(FileUtil.getName(getFileName()));
            NameFormatter template = new NameFormatter(AppSettings.getGalleryFilename());
            int i = 0;
            // The reserve passed to trimFileName is the format name length plus 3, which matches
            // the longest suffix the loop below can add, "_31".
            String name = FileUtil.trimFileName(template.format(nameParts[0], 0L, 0L, 0L), getFormatName().length() + 3);
            if (StorageHelper.isContentPath(this.folder)) {
                this.fileName3 = name;
                saveToCustomFolder();
            } else {
                // Pick the first file name that does not exist yet
                for (; i < 32; i++) {
                    // Tries name+format first, then name_1+format, up to name_31+format; for
                    // example, if the first two both exist, name_2+format is used.
                    this.fileName3 = new StringBuilder().append(name).append(i > 0 ? "_" + i : "").append(getFormatName()).toString();
                    String path = this.folder + "/" + this.fileName3;
                    if (!new File(path).exists()) {
                        saveToCustomFolder();
                        return;
                    }
                }
                // All 32 candidate names exist, so the save fails with message 371.
                sendError(371, null);
            }
        }
    }

    /**
     * Retries a failed folder copy on API 19 when the KitKat setting is on, writing through a
     * MediaStore entry for the destination path. Returns true whenever it handled the outcome,
     * success or reported error. Returns false when it did not run, leaving the caller to report
     * the original error.
     */
    private boolean saveWithKitKatWorkaround(String in, String out) {
        if (Build.VERSION.SDK_INT == 19 && AppSettings.isKitKatSdWriteWorkaround()) {
            Logger.debug(this, "Save.Gallery: saveKitKat: dstPath=" + out);
            OutputStream out2 = null;
            Uri uri;
            try {
                FileUtil.prepareFile(getContext(), out);
                uri = insertImageIntoMediaStore(out, false);
                // A null URI sends message 371 and logs a workaround error; it still returns true
                // because the error has already been reported.
                if (uri == null) {
                    sendErrorWithCause(371, null, null);
                    Analytics.logEvent(getContext(), "etc", "workaround-kitkat-sd-error");
                    return true;
                }
                try {
                    out2 = getContext().getContentResolver().openOutputStream(uri);
                } catch (FileNotFoundException e) {
                    throw new ErrnoException2(null, out, 13);
                } catch (Exception e) {
                    throw new ErrnoException2(null, out, 13);
                }
                LIoUtil.copyFile(in, out2);
            } catch (ErrnoException2 e) {
                e.printStackTrace();
                if (e.matchesErrno(28)) {
                    sendError(32, null);
                } else if (!e.matchesErrno(30) && !e.matchesErrno(13) && !e.matchesErrno(2)) {
                    sendErrorWithCause(371, e.describe(getContext()), e);
                } else {
                    sendErrorWithCause(SaveErrorHelper.getErrorMessageId(getContext(), out), e.describe(getContext()), e);
                }
                Analytics.logEvent(getContext(), "etc", "workaround-kitkat-sd-error");
                return true;
            } finally {
                if (out2 != null) {
                    try {
                        out2.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            sendUriResult(369, uri);
            Analytics.logEvent(getContext(), "etc", "workaround-kitkat-sd-success");
            scanFile(out);
            return true;
        }
        return false;
    }
}
