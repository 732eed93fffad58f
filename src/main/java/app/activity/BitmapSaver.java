/*
 * Saves a bitmap supplied by a SaveCallback to a work file, adds metadata for JPEG output, and
 * reports the outcome on the handler's thread. configure sets the format, quality, back color,
 * rotation, date and options before a save. startSave calls onPrepare and then runs a SaveWorker
 * built on this saver in a TaskDialog. The save methods record the work path, metadata, uri and
 * title in fields and post a success or error message through the WeakHandler. handleMessage turns
 * that message into a toast, an activity start or an error dialog, passes a FileInfo built from
 * those shared fields to the callback, and deletes the work file.
 */
package app.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;
import java.util.Map;

import app.photo.info.ImageInfo;
import app.exception.ErrnoException2;
import app.metadata.ColorProfiles;
import app.metadata.Dimension;
import app.metadata.ImageMetadata;
import app.info.Logger;
import app.filesave.WeakHandler;
import app.security.BuildFlags;
import app.security.FileUtil;
import lib.image.bitmap.LBitmapCodec;
import lib.image.bitmap.LBitmapCodec.ImageFormat;
import lib.io.LIoUtil;
import lib.ui.widget.TaskDialog;
import lib.ui.widget.ToastUtils;
import app.language.LocaleManager;

/**
 * Implements MessageListener so that the WeakHandler created with this instance delivers its
 * messages to handleMessage.
 */
public class BitmapSaver implements WeakHandler.MessageListener {
    private String fileName;
    private ImageFormat format;
    /**
     * Encoding quality; configure forces it to 100 for PNG and GIF.
     */
    private int quality;
    /**
     * Background color handed to the encoder; configure keeps the caller's value only for JPEG,
     * GIF and PDF and uses a fixed default for the other formats.
     */
    private int backColor;
    private int rotation;
    private long dateTaken;
    private int exifOrientation;
    private Map<String, Object> extras;
    private SaveCallback callback;
    private int imageWidth;
    private int imageHeight;
    /**
     * Path of the encoded work file, set by setSourceBitmap; handleMessage deletes that file and
     * clears this field after every message.
     */
    private String tempPath;
    /**
     * Metadata read back from the work file; it supplies the taken date for
     * insertImageIntoMediaStore and the metadata details for the FileInfo built on success.
     */
    private ImageMetadata exifHelper;
    /**
     * Set by sendUriResult, cleared by sendIntentResult and again once handleMessage has built a
     * FileInfo.
     */
    private Uri uri;
    /**
     * Set by sendIntentResult and appended to the folder name in FileInfo.thumbnailPath.
     */
    private String title;
    /**
     * configure copies into this object rather than replacing it, so a reference returned by
     * getOptions stays current.
     */
    private Dimension options = new Dimension();
    /**
     * Messages with what 0 carry a success result and any other what value carries an error array.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private final Context context;
    private final String folderName;
    private final int requestCode;

    public interface SaveCallback {
        void onPrepare();

        void onFailed();

        void onSaved(FileInfo fileInfo);

        void onOptionsChanged(Dimension dimension);

        void onPathReady(String str);

        boolean canSave();

        String getPath();

        Bitmap getBitmap();

        ImageInfo getMetadata();
    }

    public void failUnsupported() {
        throw null;
    }

    /**
     * Resolves the folder name from string resource i, then starts with an empty file name,
     * UNKNOWN format, quality 0, rotation 1, no date, orientation 0 and reset options.
     */
    public BitmapSaver(Context context, int i, int i2) {
        this.context = context;
        this.folderName = LocaleManager.getString(context, i);
        this.requestCode = i2;
        configure("", ImageFormat.UNKNOWN, 0, -16777216, 1, 0, 0, null);
    }

    public void setCallback(SaveCallback saveCallback) {
        this.callback = saveCallback;
    }

    public int getBackColor() {
        return this.backColor;
    }

    /**
     * Returns null without a callback; saveBitmap then logs only the format and quality.
     */
    protected Bitmap getBitmap() {
        SaveCallback saveCallback = this.callback;
        if (saveCallback != null) {
            return saveCallback.getBitmap();
        }
        return null;
    }

