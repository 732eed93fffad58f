/*
 * Serves files to other apps through content uris with exactly three path segments. getFile maps
 * the first segment to a file: "c" looks up a CacheProvider index, and "e-" or "i-" roots pick a
 * FileUtil external or internal folder, using the rest of the root as the type. openFile, query
 * and getType all resolve the uri this way. The provider is read-only: insert, delete and update
 * change nothing.
 */
package app.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import app.security.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The app's one content provider: it hands files to other apps (the camera's output, shares).
 * A uri is content://AUTHORITY/root/time/name. Root "e-type" is the app's external folder of that
 * type, "i-type" the internal one; root "c" serves a file registered with CacheProvider, whose
 * index takes the place of the time.
 */
public class LShareProvider extends ContentProvider {

    public static final String AUTHORITY = "cook.myphoto.editor.share";

    // The time keeps uris of files written again under the same name apart.
    public static Uri createUri(String root, long time, String name) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(root).appendPath(String.valueOf(time)).appendPath(name).build();
    }

    public static Uri getShareUri(String root, long time, String name) {
        return createUri(root, time, name);
    }

    private File getFile(Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // Uris with any other segment count are refused.
        if (segments.size() != 3) {
            throw new FileNotFoundException(uri.toString());
        }
        String root = segments.get(0);
        String name = segments.get(2);
        try {
            if ("c".equals(root)) {
                // The middle segment is the CacheProvider index, and the file served is the
                // registered path whatever the name segment says. A non-number is caught below and
                // an out-of-range index gives null; both end in FileNotFoundException.
                CacheProvider.Entry entry = CacheProvider.getInstance().get(Integer.parseInt(segments.get(1)));
                if (entry != null) {
                    return new File(entry.path);
                }
            } else if (root.startsWith("e-") && name.indexOf('/') < 0) {
                // The folder isn't created here; a storage error is caught below and becomes
                // FileNotFoundException.
                return new File(FileUtil.getExternalDir(getContext(), root.substring(2), null, false), name);
            } else if (root.startsWith("i-") && name.indexOf('/') < 0) {
                return new File(FileUtil.getInternalDir(getContext(), root.substring(2), null, false), name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up: state lives in CacheProvider and FileUtil.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = getFile(uri);
        } catch (FileNotFoundException e) {
            // A uri that doesn't resolve gives a null cursor rather than an exception.
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // The projection is ignored and both columns are always returned. The display name is the
        // uri's last segment, so a "c" file registered under another name shows that name.
        cursor.addRow(new Object[]{uri.getLastPathSegment(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // For a "c" uri, the type registered with the file comes first.
        if (segments.size() == 3 && "c".equals(segments.get(0))) {
            CacheProvider.Entry entry = CacheProvider.getInstance().get(Integer.parseInt(segments.get(1)));
            if (entry != null && entry.mimeType != null) {
                return entry.mimeType;
            }
        }
        String name = uri.getLastPathSegment();
        // A name like "photo.JPG" is looked up as "jpg"; a name with no dot, or an extension the
        // map doesn't know, gives application/octet-stream.
        int dot = name != null ? name.lastIndexOf('.') : -1;
        String type = dot >= 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase()) : null;
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
