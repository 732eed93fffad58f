/*
 * Overwrites the image at a caller-chosen URI with a freshly encoded bitmap. onSaveFailed encodes
 * to a temporary file, then copies it through the content resolver to the target. If that fails,
 * the copy is retried as a write to the URI's local file path, and on API 19 with the workaround
 * setting, through a MediaStore row for that file. On API 29 and later, a
 * RecoverableSecurityException from opening the target is stored once, and the next onSaveStart
 * launches its permission intent.
 */
package app.activity;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import app.activity.dialogs.ConfirmDialogs;
import app.analytics.Analytics;
import app.exception.ErrnoException2;
import app.exception.FileMissingException;
import app.info.Logger;
import app.security.BuildFlags;
import app.security.FileUtil;
import cook.myphoto.editor.R;
import app.language.LocaleManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import lib.image.bitmap.LBitmapCodec;
import lib.io.LIoUtil;

public class OverwriteSaveTask extends BitmapSaver {
    /**
     * Set on the first recoverable-error check and never reset here, so the permission prompt is
     * offered at most once per task object.
     */
    private boolean permissionRequested = false;
    /**
     * Recoverable exception waiting for onSaveStart, which takes it and clears it.
     */
    private Exception pendingError = null;

    /**
     * Target to overwrite. It must be set before onSaveFailed, which resolves it and writes to it.
     */
    Uri uri2;

    public OverwriteSaveTask(Context context2) {
        super(context2, 357, R.drawable.save_overwrite);
    }


    /**
     * Returns a MediaStore content URI for a file path. An existing row's id is appended to the
     * external images URI; otherwise a new row pointing at the path is inserted. Returns null when
     * there is no row and the file is missing, or when the query or insert throws. The cursor is
     * closed on every path.
     */
    private static Uri findOrInsertMediaUri(Context context2, String path) {
        File file = new File(path);
        Cursor cursor = null;
        try {
            cursor = context2.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + cursor.getInt(cursor.getColumnIndex("_id")));
            } else if (!file.exists()) {
                return null;
            } else {
                ContentValues values = new ContentValues();
                values.put("_data", path);
                return context2.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onSaveStart() {
        // Before API 29 nothing can have been stored, because rememberRecoverableError is the only
        // place that sets pendingError and it returns early on those versions.
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }

        Exception e = pendingError;
        // Clearing before the checks makes the stored error one-shot, so a later onSaveStart
        // launches nothing.
        pendingError = null;

        if (!(e instanceof RecoverableSecurityException)) {
            return;
        }

        RecoverableSecurityException rsr = (RecoverableSecurityException) e;
        // The context is cast to BaseActivity, so this task must be built with one; the outcome
        // returns through ActivityResultListener2.
        PendingIntent pi = rsr.getUserAction().getActionIntent();
        ((BaseActivity) getContext()).startIntentSenderForCallback(pi, new ActivityResultListener2(this));
    }

    public void failUnsupported() {
        // Re-applies the current settings with the format taken from the metadata's MIME type;
        // when that maps to UNKNOWN, error 43 is sent and no dialog is shown.
        configure(getFileName(), LBitmapCodec.formatFromMimeType(createMetadata().getMimeType()), getQuality(), getBackColor(), getRotation(), getDateTaken(), getExifOrientation(), getOptions());

        if (getFormat() == LBitmapCodec.ImageFormat.UNKNOWN) {
            sendError(43, null);
            return;
        }

        final Context context2 = getContext();
        final Uri uri3 = createMetadata().getUri();
        // Asks the user before overwriting; the runnable carries the context and the metadata's
        // URI.
        ConfirmDialogs.showButtonConfirm((BaseActivity) context2, LocaleManager.getString2(context2, 377), LocaleManager.getString2(context2, 357), LocaleManager.getString2(context2, 50), null, new UriLoadRunnable2(this, context2, uri3), "SaveMethodOverwrite");
    }

    private Uri resolveUri(Uri uri) {
        // With local file access disabled, the URI is used as given.
        if (BuildFlags.disableLocalFile) {
            return uri;
        }

        // Only URIs with this one provider prefix are rewritten. If a path can be queried, the URI
        // becomes a file URI for that path; otherwise it is left unchanged.
        if (uri.toString().startsWith("content://com.alensw.PicFolder.FileProvider/")) {
            String path = FileUtil.queryPath(getContext(), uri, null, null);
            if (path != null) {
                uri = Uri.fromFile(new File(path));

                Logger.debug(this, "Save.Overwrite: fixed uri=" + uri);
            }
        }
        return uri;
    }

