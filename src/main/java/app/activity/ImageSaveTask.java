package app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import app.activity.dialogs.NameFormatter;
import app.exception.ErrnoException2;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.exception.OutOfMemoryException;
import app.filesave.ByteCountFormatter;
import app.filesave.StringTemplate;
import app.language.LocaleManager;
import app.info.Logger;
import app.metadata.ColorProfiles;
import app.metadata.ExifOrientationReader;
import app.metadata.ImageMetadata;
import app.security.FileUtil;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.LBitmapCodec;
import lib.io.LIoUtil;

public abstract class ImageSaveTask extends AsyncTask < Void, ImageJob, Void > {
    /**
     * Shared metadata holder, reloaded for each item in doInBackground and then used by
     * encodeAndSave; subclasses can replace it through setEditor.
     */
    private ImageMetadata editor = new ImageMetadata();

    private final String title;
    private final String path;
    /**
     * Value set by start; decodeBitmap passes it to SampleSizeCallback2, and applyOptions renders
     * it as maxPixels through formatMegapixels.
     */
    private long startTime;
    /**
     * Localized template built in the constructor; applyOptions fills its maxPixels slot.
     */
    private final StringTemplate params;
    private final ByteCountFormatter formatter;

    /**
     * Set by start and cleared after onPostExecute or onCancelled. After that, progress updates
     * are dropped and formatString returns empty text.
     */
    private ToolPage host;
    /**
     * Output options given to startTask. When enabled is true, files go into the document tree
     * named by directory, through temp files under text; otherwise they are written straight into
     * the directory path.
     */
    private ImageOutputOptions settings;
    private NameFormatter fileNamer;
    /**
     * Last failure text. start resets it to empty, and it is copied into the item's message after
     * a failed save or rename.
     */
    private String errorMessage;

    private ArrayList <MediaItem> items;

    public ImageSaveTask(Context context, String title, String path) {
        super();
        this.title = title;
        this.path = path;
        params = new StringTemplate(LocaleManager.getString2(context, 265));
        formatter = new ByteCountFormatter(context);
    }

    protected final void setEditor(ImageMetadata value) {
        editor = value;
    }

    public final ImageMetadata getEditor() {
        return editor;
    }

    protected final long getStartTime() {
        return startTime;
    }

    public final String getTitle() {
        return title;
    }

    public final String getPath() {
        return path;
    }