    public Map<String, Object> getExtras() {
        return this.extras;
    }

    protected Context getContext() {
        return this.context;
    }

    public Dimension getOptions() {
        return this.options;
    }

    public int getRotation() {
        return this.rotation;
    }

    public String getFormatName() {
        return LBitmapCodec.getExtension(this.format);
    }

    /**
     * The format decides which inputs are kept. JPEG keeps quality and back color, PNG forces
     * quality 100 and the default color, and GIF forces quality 100 but keeps the color. WEBP
     * keeps quality but not the color, PDF keeps both, and any other value becomes UNKNOWN with
     * the given quality and the default color. A null dimension resets the options.
     */
    public void configure(String str, ImageFormat imageFormat, int i, int i2, int i3, long j, int i4, Dimension dimension) {
        this.fileName = str;
        if (imageFormat == ImageFormat.JPEG) {
            this.format = imageFormat;
            this.quality = i;
            this.backColor = i2;
        } else if (imageFormat == ImageFormat.PNG) {
            this.format = imageFormat;
            this.quality = 100;
            this.backColor = -16777216;
        } else if (imageFormat == ImageFormat.GIF) {
            this.format = imageFormat;
            this.quality = 100;
            this.backColor = i2;
        } else if (imageFormat == ImageFormat.WEBP) {
            this.format = imageFormat;
            this.quality = i;
            this.backColor = -16777216;
        } else if (imageFormat == ImageFormat.PDF) {
            this.format = imageFormat;
            this.quality = i;
            this.backColor = i2;
        } else {
            this.format = ImageFormat.UNKNOWN;
            this.quality = i;
            this.backColor = -16777216;
        }
        this.rotation = i3;
        this.dateTaken = j;
        this.exifOrientation = i4;
        if (dimension != null) {
            this.options.copyFrom(dimension);
        } else {
            this.options.reset();
        }
    }

    public String getFileName() {
        String str = this.fileName;
        return str == null ? "unknown" : str;
    }

    public ImageFormat getFormat() {
        return this.format;
    }

