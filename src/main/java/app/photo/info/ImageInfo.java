/*
 * Holds what is known about one image identified by a Uri: name, filesystem path, MIME type, byte
 * size, modification time, orientation and rotation, plus its metadata and a key built from name
 * and metadata. setBasicInfo fills a light version from the Uri alone, while loadInfo asks the
 * file system or the content provider. Both end by rebuilding the key, so after either call the
 * key matches the newly loaded name and metadata. The metadata and key builder objects are created
 * once and reused across loads.
 */
package app.photo.info;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import app.metadata.ImageMetadata;
import app.security.FileUtil;
import app.shape.FileNameTokens;

import java.io.File;
import java.util.List;

public class ImageInfo {
    /**
     * Created once and cleared or reloaded in place on each load, so a caller holding this
     * reference sees later loads.
     */
    private final ImageMetadata metadata;
    private final FileNameTokens keyBuilder;

    private String mimeType;
    private String fileName;
    private String path;
    private Uri uri;
    private long size;
    private long lastModified;

    private int rotation;
    private int orientation;

    public ImageInfo() {
        metadata = new ImageMetadata();
        keyBuilder = new FileNameTokens();
    }

    public void setBasicInfo(Context context, Uri uri, String mimeType, int orientation, int rotation) {
        this.uri = uri;
        path = null;
        List<String> paths = uri.getPathSegments();
        if (paths != null && paths.size() > 0) {
            this.fileName = paths.get(paths.size() - 1);
        } else {
            this.fileName = null;
        }
        this.mimeType = mimeType != null ? mimeType : FileUtil.getMimeType(context, uri);
        size = 0;
        lastModified = 0;

        this.orientation = orientation;
        this.rotation = rotation;

        // Clearing keeps values from an earlier load out of the key built below.
        metadata.clear();

        // Applied after the lookup, so getMimeType never returns null once this method has run.
        this.mimeType = this.mimeType != null ? this.mimeType : "image/unknown";

        rebuildKey();
    }

    /**
     * Full variant: path, name and MIME type come from FileUtil, then size and time depend on the
     * scheme, and schemes other than file and content leave both at 0. Lookup failures are printed
     * and swallowed, leaving the field at 0 instead of stopping the load.
     */
    public void loadInfo(Context context, Uri uri, String mimeType, int orientation, int rotation) {
        this.uri = uri;
        this.path = FileUtil.getPath(context, uri);
        this.fileName = FileUtil.getFileName(context, uri);
        this.mimeType = mimeType != null ? mimeType : FileUtil.getMimeType(context, uri);
        size = 0;
        lastModified = 0;

        String scheme = uri.getScheme();
        // For file Uris, File.length and lastModified both give 0 when the file does not exist.
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            File file = new File(uri.getPath());
            size = file.length();
            lastModified = file.lastModified();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (column >= 0 && !cursor.isNull(column)) {
                        try {
                            // The size is read as a string and parsed, so a non-numeric value
                            // leaves size at 0.
                            size = Long.parseLong(cursor.getString(column));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    column = cursor.getColumnIndex("last_modified");
                    if (column >= 0 && !cursor.isNull(column)) {
                        try {
                            lastModified = cursor.getLong(column);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // Checked only when last_modified was missing or not positive; a date_modified
                    // of 1234 seconds becomes 1234000 ms.
                    if (lastModified <= 0) {
                        column = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
                        if (column >= 0 && !cursor.isNull(column)) {
                            try {
                                // date_modified is stored in seconds
                                lastModified = cursor.getLong(column) * 1000;
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Last fallback: if the provider gave no time but FileUtil resolved an absolute path,
            // that file's time is used.
            if (lastModified <= 0 &&
                path != null && path.startsWith("/")) {
                lastModified = new File(path).lastModified();
            }
        }

        this.orientation = orientation;
        this.rotation = rotation;

        // Loaded before rebuildKey so the key includes the metadata values.
        metadata.load(context, uri);

        this.mimeType = this.mimeType != null ? this.mimeType : "image/unknown";

        rebuildKey();
    }

    public long getSize() {
        return size;
    }

    public int getRotation() {
        return rotation;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public FileNameTokens getKeyBuilder() {
        return keyBuilder;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Starts from an empty builder each time so no tokens from an earlier image remain; it expects
     * fileName and metadata to be set already.
     */
    public void rebuildKey() {
        keyBuilder.clear();
        keyBuilder.setName(fileName);
        keyBuilder.addValues(metadata);
    }

    public ImageMetadata getMetadata() {
        return metadata;
    }

    public long getLastModified() {
        return lastModified;
    }
}