    /**
     * This temp file is kept apart from the im.temp names set in doInBackground, because saveImage
     * passes both to encodeAndSave in one call.
     */
    protected final String getTempPath() {
        if (settings.enabled) {
            return settings.text + "/image2.tmp";
        } else {
            return settings.directory + "/.photoeditor2.tmp";
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        // cleanup runs before the host restarts, and the reference is dropped so the host is
        // restarted only once.
        cleanup();
        if (host != null) {
            host.start();
            host = null;
        }
    }

    @Override
    protected final void onPostExecute(Void value) {
        super.onPostExecute(value);
        cleanup();
        if (host != null) {
            host.start();
            host = null;
        }
    }

    @Override
    protected final void onProgressUpdate(ImageJob...values) {
        super.onProgressUpdate(values);
        // Only the first value is forwarded; doInBackground publishes one job per call.
        if (host != null) {
            host.applyOptions(values[0]);
        }
    }

    /**
     * Must run before startTask, because setupTask receives this host and doInBackground takes its
     * context from it.
     */
    public final void start(ToolPage host, long startTime) {
        this.host = host;
        this.startTime = startTime;
        errorMessage = "";
    }

    /**
     * Once host is cleared this returns "", so any message built after the task ends is empty.
     */
    protected final String formatString(int resource) {
        if (host != null) {
            return LocaleManager.getString2(host.getContext(), resource);
        } else {
            return "";
        }
    }

    public void applyOptions(ToolPage p) {
        params.put("maxPixels", formatSize(getStartTime()));
        p.restoreState(params.render(), true);
    }

    /**
     * Loads from the item's Uri when it has one, otherwise from the file path held in item.title.
     * Each listed failure sets errorMessage and leaves the result null, so callers only check for
     * null.
     */
    private Bitmap decodeBitmap(Context context, ImageJob im, long startTime) {
        Bitmap b = null;

        BitmapFactory.Options options = BitmapHelper.createOptions(Bitmap.Config.ARGB_8888, true);

        try {
            SampleSizeCallback2 callback = new SampleSizeCallback2(this, im, startTime);
            if (im.item.uri != null) {
                b = BitmapHelper.loadBitmapFromUri(context, im.item.uri, options, true, true, callback);
            } else {
                b = BitmapHelper.loadBitmapFromPath(im.item.title, options, true, true, callback);
            }
        } catch (FileMissingException e) {
            setErrorMessage(formatString(22));
        } catch (FileDecodeException e) {
            setErrorMessage(formatString(23));
        } catch (OutOfMemoryException e) {
            setErrorMessage(formatString(26));
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            setErrorMessage(e.toString());
        }

        return b;
    }

    protected final void setErrorMessage(String value) {
        errorMessage = value;
    }

    protected final String getErrorMessage() {
        return errorMessage;
    }

    protected String formatSize(long maxPixels) {
        return formatter.formatMegapixels(maxPixels);
    }

    protected String formatSizePair(int width, int height) {
        return formatter.formatPixelCount(width, height);
    }

    protected String formatOption(int value) {
        return formatter.formatNumber(value);
    }

    /**
     * setupTask gets the host stored by start. AsyncTask.execute may run only once per instance,
     * so each task object handles exactly one batch.
     */
    public final void startTask(ArrayList <MediaItem> items, ImageOutputOptions settings) {
        this.items = items;
        this.settings = settings;
        this.fileNamer = new NameFormatter(settings.filenamePattern);
        setupTask(host);
        execute();
    }

    /**
     * Decodes the bitmap, then applies the EXIF orientation held by editor; an invalid orientation
     * returns the decoded bitmap untouched. The decoded original is recycled in finally, even when
     * the transform throws.
     */
    protected final Bitmap processBitmap(Context context, ImageJob im, long startTime) {
        Bitmap original = decodeBitmap(context, im, startTime);
        if (original == null) {
            return null;
        }
        int orientation = editor.getOrientation();
        if (!ExifOrientationReader.isValidOrientation(orientation)) {
            return original;
        }
        Bitmap b;
        try {
            b = BitmapHelper.applyExifOrientation(original, orientation);
        } catch (ErrnoException2 e) {
            e.printStackTrace();
            setErrorMessage(e.toString());
            return null;
        } finally {
            BitmapHelper.recycleBitmap(original);
        }
        // For orientations isRotated reports, the job's dimensions are swapped to match, e.g.
        // 4000x3000 becomes 3000x4000.
        if (ExifOrientationReader.isRotated(orientation)) {
            int w = im.width;
            im.width = im.height;
            im.height = w;
        }
        return b;
    }

    /**
     * Does nothing without a path or a host. When the file replaced an existing one, the old
     * media-store entry is deleted before the path is rescanned.
     */
    private void updateMedia(String path, boolean deleteExisting) {
        if (path == null || host == null) {
            return;
        }
        Context context = host.getContext();
        if (deleteExisting) {
            FileUtil.deleteFromMediaStore(context, path);
        }
        FileUtil.scanFile(context, path, null);
    }

    /**
     * Requires host to be set. The document is created in the tree with the format's MIME type and
     * im.fileName, the temp file is copied into it, and im.fileName is then replaced by the
     * resolved path. Create and write failures set a short error and return false, and the stream
     * is closed in finally.
     */
    private boolean saveBitmapToUri(String tmpPath, String treeUri, ImageJob im, LBitmapCodec.ImageFormat format) {
        final String mime = LBitmapCodec.getMimeType(format);
        Context context = host.getContext();
        Uri file = StorageHelper.getChildDocumentUri(context, treeUri, mime, im.fileName);
        if (file == null) {
            setErrorMessage(formatString(256) + ": create failed");
            return false;
        }
        OutputStream out = null;
        try {
            out = context.getContentResolver().openOutputStream(file);
            LIoUtil.copyFile(tmpPath, out);
            String path = FileUtil.getPathFromUri(context, file);
            im.fileName = path;
        } catch (Exception e) {
            e.printStackTrace();
            setErrorMessage(formatString(256) + ": write failed");
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    protected final int encodeAndSave(Context context, Uri uri, String path, String tmpPath, ImageJob im,
        boolean overrideSize, boolean overrideResolution, boolean updateMetadata) {
        // Tag handling by mode when the editor has data: mode 1 copies nothing; 0 and 2 merge or
        // copy, depending on updateNonEmptyOnly, and 0 becomes 2 if metadata exists; any other
        // mode copies. Without data, mode 0 copies and every other mode becomes 4.
        int mode = im.settings.metadataMode;
        if (editor.hasAnyData()) {
            if (mode != 1) {
                if (mode != 0 && mode != 2) {
                    editor.getTags().copyFrom(im.settings.exifWriter);
                } else {
                    if (im.settings.updateNonEmptyOnly) {
                        editor.getTags().mergeFrom(im.settings.exifWriter);
                    } else {
                        editor.getTags().copyFrom(im.settings.exifWriter);
                    }
                    if (mode == 0 && editor.hasMetadata()) {
                        mode = 2;
                    }
                }
            }
        } else if (mode == 0) {
            editor.getTags().copyFrom(im.settings.exifWriter);
        } else {
            mode = 4;
        }
        // Mode 2 is never passed on as is. For example, mode 0 with existing metadata goes to 2
        // above and ends here as 3.
        mode = mode == 2 ? 3 : mode;
        // The size override uses the job's overrideWidth and overrideHeight, which doInBackground
        // sets to 0 for every job.
        if (overrideSize) {
            editor.setOverrides(im.overrideWidth, im.overrideHeight, 1);
        }
        if (overrideResolution) {
            // preserveDensity keeps the density the editor read from the source; otherwise the
            // settings' active density is written.
            if (im.settings.preserveDensity) {
                editor.setResolutionOverride(editor.getDensity());
            } else {
                editor.setResolutionOverride(im.settings.getActiveDensity());
            }
        }
        byte[] iccProfile = null;
        // A subclass reporting a custom profile keeps the editor's own ICC data. Otherwise the
        // profile named in the settings is loaded, and with no host it stays null.
        if (hasCustomProfile()) {
            iccProfile = editor.getIccProfile();
        } else if (host != null) {
            iccProfile = ColorProfiles.loadProfile(host.getContext(), im.settings.iccProfile);
        }
        return editor.save(context, uri, path, tmpPath,
            mode, im.settings.flags, iccProfile, updateMetadata);
    }

    /**
     * In tree mode the temp file is copied into a new document and then deleted, whether or not
     * the copy worked. Otherwise it is renamed to destPath, which works here because the temp
     * files sit in the same directory as the output; on failure the temp file is deleted and error
     * #2 is set.
     */
    protected final boolean moveOutput(String tmpPath, String destPath, ImageJob im) {
        if (settings.enabled) {
            boolean success = saveBitmapToUri(tmpPath, settings.directory, im, settings.format);
            try {
                LIoUtil.delete(tmpPath);
            } catch (ErrnoException2 ignored) {
            }
            return success;
        } else if (!new File(tmpPath).renameTo(new File(destPath))) {
            try {
                LIoUtil.delete(tmpPath);
            } catch (ErrnoException2 ignored) {
            }
            setErrorMessage(formatString(256) + ": #2");
            return false;
        }
        return true;
    }

    /**
     * canProcess runs first; returning false fails the item with the current errorMessage.
     */
    protected boolean saveImage(Context context, ImageJob im) {
        if (!canProcess(context, im)) {
            return false;
        }
        if (im.settings.format == LBitmapCodec.ImageFormat.JPEG) {
            String tmpPath = getTempPath();
            int result = encodeAndSave(context, null, im.temp, tmpPath, im, true, true, false);
            // For JPEG output, im.temp is re-encoded with metadata into getTempPath. A result
            // above zero deletes im.temp and moves the re-encoded file. A negative result deletes
            // the partial re-encode and falls back to moving im.temp as is, and zero falls back
            // without deleting it. Other formats simply move im.temp.
            if (result < 0) {
                try {
                    LIoUtil.delete(tmpPath);
                } catch (ErrnoException2 ignored) {
                }
            } else if (result != 0) {
                try {
                    LIoUtil.delete(im.temp);
                } catch (ErrnoException2 ignored) {
                }
                return moveOutput(tmpPath, im.output, im);
            }
        }
        boolean copied = moveOutput(im.temp, im.output, im);
        return copied;
    }

    // ------------------------------------------------------------------
    // AsyncTask.
    // ------------------------------------------------------------------
    @Override
    protected final Void doInBackground(Void...params) {
        // A start error from the subclass publishes a single finished job at 100% with that
        // message, and no item is processed.
        String msg = getStartError(host);
        if (msg != null) {
            ImageJob im = new ImageJob();
            im.finished = true;
            im.message = msg;
            im.progress = 100;
            publishProgress(im);
            return null;
        }
        // host must have been set by start before execute, since its context is read here.
        final Context context = host.getContext();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            MediaItem item = items.get(i);
            // Metadata is loaded into the shared editor before names are built; items without a
            // Uri are read through a file Uri made from item.title.
            editor.load(context, item.uri != null?item.uri:Uri.fromFile(new File(item.title)));
            long dateTaken = editor.getDateTaken();
            // Content Uris use FileUtil's time, falling back to the current time when that is 0 or
            // less. Plain files use File.lastModified, which gives 0 for a missing file.
            long modified = 0;
            if (item.uri != null) {
                modified = FileUtil.getModifiedTime(context, item.uri);
                if (modified <= 0) {
                    modified = System.currentTimeMillis();
                }
            } else {
                modified = new File(item.title).lastModified();
            }
            ImageJob im;
            // Rename mode applies when the concrete task also implements RenameOption; it writes
            // no new image and only renames the source.
            if (this instanceof RenameOption) {
                RenameOption r = (RenameOption)this;
                String[] pair = FileUtil.splitName(item.path);
                String filename = r.generateName(pair[0], dateTaken, modified, pair[1]);
                im = new ImageJob();
                im.item = item;
                // Path items get an output path in their own folder, which is checked for an
                // existing file. Uri items get null, so that check is skipped.
                im.output = (item.uri == null)?new File(item.title).getParent() + "/" + filename : null;
                im.temp = "";
                im.displayName = pair[0] + pair[1];
                im.fileName = filename;
                im.settings = settings;
                im.dateTaken = dateTaken;
                im.modified = modified;
                im.overrideWidth = 0;
                im.overrideHeight = 0;
                // Multiplying before dividing keeps progress in integer percent: item 2 of 3 gives
                // 100*2/3 = 66, whereas (i+1)/count would be 0 until the last item.
                im.progress = 100 * (i + 1) / count;
                if (im.output != null && new File(im.output).exists()) {
                    im.success = false;
                    im.message = formatString(255);
                } else if (context != null) {
                    Uri resultUri = r.renameFile(context, im, filename);
                    if (resultUri == null) {
                        im.success = false;
                        im.message = "ERROR: " + getErrorMessage();
                    } else {
                        Logger.log(this, "resultUri=" + resultUri);
                        if (item.uri == null) {
                            // Path sources are deleted explicitly after a successful rename, and
                            // the new path is rescanned without removing an old entry.
                            FileUtil.deleteOriginal(context, im.item.title);
                        }
                        String path = FileUtil.getPathForUri(context, resultUri);
                        updateMedia(path, false);
                        im.success = true;
                        im.message = "OK";
                    }
                } else {
                    im.success = false;
                    im.message = "ERROR: Context is NULL";
                }
                // The serial number advances only on success, so a failed item doesn't use up a
                // number.
                if (im.success) {
                    r.advanceSerialNumber();
                }
                publishProgress(im);
            } else {
                String[] pair = FileUtil.splitName(item.path);
                // The name is built from the pattern with the current serial number plus the
                // format's extension, then sanitized.
                String filename = FileUtil.sanitizeName(fileNamer
                    .format(pair[0], dateTaken, modified, settings.serialNumber) + LBitmapCodec
                    .getExtension(settings.format));
                im = new ImageJob();
                im.item = item;
                // Tree mode leaves output null and works through a temp file under settings.text.
                // Folder mode targets directory/filename, with a hidden temp file beside it.
                if (settings.enabled) {
                    im.output = null;
                    im.temp = settings.text + "/image.tmp";
                } else {
                    im.output = settings.directory + "/" + filename;
                    im.temp = settings.directory + "/.photoeditor.tmp";
                }
                im.displayName = pair[0] + pair[1];
                im.fileName = filename;
                im.settings = settings;
                im.dateTaken = dateTaken;
                im.modified = modified;
                im.overrideWidth = 0;
                im.overrideHeight = 0;
                im.progress = 100 * (i + 1) / count;
                // In tree mode output is null, so overwritten is false and updateMedia returns at
                // once. Otherwise an existing file blocks the save unless overwrite is set, and
                // after a save it makes updateMedia remove the old entry first.
                boolean overwritten = im.output != null && new File(im.output).exists();
                if (!settings.overwrite && overwritten) {
                    im.success = false;
                    im.message = formatString(255);
                } else if (saveImage(context, im)) {
                    updateMedia(im.output, overwritten);
                    im.success = true;
                    im.message = "OK" + (overwritten?" (Overwritten)":"");
                } else {
                    im.success = false;
                    im.message = "ERROR: " + getErrorMessage();
                }
                // The counter lives on the shared settings object, so the next item's name takes
                // the next number; it only advances when the pattern uses one.
                if (im.success && fileNamer.hasSerialNumber()) {
                    settings.serialNumber++;
                }
                publishProgress(im);
            }
            // Cancellation is checked only after an item is published, so the current item always
            // completes.
            if (isCancelled()) {
                break;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Subclass hooks.
    // ------------------------------------------------------------------
    protected void setupTask(ToolPage p) {
    }
    /**
     * Runs on the main thread from both onPostExecute and onCancelled.
     */
    protected void cleanup() {
    }

    /**
     * A non-null result aborts the batch with this message; it is called from doInBackground, on
     * the background thread.
     */
    protected String getStartError(ToolPage p) {
        return null;
    }
    /**
     * Called from saveImage before the output is moved; returning false fails the item with the
     * current errorMessage.
     */
    protected abstract boolean canProcess(Context context, ImageJob im);

    protected abstract Bitmap processFrame(ImageJob im, Bitmap source);
    public abstract String buildName(ToolPage host);
    public abstract void prepare(ToolPage host, Context context);
    public void handleActivityResult(ToolPage host, int requestCode, int resultCode, Intent data) {
    }
    public abstract void setResultListener(core.settings.SettingsStore.CurveSettings l);
    public abstract void setFinishListener(core.settings.SettingsStore.CurveSettings l);

    // ------------------------------------------------------------------
    // Virtual methods.
    // ------------------------------------------------------------------
    public boolean hasCustomProfile() {
        // By default encodeAndSave loads the ICC profile named in the settings rather than the
        // editor's own.
        return false;
    }
}