    /**
     * Returns true when it has reported an outcome itself, success or error, and false when the
     * caller must report e. File and scheme-less URIs go straight to the API 19 workaround. Other
     * URIs are retried as a direct write to their local path, which must be absolute.
     */
    private boolean saveWithFallback(String srcPath, Uri uri, ErrnoException2 e) {
        if (BuildFlags.disableLocalFile) {
            return false;
        }

        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            return saveKitKat(srcPath, uri, e);
        }

        String retryLocalFile = FileUtil.getFilePath(getContext(), uri);

        Logger.debug(this, "Save.Overwrite: retryLocalFile: uri=" + uri + ",dstPath=" + retryLocalFile);
        if (retryLocalFile != null && retryLocalFile.startsWith("/")) {
            Uri uri22 = Uri.fromFile(new File(retryLocalFile));

            OutputStream output = null;
            try {
                // Open failures become ErrnoException2 subtypes, so the outer catch handles them
                // together with copy failures.
                try {
                    output = getContext().getContentResolver().openOutputStream(uri22);
                } catch (FileNotFoundException e3) {
                    throw new FileMissingException(retryLocalFile, retryLocalFile);
                } catch (Exception e3) {
                    throw new ErrnoException2(e3);
                }

                LIoUtil.copyFile(srcPath, output);
            } catch (ErrnoException2 e2) {
                e2.printStackTrace();
                if (!saveKitKat(srcPath, uri22, e)) {
                    // The original error is kept when the retry only found the file missing, or
                    // when the original was errno 28. Otherwise the retry's error replaces it: an
                    // original errno 13 followed by some other retry failure reports the retry's
                    // error.
                    if (!(e2 instanceof FileMissingException) && !e.matchesErrno(28)) {
                        e = e2;
                    }

                    // Linux errno 28 (ENOSPC) gets its own message. 30, 13 and 2 (EROFS, EACCES,
                    // ENOENT) get an SD card hint with no cause attached. Anything else also
                    // passes the exception along.
                    if (e.matchesErrno(28)) {
                        sendError(32, null);
                    } else if (e.matchesErrno(30) || e.matchesErrno(13) || e.matchesErrno(2)) {
                        sendRawError(BugReportHelper.getSdCardHint(getContext(), retryLocalFile), e.describe(getContext()), null);
                    } else {
                        sendRawError(BugReportHelper.getSdCardBugHint(getContext(), retryLocalFile), e.describe(getContext()), e);
                    }
                }
                // An outcome has been reported by now, by saveKitKat or by the branch above, so
                // the caller must not report again.
                return true;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }

            // Runs after the finally block has closed the stream, so the file is complete before
            // the result is sent and the scanner reads it.
            sendUriResult(369, uri22);
            if (isSupportedFormat()) {
                FileUtil.notifyFileChanged(getContext(), retryLocalFile);
            }
            scanFile(retryLocalFile);
            return true;
        } else {
            return false;
        }
    }

    private boolean saveKitKat(String tmpPath, Uri uri, ErrnoException2 e) {
        // All four must hold: exactly API 19, a supported format, a file URI and the user setting.
        // Otherwise the caller goes on handling the error.
        if (Build.VERSION.SDK_INT != 19 || !isSupportedFormat() || !"file".equals(uri.getScheme()) || !AppSettings.isKitKatSdWriteWorkaround()) {
            return false;
        }

        // The data is written through a MediaStore row for the same path. With no row obtainable,
        // the workaround is logged as failed and the caller reports the error.
        Uri uri22 = findOrInsertMediaUri(getContext(), uri.getPath());
        if (uri22 == null) {
            Analytics.logEvent(getContext(), "etc", "workaround-kitkat-sd-error");
            return false;
        } else {
            Logger.debug(this, "Save.Overwrite: saveKitKat: uri=" + uri22);
            OutputStream output = null;
            try {
                try {
                    output = getContext().getContentResolver().openOutputStream(uri22);
                } catch (FileNotFoundException e3) {
                    throw new FileMissingException(uri.toString(), FileUtil.getFilePath(getContext(), uri));
                } catch (Exception e3) {
                    throw new ErrnoException2(null, uri.toString(), 13);
                }

                LIoUtil.copyFile(tmpPath, output);
            } catch (ErrnoException2 e2) {
                e2.printStackTrace();
                // The caller's original error replaces the new one when the new one is a
                // missing-file error or the original was errno 28.
                if (e2 instanceof FileMissingException || e.matchesErrno(28)) {
                    e2 = e;
                }

                if (e2.matchesErrno(28)) {
                    sendError(32, null);
                } else if (e2.matchesErrno(30) || e2.matchesErrno(13) || e2.matchesErrno(2)) {
                    sendRawError(BugReportHelper.getSdCardHint(getContext(), uri.getPath()), e2.describe(getContext()), null);
                } else {
                    sendRawError(BugReportHelper.getSdCardBugHint(getContext(), uri.getPath()), e2.describe(getContext()), e2);
                }

                Analytics.logEvent(getContext(), "etc", "workaround-kitkat-sd-error");
                // True tells the caller an error has already been reported.
                return true;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }

            sendUriResult(369, uri22);
            Analytics.logEvent(getContext(), "etc", "workaround-kitkat-sd-success");
            String fileName = FileUtil.getFilePath(getContext(), uri22);
            // No format check is needed here, because the method's entry already required
            // isSupportedFormat; the file path is derived from the MediaStore URI.
            FileUtil.notifyFileChanged(getContext(), fileName);
            scanFile(fileName);
            return true;
        }
    }

    /**
     * Returns true only on API 29 or later, on the first call for this task, and for a
     * RecoverableSecurityException. The flag is set even for other exception types, so a later
     * recoverable error is not stored.
     */
    private boolean rememberRecoverableError(Uri uri, Exception e) {
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }

        if (permissionRequested) {
            return false;
        }

        permissionRequested = true;

        if (!(e instanceof RecoverableSecurityException)) {
            return false;
        }

        pendingError = e;
        return true;
    }

    @Override
    protected void onSaveFailed() {
        Logger.debug(this, "Save.Overwrite: uri=" + uri2);
        String tmpPath;
        try {
            // The temporary file is the copy source for every later write attempt, including both
            // fallbacks.
            tmpPath = saveBitmap();
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            if (e.matchesErrno(28)) {
                sendError(32, null);
                return;
            }

            sendErrorWithCause(370, e.describe(getContext()), e);
            return;
        }

        // Provider URIs are remapped to file URIs where possible before opening.
        Uri uri22 = resolveUri(uri2);
        OutputStream output = null;
        try {
            try {
                output = getContext().getContentResolver().openOutputStream(uri22);
            } catch (FileNotFoundException e3) {
                throw new FileMissingException(uri22.toString(), FileUtil.getFilePath(getContext(), uri22));
            } catch (Exception e2) {
                // When the error is stored, nothing is reported and no fallback runs. Otherwise
                // the failure becomes errno 13 and flows into the catch below.
                if (!rememberRecoverableError(uri22, e2)) {
                    throw new ErrnoException2(null, uri22.toString(), 13);
                }

                // the stored error is handled by onSaveStart()
                return;
            }

            LIoUtil.copyFile(tmpPath, output);
        } catch (ErrnoException2 e4) {
            e4.printStackTrace();
            // A true return means the fallback already reported success or failure.
            if (saveWithFallback(tmpPath, uri22, e4)) {
                // the fallback has reported the result
                return;
            }

            if (e4.matchesErrno(28)) {
                sendError(32, null);
            } else if (e4.matchesErrno(30) || e4.matchesErrno(13) || e4.matchesErrno(2)) {
                // No local path is known on this path, so the hint helpers receive null.
                sendRawError(BugReportHelper.getSdCardHint(getContext(), null), e4.describe(getContext()), null);
            } else {
                sendRawError(BugReportHelper.getSdCardBugHint(getContext(), null), e4.describe(getContext()), e4);
            }
            return;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        // The stream was closed in finally before the result is reported. Notification runs only
        // for supported formats, while scanning always runs.
        sendUriResult(369, uri22);

        String fileName = FileUtil.getFilePath(getContext(), uri22);

        if (isSupportedFormat()) {
            FileUtil.notifyFileChanged(getContext(), fileName);
        }

        scanFile(fileName);
    }
}
