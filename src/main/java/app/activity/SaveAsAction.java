/*
 * Implements Save As. failUnsupported shows a dialog for the folder and file name and sets the
 * directory. onSaveFailed renders the bitmap to a cache file and then copies it to the target. For
 * a content path the copy goes through saveLollipop and the content resolver. Otherwise it goes to
 * a plain file path, with saveKitKat as a fallback through the media store on API 19. After a
 * successful save the result is registered for media scanning, and the stored serial number is
 * bumped when the name template uses one.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.dialogs.NameFormatter;
import app.analytics.Analytics;
import cook.myphoto.editor.R;
import app.exception.ErrnoException2;
import app.security.FileUtil;
import app.info.Logger;
import app.filesave.StringTemplate;
import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class SaveAsAction extends BitmapSaver {
    /**
     * Target folder: a plain path, a content path, or empty when SAF is off but a content path was
     * configured.
     */
    String directory;
    /**
     * File name joined to directory as directory + "/" + fileName2 for plain paths, and used as
     * the child name for content paths.
     */
    String fileName2;
    /**
     * When set, saveLollipop writes to this URI instead of resolving a child document under the
     * directory.
     */
    Uri targetUri;
    /**
     * True when the name template contains a serial number; each successful save then adds one to
     * the stored counter.
     */
    private boolean countSaves;

    /**
     * The same 355 passed to the super constructor is used as the dialog title string.
     */
    public SaveAsAction(Context context) {
        super(context, 355, R.drawable.save_as);
    }

    @Override
    public void failUnsupported() {
        // Builds and shows the Save As dialog: a folder button, a name field with the extension
        // beside it, a hidden error line, and on API 19 an extra warning.
        Context context = getContext();
        String path = getPath();
        // With no path, the name is taken from the last part of the file name instead.
        if (path == null) {
            path = FileUtil.getNameFromPath(getFileName());
        }
        String[] spname = FileUtil.splitFileName(path);
        NameFormatter f = new NameFormatter(AppSettings.getExternalFilename());
        // Recorded here so that each save path can decide after success whether to advance the
        // serial counter.
        this.countSaves = f.hasSerialNumber();
        String name = f.format(spname[0], 0L, 0L, AppSettings.getExternalSerialNumber());
        // The formatted name is trimmed and shortened, with room kept for the length of the format
        // name shown beside it.
        String nm = FileUtil.truncateName(name.trim(), getFormatName().length());
        this.directory = AppSettings.getExternalLocation();
        // Without SAF a stored content path cannot be used, so the directory is cleared.
        if (!AppSettings.isSafEnabled() && StorageHelper.isContentPath(this.directory)) {
            this.directory = "";
        }
        DialogBuilder b = new DialogBuilder(context);
        int p = LocaleManager.dpToPx(context, 8);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.bottomMargin = p;
        final Button b_dir = new Button(context);
        b_dir.setText(StorageHelper.getDisplayPath(context, this.directory));
        b_dir.setSingleLine(false);
        // The folder button's listener holds this action, the button and the context.
        b_dir.setOnClickListener(new ShowDialogClickListener2(this, b_dir, context));
        ll.addView(b_dir, llp);
        LinearLayout inner_ll = new LinearLayout(context);
        inner_ll.setOrientation(LinearLayout.HORIZONTAL);
        inner_ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.addView(inner_ll, llp);
        EditText et_name = WidgetFactory.createEditText(context);
        et_name.setText(nm);
        et_name.setSingleLine(true);
        WidgetFactory.prepareEditText(et_name);
        et_name.setInputType(InputType.TYPE_CLASS_TEXT);
        et_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        inner_ll.addView(et_name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        et_name.requestFocus();
        TextView tv_ext = WidgetFactory.createTextView(context);
        tv_ext.setText(getFormatName());
        tv_ext.setSingleLine(true);
        inner_ll.addView(tv_ext);
        // The error line starts as GONE, so it takes no space until it is made visible.
        TextView tv_error = WidgetFactory.createStyledTextView(context, Gravity.CENTER_HORIZONTAL);
        tv_error.setText(LocaleManager.getString2(context, 38));
        tv_error.setTextColor(LocaleManager.getThemeAttrColor(context, R.attr.colorError));
        tv_error.setPadding(0, 0, 0, p);
        tv_error.setVisibility(View.GONE);
        ll.addView(tv_error);
        // Only on API 19, a warning built from a template is added in the error color.
        if (Build.VERSION.SDK_INT == 19) {
            StringTemplate t2 = new StringTemplate(LocaleManager.getString2(context, 359));
            t2.put("save_storage", LocaleManager.getString2(context, 356));
            TextView tv_desc = WidgetFactory.createStyledTextView(context, Gravity.CENTER_HORIZONTAL);
            tv_desc.setText(t2.render());
            tv_desc.setTextColor(LocaleManager.getThemeAttrColor(context, R.attr.colorError));
            tv_desc.setPadding(0, 0, 0, p);
            ll.addView(tv_desc);
        }
        b.setTitleAndMessage(LocaleManager.getString2(context, 355), null);
        // Buttons 2, 1 and 0 get labels, and button 1 is then hidden, so two buttons are shown.
        b.setButtonText(2, LocaleManager.getString2(context, 50));
        b.setButtonText(1, LocaleManager.getString2(context, 74));
        b.setButtonText(0, LocaleManager.getString2(context, 351));
        b.setButtonVisible(1, false);
        // The click listener holds the name field, the context and the error line.
        b.setClickListener(new NewFileDialogListener(this, et_name, context, tv_error));
        b.setCustomView(ll);
        b.setMarginLeftTop(460, 0);
        b.show();
    }

    // On KitKat, writes through the media store when a direct write to the SD card failed.
    private boolean saveKitKat(String cacheFile, String path) {
        // Runs only on API 19, with a supported format and the workaround setting on; otherwise it
        // returns false so the caller reports its own error. Any true return means this method
        // already reported the outcome, success or failure.
        if (Build.VERSION.SDK_INT == 19 && isSupportedFormat() && AppSettings.isKitKatSdWriteWorkaround()) {
            Logger.debug(this, "Save.As: saveKitKat: dstPath=" + path);
            OutputStream os = null;
            Uri uri;
            try {
                // The file is prepared and inserted into the media store first; the URI returned
                // is the one written to.
                FileUtil.prepareFile(getContext(), path);
                uri = insertImageIntoMediaStore(path, false);
                // With no URI, a generic failure is sent, but true is still returned because the
                // error has already been reported.
                if (uri == null) {
                    sendErrorWithCause(376, null, null);
                    Analytics.logEvent(getContext(), "etc", "workaround-kitkat-sd-error");
                    return true;
                }
                // Any failure to open the stream becomes the same errno 13 exception, so it is
                // handled by the catch below.
                try {
                    os = getContext().getContentResolver().openOutputStream(uri);
                } catch (FileNotFoundException e) {
                    throw new ErrnoException2(null, path, 13);
                } catch (Exception e2) {
                    throw new ErrnoException2(null, path, 13);
                }
                LIoUtil.copyFile(cacheFile, os);
            } catch (ErrnoException2 e4) {
                e4.printStackTrace();
                // Errno 28 gets message 32; errnos 30, 13 and 2 get an SD card hint; any other
                // errno gets generic message 376.
                if (e4.matchesErrno(28)) {
                    sendError(32, null);
                } else if (e4.matchesErrno(30) || e4.matchesErrno(13) || e4.matchesErrno(2)) {
                    sendRawError(BugReportHelper.getSdCardHint(getContext(), path), e4.describe(getContext()), e4);
                } else {
                    sendErrorWithCause(376, e4.describe(getContext()), e4);
                }
                Analytics.logEvent(getContext(), "etc", "workaround-kitkat-sd-error");
                return true;
            } finally {
                // The stream is closed on every path; errors from close are only printed.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            // Reached only after the copy succeeded.
            sendUriResult(369, uri);
            Analytics.logEvent(getContext(), "etc", "workaround-kitkat-sd-success");
            if (this.countSaves) {
                AppSettings.setExternalSerialNumber(AppSettings.getExternalSerialNumber() + 1);
            }
            scanFile(path);
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveFailed() {
        Logger.debug(this, "Save.As: path=" + this.directory + ",filename=" + this.fileName2);
        String cacheFile;
        try {
            // If rendering to the cache file fails, nothing is copied. Errno 28 gets message 32
            // and anything else gets 370.
            cacheFile = saveBitmap();
        } catch (ErrnoException2 e2) {
            e2.printStackTrace();
            if (e2.matchesErrno(28)) {
                sendError(32, null);
            } else {
                sendErrorWithCause(370, e2.describe(getContext()), e2);
            }
            return;
        }
        // Content paths are handled entirely by saveLollipop, which reports its own result.
        if (StorageHelper.isContentPath(this.directory)) {
            saveLollipop(cacheFile);
            return;
        }
        String path = this.directory + "/" + this.fileName2;
        File fpath = new File(path);
        // Checked before copying, so the media step below can tell an overwrite from a new file.
        boolean exists = fpath.exists();
        boolean update = false;
        try {
            // update turns true only after the folder exists, so saveKitKat is tried only when the
            // copy failed, not when the folder could not be made.
            ensureDirectory(getContext(), path);
            update = true;
            LIoUtil.copyFile(cacheFile, path);
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            // If saveKitKat declines because of the API level, format or setting, the error is
            // reported here; if it handled the save, nothing more is sent.
            if (!update || !saveKitKat(cacheFile, path)) {
                if (e.matchesErrno(28)) {
                    sendError(32, null);
                } else if (e.matchesErrno(30) || e.matchesErrno(13) || e.matchesErrno(2)) {
                    sendRawError(BugReportHelper.getSdCardHint(getContext(), path), e.describe(getContext()), null);
                } else {
                    sendErrorWithCause(376, e.describe(getContext()), e);
                }
            }
            return;
        }
        sendUriResult(369, Uri.fromFile(fpath));
        if (this.countSaves) {
            AppSettings.setExternalSerialNumber(AppSettings.getExternalSerialNumber() + 1L);
        }
        // An existing file gets its media entry refreshed (for supported formats) and is
        // rescanned. A new file is inserted into the media store as an image or as a generic file.
        if (exists) {
            if (isSupportedFormat()) {
                FileUtil.updateMediaEntry(getContext(), path);
            }
            scanFile(path);
        } else if (isSupportedFormat()) {
            insertImageIntoMediaStore(path, true);
        } else {
            insertFileIntoMediaStore(path, true);
        }
    }

    /**
     * Writes the cache file to a document URI: targetUri when set, otherwise a child of directory
     * named fileName2 with the format's MIME type.
     */
    private void saveLollipop(String cacheFile) {
        Uri tree = this.targetUri;
        if (tree == null) {
            String mimeType = getMimeType();
            tree = StorageHelper.getChildDocumentUri(getContext(), this.directory, mimeType, this.fileName2);
        }
        // No URI could be found or created, so a generic failure is reported.
        if (tree == null) {
            sendErrorWithCause(376, null, null);
            return;
        }
        Logger.debug(this, "Save.As: saveLollipop: uri=" + tree);
        OutputStream os = null;
        try {
            try {
                // Any failure to open the stream becomes an errno 13 exception and is handled
                // below.
                os = getContext().getContentResolver().openOutputStream(tree);
            } catch (FileNotFoundException e2) {
                throw new ErrnoException2(null, tree.toString(), 13);
            } catch (Exception e) {
                throw new ErrnoException2(null, tree.toString(), 13);
            }
            LIoUtil.copyFile(cacheFile, os);
        } catch (ErrnoException2 e3) {
            e3.printStackTrace();
            if (e3.matchesErrno(28)) {
                sendError(32, null);
            } else if (e3.matchesErrno(30) || e3.matchesErrno(13) || e3.matchesErrno(2)) {
                // Unlike the plain-file path, errnos 30, 13 and 2 get message 33 here instead of
                // an SD card hint.
                sendErrorWithCause(33, e3.describe(getContext()), e3);
            } else {
                sendErrorWithCause(376, e3.describe(getContext()), e3);
            }
            return;
        } finally {
            // The stream is closed whether the copy succeeded or not.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
        sendUriResult(369, tree);
        if (this.countSaves) {
            long serialNum = AppSettings.getExternalSerialNumber();
            AppSettings.setExternalSerialNumber(serialNum + 1);
        }
        // The document URI is turned back into a path for the media scan.
        String path = FileUtil.getPathFromUri(getContext(), tree);
        scanFile(path);
    }
}