    public int getExifOrientation() {
        return this.exifOrientation;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    public String getMimeType() {
        return LBitmapCodec.getMimeType(this.format);
    }

    public final String getFolderName() {
        return this.folderName;
    }

    public long getDateTaken() {
        return this.dateTaken;
    }

    public int getQuality() {
        return this.quality;
    }

    /**
     * PDF is accepted by configure but is not counted as supported here.
     */
    public boolean isSupportedFormat() {
        return this.format == ImageFormat.JPEG || this.format == ImageFormat.PNG || this.format == ImageFormat.GIF || this.format == ImageFormat.WEBP;
    }

    /**
     * Ignores messages from any other handler. For what 0, arg1 0 shows obj as toast text and arg1
     * 1 starts obj as an Intent. Any other what expects obj to be an array of message, detail and
     * cause, as built by the send methods, and needs the context to be a BaseActivity. The work
     * file is deleted in every case.
     */
    @Override
    public void handleMessage(WeakHandler weakHandler, Message message) {
        if (weakHandler == this.handler) {
            Exception exception;
            if (message.what == 0) {
                if (message.arg1 == 0) {
                    ToastUtils.showShort(getContext(), (String) message.obj);
                } else {
                    Intent intent = (Intent) message.obj;
                    if (intent != null) {
                        try {
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            // A failed startActivity only posts an error message, so the success
                            // path below still runs first and the error is shown afterwards.
                            sendErrorWithCause(42, null, new ErrnoException2(e));
                        }
                    }
                }
                // The callback gets the current options before onSaved; fileInfo stays null when
                // canSave returns false.
                if (this.callback != null) {
                    this.callback.onOptionsChanged(this.options);
                    FileInfo fileInfo = null;
                    if (this.callback.canSave()) {
                        Context context = getContext();
                        File file = this.tempPath != null ? new File(this.tempPath) : null;
                        fileInfo = new FileInfo();
                        // Without a uri, as after sendIntentResult, title, artist and album are
                        // empty strings.
                        fileInfo.title = this.uri != null ? this.uri.toString() : "";
                        fileInfo.artist = this.uri != null ? FileUtil.getUriPath(context, this.uri) : "";
                        fileInfo.album = this.uri != null ? FileUtil.getUriName(context, this.uri) : "";
                        fileInfo.filePath = getMimeType();
                        // dateAdded receives the work file's length and duration its last-modified
                        // time; both stay 0 when no work path was recorded.
                        fileInfo.dateAdded = file != null ? file.length() : 0;
                        fileInfo.duration = file != null ? file.lastModified() : 0;
                        fileInfo.width = this.imageWidth;
                        fileInfo.height = this.imageHeight;
                        if (this.exifHelper != null) {
                            fileInfo.tag = this.exifHelper.getGps();
                            fileInfo.location = this.exifHelper.getDensity().formatLocalized(context);
                            fileInfo.codec = this.exifHelper.describeIccProfile();
                            fileInfo.enabled = this.exifHelper.hasMetadata();
                            fileInfo.mimeType = this.exifHelper.describeMetadata();
                            fileInfo.encoding = this.exifHelper.getExifXml();
                            fileInfo.sourceUrl = this.exifHelper.describeXmp();
                        }
                        // For example, folder name "Photos" with title "Share" gives "Photos -
                        // Share"; without a title only the folder name is used.
                        fileInfo.thumbnailPath = this.folderName + (this.title != null ? " - " + this.title : "");
                        // Cleared so that a later save does not reuse this save's metadata, uri or
                        // title.
                        this.exifHelper = null;
                        this.uri = null;
                        this.title = null;
                        Logger.debug(this, "size=" + fileInfo.dateAdded);
                    }
                    // Exceptions from onSaved are only logged, so the work file cleanup below
                    // still runs.
                    try {
                        this.callback.onSaved(fileInfo);
                    } catch (Exception e2) {
                        exception = e2;
                        Logger.warn(this, "onSaved: error=" + exception);
                    }
                }
            } else {
                Object[] objArr = (Object[]) message.obj;
                ((BaseActivity) this.context).showError((String) objArr[0], (String) objArr[1], (ErrnoException2) objArr[2]);
                if (this.callback != null) {
                    try {
                        this.callback.onFailed();
                    } catch (Exception e3) {
                        exception = e3;
                        Logger.warn(this, "onFailed: error=" + exception);
                    }
                }
            }
            // A failed delete is only printed, and the path is cleared anyway.
            if (this.tempPath != null) {
                try {
                    LIoUtil.delete(this.tempPath);
                } catch (ErrnoException2 e4) {
                    e4.printStackTrace();
                }
                this.tempPath = null;
            }
        }
    }

    /**
     * Without a callback, a fresh ImageInfo is returned.
     */
    protected ImageInfo createMetadata() {
        if (this.callback != null) {
            return this.callback.getMetadata();
        }
        return new ImageInfo();
    }

    protected String getPath() {
        SaveCallback saveCallback = this.callback;
        if (saveCallback != null) {
            return saveCallback.getPath();
        }
        return null;
    }

    public void setExtras(Map<String, Object> map) {
        this.extras = map;
    }

    /**
     * Empty hook for subclasses; startSave calls it after the task has been started.
     */
    protected void onSaveStart() {
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onSaveFailed() {
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onSaveDone() {
    }

    protected void notifyPath(String str) {
        if (this.callback != null) {
            this.callback.onPathReady(str);
        }
    }

    /**
     * Exceptions from onPrepare are swallowed so the save still starts. The worker and the done
     * listener both receive this saver.
     */
    protected final void startSave() {
        SaveCallback saveCallback = this.callback;
        if (saveCallback != null) {
            try {
                saveCallback.onPrepare();
            } catch (Exception e) {
            }
        }
        TaskDialog task = new TaskDialog(getContext());
        task.start(new SaveWorker(this));
        task.setOnDoneListener(new SaveListener(this));
        onSaveStart();
    }

    /**
     * Records the bitmap's own size, not a size read from the file, so the bitmap must be
     * non-null. Metadata is loaded from the file only when a path is given; otherwise earlier
     * metadata is dropped.
     */
    protected void setSourceBitmap(Bitmap bitmap, String str) {
        this.imageWidth = bitmap.getWidth();
        this.imageHeight = bitmap.getHeight();
        this.tempPath = str;
        if (this.tempPath != null) {
            this.exifHelper = new ImageMetadata();
            this.exifHelper.load(getContext(), Uri.fromFile(new File(this.tempPath)));
            return;
        }
        this.exifHelper = null;
    }

    /**
     * Encodes to image.dat in the "save" work directory, or in the fallback work directory when
     * the first one is not writable or the write throws. A failure in the fallback propagates.
     * Non-JPEG output is returned as it is. For JPEG, the callback's metadata, overridden with the
     * bitmap size and the options, is written together with the image into image_exif.dat in the
     * same directory.
     */
    protected String saveBitmap() throws ErrnoException2 {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            Logger.debug(this, "saveBitmap: format=" + this.format + ",quality=" + this.quality + ",width=" + bitmap.getWidth() + ",height=" + bitmap.getHeight() + ",config=" + bitmap.getConfig());
        } else {
            Logger.debug(this, "saveBitmap: format=" + this.format + ",quality=" + this.quality + ",bitmap=null");
        }
        String dir;
        String str;
        try {
            dir = FileUtil.getWorkDir(getContext(), "save", null, true);
            // An unwritable directory is turned into an exception so that the catch retries in the
            // fallback directory.
            if (new File(dir).canWrite()) {
                str = dir + "/image.dat";
                LBitmapCodec.saveBitmap(bitmap, str, this.format, this.quality, this.backColor, this.extras);
            } else {
                throw new ErrnoException2("canWrite", dir, 1);
            }
        } catch (ErrnoException2 e) {
            // Retry in the fallback directory.
            dir = FileUtil.getFallbackWorkDir(getContext(), "save", null, true);
            str = dir + "/image.dat";
            LBitmapCodec.saveBitmap(bitmap, str, this.format, this.quality, this.backColor, this.extras);
        }
        if (this.format != ImageFormat.JPEG) {
            setSourceBitmap(bitmap, str);
            return str;
        }
        ImageMetadata metadata = createMetadata().getMetadata();
        metadata.setOverrides(bitmap.getWidth(), bitmap.getHeight(), 1);
        metadata.setResolutionOverride(this.options);
        String exifPath = dir + "/image_exif.dat";
        // The result decides which file becomes the output: only a positive value switches to
        // exifPath and deletes image.dat.
        int save = metadata.save(this.context, null, str, exifPath, this.rotation, this.dateTaken, ColorProfiles.loadProfile(getContext(), this.exifOrientation), false);
        // Zero and negative results both keep the plain image.dat.
        if (save < 0) {
            setSourceBitmap(bitmap, str);
            return str;
        } else if (save == 0) {
            setSourceBitmap(bitmap, str);
            return str;
        } else {
            setSourceBitmap(bitmap, exifPath);
            try {
                LIoUtil.delete(str);
            } catch (ErrnoException2 e2) {
                e2.printStackTrace();
            }
            return exifPath;
        }
    }

    /**
     * Creates the parent of str, the part before its last '/', and returns it. For example,
     * "/a/b/c.jpg" creates and returns "/a/b". Without any '/', nothing is created and null is
     * returned.
     */
    protected String ensureDirectory(Context context, String str) throws ErrnoException2 {
        String str2 = null;
        int lastIndexOf = str.lastIndexOf(47);
        if (lastIndexOf >= 0) {
            str2 = str.substring(0, lastIndexOf);
            try {
                LIoUtil.mkdirs(new File(str2));
            } catch (ErrnoException2 e) {
                // An already existing directory is not an error.
                if (!e.matchesErrno(17)) {
                    throw e;
                }
            }
        }
        return str2;
    }

    /**
     * Registers str in the external Files collection with its title, display name, MIME type, path
     * and current size. Returns null when media-store use is disabled, when the path is a no-media
     * path, or when the insert throws. In the last case the scan still runs when z is true.
     */
    protected Uri insertFileIntoMediaStore(String str, boolean z) {
        if (BuildFlags.MEDIA_STORE_DISABLED) {
            return null;
        }
        str = FileUtil.normalizePath(str);
        if (FileUtil.isNoMediaPath(str)) {
            Logger.warn(this, "insertFileIntoMediaStore: NoMediaPath: path=" + str);
            return null;
        }
        String[] nameParts = FileUtil.splitExtension(new File(str).getName());
        String str2 = nameParts[0];
        String str3 = nameParts[1];
        Uri uri = null;
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", str2);
        contentValues.put("_display_name", str2 + str3);
        contentValues.put("mime_type", getMimeType());
        contentValues.put("_data", str);
        contentValues.put("_size", Long.valueOf(new File(str).length()));
        try {
            uri = getContext().getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
        } catch (Throwable th) {
            Logger.warn(this, "insertFileIntoMediaStore: error=" + th);
        }
        Logger.debug(this, "insertFileIntoMediaStore: uri=" + uri);
        if (z) {
            scanFile(str);
        }
        return uri;
    }

    /**
     * Works like insertFileIntoMediaStore but inserts into Images and adds datetaken and
     * orientation 0.
     */
    protected Uri insertImageIntoMediaStore(String str, boolean z) {
        if (BuildFlags.MEDIA_STORE_DISABLED) {
            return null;
        }
        str = FileUtil.normalizePath(str);
        if (FileUtil.isNoMediaPath(str)) {
            Logger.warn(this, "insertImageIntoMediaStore: NoMediaPath: path=" + str);
            return null;
        }
        long currentTimeMillis;
        String[] nameParts = FileUtil.splitExtension(new File(str).getName());
        String str2 = nameParts[0];
        String str3 = nameParts[1];
        // The taken date comes from the metadata loaded by setSourceBitmap and is used only when
        // it is positive; otherwise the current time is stored.
        long dateTaken = this.exifHelper != null ? this.exifHelper.getDateTaken() : 0;
        if (dateTaken <= 0) {
            currentTimeMillis = System.currentTimeMillis();
        } else {
            currentTimeMillis = dateTaken;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", str2);
        contentValues.put("_display_name", str2 + str3);
        contentValues.put("datetaken", Long.valueOf(currentTimeMillis));
        contentValues.put("mime_type", getMimeType());
        contentValues.put("orientation", Integer.valueOf(0));
        contentValues.put("_data", str);
        contentValues.put("_size", Long.valueOf(new File(str).length()));
        Uri uri = null;
        try {
            uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } catch (Throwable th) {
            Logger.warn(this, "insertImageIntoMediaStore: error=" + th);
        }
        Logger.debug(this, "insertImageIntoMediaStore: uri=" + uri);
        if (z) {
            scanFile(str);
        }
        return uri;
    }

    /**
     * Posts a success that shows string resource i as a toast; the uri is kept for the FileInfo.
     */
    protected void sendUriResult(int i, Uri uri) {
        this.uri = uri;
        this.handler.sendMessage(this.handler.obtainMessage(0, 0, 0, LocaleManager.getString(getContext(), i)));
    }

    /**
     * Posts a success that starts intent; the uri is cleared and str becomes the title in
     * thumbnailPath.
     */
    protected void sendIntentResult(Intent intent, String str) {
        this.uri = null;
        this.title = str;
        this.handler.sendMessage(this.handler.obtainMessage(0, 1, 0, intent));
    }

    /**
     * Posts an error using string resource i and detail str, with no cause.
     */
    protected void sendError(int i, String str) {
        this.handler.sendMessage(this.handler.obtainMessage(1, 0, 0, new Object[]{LocaleManager.getString(getContext(), i), str, null}));
    }

    protected void sendErrorWithCause(int i, String str, ErrnoException2 errnoException2) {
        this.handler.sendMessage(this.handler.obtainMessage(1, 0, 0, new Object[]{LocaleManager.getString(getContext(), i), str, errnoException2}));
    }

    /**
     * Same as sendErrorWithCause, but str is used as the message text directly, not as a resource.
     */
    protected void sendRawError(String str, String str2, ErrnoException2 errnoException2) {
        this.handler.sendMessage(this.handler.obtainMessage(1, 0, 0, new Object[]{str, str2, errnoException2}));
    }

    protected void scanFile(String str) {
        FileUtil.scanMediaFile(getContext(), str, null);
    }
}
