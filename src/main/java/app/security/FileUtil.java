package app.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import app.exception.ErrnoException2;
import app.exception.ExternalStorageAccessException;
import app.exception.ExternalStorageNoneException;
import app.exception.ExternalStorageReadOnlyException;
import app.info.AppInfo;
import lib.io.LIoUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's folders, paths and file names, uris and the media store.
 * <p>
 * Public folders: the app folder on the external storage (default save and browse location) and
 * its gallery folder under Pictures. Private folders: "type" folders in the app's external files
 * or cache directory, with the internal ones as fallback; the external ones throw when the
 * storage is missing, read-only or cannot be written.
 */
public class FileUtil {

	/** Longest file name in UTF-8 bytes. */
	private static final int MaxNameBytes = 255;

	/** Characters no file name may hold; each becomes '_'. */
	private static final String InvalidNameChars = "\"*/:<>?\\|";

	/** Media-scan callback. */
	public interface MediaCallback extends MediaScannerConnection.OnScanCompletedListener {
	}

	/** Media-scan callback. */
	public interface ScanCallback extends MediaScannerConnection.OnScanCompletedListener {
	}

	/** Remembers per folder whether the media store skips it. */
	public static class MediaCache {
		private final HashMap<String, Boolean> dirs = new HashMap<>();

		public synchronized void clear() {
			dirs.clear();
		}
	}

	// ---- public folders

	/** The app folder, or its subfolder sub when sub is not null. */
	public static String getDefaultDirectory(String sub) {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppInfo.getAppName();
		return sub != null ? dir + "/" + sub : dir;
	}

	public static String getDefaultDir(String sub) { return getDefaultDirectory(sub); }
	public static String getAppDirectory(String sub) { return getDefaultDirectory(sub); }
	public static String getPublicDirectory(String sub) { return getDefaultDirectory(sub); }
	public static String getStandardDirectory(String sub) { return getDefaultDirectory(sub); }
	public static String getStoragePath(String sub) { return getDefaultDirectory(sub); }
	public static String getStorageRoot(String sub) { return getDefaultDirectory(sub); }
	public static String getSaveLocation(String sub) { return getDefaultDirectory(sub); }
	public static String toPath(String sub) { return getDefaultDirectory(sub); }

	/** The app's folder under Pictures, or its subfolder sub; created when create is set. */
	public static String getGalleryDirectory(String sub, boolean create) {
		String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
				+ "/" + AppInfo.getAppName() + (sub != null ? "/" + sub : "");
		if (create) createDirectory(dir);
		return dir;
	}

	public static String getPicturesPath(String sub, boolean create) { return getGalleryDirectory(sub, create); }
	public static String getDefaultGalleryPath() { return getGalleryDirectory(null, false); }
	public static String getDefaultSavePath() { return getGalleryDirectory(null, false); }

	/** An absolute path stays (normalized); a relative one is taken inside the app folder. */
	public static String resolvePath(String path) {
		return normalizePath(path.startsWith("/") ? path : getDefaultDirectory(null) + "/" + path);
	}

	public static String getOutputPath(String path) { return resolvePath(path); }
	public static String resolveOutputFile(String path) { return resolvePath(path); }

	/** name in the app folder; with create the folder is made first. */
	public static String resolvePath(String name, boolean create) {
		String dir = getDefaultDirectory(null);
		if (create) createDirectory(dir);
		return dir + "/" + name;
	}

	// ---- private folders

	private static String externalPath(Context context, boolean cache, String type, String name, boolean create)
			throws ExternalStorageAccessException, ExternalStorageNoneException, ExternalStorageReadOnlyException {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) throw new ExternalStorageReadOnlyException();
		if (!Environment.MEDIA_MOUNTED.equals(state)) throw new ExternalStorageNoneException(state);
		return appPath(cache ? context.getExternalCacheDir() : context.getExternalFilesDir(null), type, name, create);
	}

	private static String internalPath(Context context, boolean cache, String type, String name, boolean create)
			throws ExternalStorageAccessException {
		return appPath(cache ? context.getCacheDir() : context.getFilesDir(), type, name, create);
	}

	private static String appPath(File base, String type, String name, boolean create) throws ExternalStorageAccessException {
		if (base == null) throw new ExternalStorageAccessException();
		File dir = new File(base, type);
		if (create && !dir.isDirectory() && !dir.mkdirs()) throw new ExternalStorageAccessException();
		return name != null ? dir.getPath() + "/" + name : dir.getPath();
	}

	/** name (or the folder when null) in the external files folder type, which is created. */
	public static String getPath(Context context, String type, String name)
			throws ExternalStorageAccessException, ExternalStorageNoneException, ExternalStorageReadOnlyException {
		return externalPath(context, false, type, name, true);
	}

	public static String resolve(Context context, String type, String name)
			throws ExternalStorageAccessException, ExternalStorageNoneException, ExternalStorageReadOnlyException {
		return getPath(context, type, name);
	}

	public static String getDirectory(Context context, String type, String name)
			throws ExternalStorageAccessException, ExternalStorageNoneException, ExternalStorageReadOnlyException {
		return getPath(context, type, name);
	}

	/** The app's own folder for fonts on the external storage. */
	public static String getStorageDir(Context context)
			throws ExternalStorageAccessException, ExternalStorageNoneException, ExternalStorageReadOnlyException {
		return getPath(context, "fonts", null);
	}

	public static String getCacheFilePath(Context context, String type, String name, boolean create)
			throws ExternalStorageAccessException, ExternalStorageNoneException, ExternalStorageReadOnlyException {
		return externalPath(context, true, type, name, create);
	}

	public static String getWorkDir(Context context, String type, String name, boolean create)
			throws ExternalStorageAccessException, ExternalStorageNoneException, ExternalStorageReadOnlyException {
		return externalPath(context, true, type, name, create);
	}

	public static String createTempDirectory(Context context, String type, String name, boolean create)
			throws ExternalStorageAccessException, ExternalStorageNoneException, ExternalStorageReadOnlyException {
		return externalPath(context, true, type, name, create);
	}

	public static String getPrivateFile(Context context, String type, String name, boolean create)
			throws ExternalStorageAccessException, ExternalStorageNoneException, ExternalStorageReadOnlyException {
		return externalPath(context, false, type, name, create);
	}

	public static String getExternalDir(Context context, String type, String name, boolean create)
			throws ExternalStorageAccessException, ExternalStorageNoneException, ExternalStorageReadOnlyException {
		return externalPath(context, false, type, name, create);
	}

	// the same folders in internal storage

	public static String getFallbackCacheFilePath(Context context, String type, String name, boolean create) throws ExternalStorageAccessException {
		return internalPath(context, true, type, name, create);
	}

	public static String getCacheFilePathFallback(Context context, String type, String name, boolean create) throws ExternalStorageAccessException {
		return internalPath(context, true, type, name, create);
	}

	public static String getFallbackWorkDir(Context context, String type, String name, boolean create) throws ExternalStorageAccessException {
		return internalPath(context, true, type, name, create);
	}

	public static String createTempDirectoryFallback(Context context, String type, String name, boolean create) throws ExternalStorageAccessException {
		return internalPath(context, true, type, name, create);
	}

	public static String createPrivateFile(Context context, String type, String name, boolean create) throws ExternalStorageAccessException {
		return internalPath(context, false, type, name, create);
	}

	public static String getInternalDir(Context context, String type, String name, boolean create) throws ExternalStorageAccessException {
		return internalPath(context, false, type, name, create);
	}

	/** The internal "tmp" cache folder. */
	public static String getTempDirectory(Context context) {
		File dir = new File(context.getCacheDir(), "tmp");
		dir.mkdirs();
		return dir.getPath();
	}

	// ---- folders on disk

	/** Makes the folder and its parents; a failure shows later, when the folder is used. */
	public static void createDirectory(String dir) {
		new File(dir).mkdirs();
	}

	/** Makes the folder and its parents; an existing folder is no error. */
	public static void makeDirs(String dir) throws ErrnoException2 {
		try {
			LIoUtil.mkdirs(new File(dir));
		} catch (ErrnoException2 e) {
			if (!e.matchesErrno(17)) throw e;
		}
	}

	/** Deletes everything inside dir and keeps dir. */
	public static void cleanDirectory(String dir) throws ErrnoException2 {
		File[] files = new File(dir).listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.isDirectory()) cleanDirectory(file.getPath());
			LIoUtil.delete(file);
		}
	}

	// ---- media store

	public static void scanFile(Context context, String path, MediaCallback callback) {
		if (path == null) return;
		MediaScannerConnection.scanFile(context, new String[] { path }, null, callback);
	}

	public static void scanMediaFile(Context context, String path, ScanCallback callback) {
		if (path == null) return;
		MediaScannerConnection.scanFile(context, new String[] { path }, null, callback);
	}

	/** A finished file is scanned, so viewer apps find it. */
	public static void openWithViewer(Context context, String path, MediaCallback callback) {
		scanFile(context, path, callback);
	}

	/** Removes the media store entries of path. */
	public static void deleteFromMediaStore(Context context, String path) {
		if (path == null) return;
		try {
			context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
					MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void removeFromMediaStore(Context context, String path) { deleteFromMediaStore(context, path); }
	public static void onFileDeleted(Context context, String path) { deleteFromMediaStore(context, path); }
	/** A stale entry for a path about to be written is removed before the new one is inserted. */
	public static void prepareFile(Context context, String path) { deleteFromMediaStore(context, path); }

	/** After a rename: the source file, if still there, and its media entry go. */
	public static void deleteOriginal(Context context, String path) {
		if (new File(path).exists()) {
			try {
				LIoUtil.delete(path);
			} catch (ErrnoException2 e) {
				e.printStackTrace();
			}
		}
		deleteFromMediaStore(context, path);
	}

	/** An overwritten file's media entry gets its new size and time. */
	public static void updateMediaEntry(Context context, String path) {
		if (path == null) return;
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
		try {
			context.getContentResolver().update(MediaStore.Files.getContentUri("external"), values,
					MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void notifyFileChanged(Context context, String path) { updateMediaEntry(context, path); }
	public static void refreshPath(Context context, String path) { updateMediaEntry(context, path); }

	// ---- uris

	/** One column of the first row, or null. */
	private static String queryColumn(Context context, Uri uri, String column, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}

	/** The file path a provider gives for uri in its "_data" column, or null. */
	public static String queryPath(Context context, Uri uri, String selection, String[] args) {
		return queryColumn(context, uri, MediaStore.MediaColumns.DATA, selection, args);
	}

	/** The local path of a file uri, a primary storage document or a provider row; else null. */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equals(uri.getScheme())) return uri.getPath();
		if (!"content".equals(uri.getScheme())) return null;
		if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = splitDocumentId(DocumentsContract.getDocumentId(uri));
			if (!"primary".equalsIgnoreCase(split[0])) return null;
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
			return split[1].isEmpty() ? root : root + "/" + split[1];
		}
		return queryPath(context, uri, null, null);
	}

	public static String getFilePath(Context context, Uri uri) { return getPathFromUri(context, uri); }
	public static String getPathForUri(Context context, Uri uri) { return getPathFromUri(context, uri); }
	public static String uriToPath(Context context, Uri uri) { return getPathFromUri(context, uri); }
	public static String resolvePath(Context context, Uri uri) { return getPathFromUri(context, uri); }
	public static String getPath(Context context, Uri uri) { return getPathFromUri(context, uri); }
	public static String getUriPath(Context context, Uri uri) { return getPathFromUri(context, uri); }

	/** The file name of uri, or null when it is unknown. */
	public static String getFileName(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equals(uri.getScheme())) return new File(uri.getPath()).getName();
		return queryColumn(context, uri, OpenableColumns.DISPLAY_NAME, null, null);
	}

	public static String getDisplayNameFromUri(Context context, Uri uri) { return getFileName(context, uri); }
	public static String getUriName(Context context, Uri uri) { return getFileName(context, uri); }

	/** The file name, else the uri's last segment, else "". */
	public static String getDisplayName(Context context, Uri uri) {
		String name = getFileName(context, uri);
		if (name == null && uri != null) name = uri.getLastPathSegment();
		return name != null ? name : "";
	}

	/** The local path when there is one, else the name. */
	public static String getDisplayPath(Context context, Uri uri) {
		String path = getPathFromUri(context, uri);
		return path != null ? path : getDisplayName(context, uri);
	}

	/** The path or name of uri, for an error message; null when neither is known. */
	public static String describeUri(Context context, Uri uri) {
		String path = getPathFromUri(context, uri);
		return path != null ? path : getFileName(context, uri);
	}

	/** Milliseconds, or 0 when unknown. */
	public static long getLastModified(Context context, Uri uri) {
		if (uri == null) return 0;
		if ("file".equals(uri.getScheme())) return new File(uri.getPath()).lastModified();
		try {
			String ms = queryColumn(context, uri, DocumentsContract.Document.COLUMN_LAST_MODIFIED, null, null);
			if (ms != null) return Long.parseLong(ms);
			String s = queryColumn(context, uri, MediaStore.MediaColumns.DATE_MODIFIED, null, null);
			if (s != null) return Long.parseLong(s) * 1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static long getModifiedTime(Context context, Uri uri) { return getLastModified(context, uri); }

	/** The provider's type for a content uri, else the type of the name's extension; null if unknown. */
	public static String getMimeType(Context context, Uri uri) {
		if (uri == null) return null;
		if ("content".equals(uri.getScheme())) {
			String type = context.getContentResolver().getType(uri);
			if (type != null) return type;
		}
		String ext = getExtension(uri.getPath() != null ? uri.getPath() : "");
		if (ext.isEmpty()) return null;
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase(java.util.Locale.US));
	}

	public static boolean isMediaUri(Uri uri) {
		return uri != null && "content".equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority());
	}

	/** A file uri, read through the file system, so it needs the storage permission. */
	public static boolean isAccessible(Uri uri) {
		return uri != null && "file".equals(uri.getScheme());
	}

	/** "primary:DCIM/x" gives {"primary", "DCIM/x"}; an id without ':' gives {id, ""}. */
	public static String[] splitDocumentId(String documentId) {
		int i = documentId.indexOf(':');
		if (i < 0) return new String[] { documentId, "" };
		return new String[] { documentId.substring(0, i), documentId.substring(i + 1) };
	}

	// ---- names

	/**
	 * {name without extension, extension with its dot}: "a/b.c.jpg" gives {"a/b.c", ".jpg"}. Only
	 * the last path segment counts, and a leading dot (".nomedia") starts no extension.
	 */
	public static String[] splitExtension(String name) {
		int dot = name.lastIndexOf('.');
		if (dot <= name.lastIndexOf('/') + 1) return new String[] { name, "" };
		return new String[] { name.substring(0, dot), name.substring(dot) };
	}

	public static String[] splitFileName(String name) { return splitExtension(name); }
	public static String[] splitName(String name) { return splitExtension(name); }
	public static String[] toNameArray(String name) { return splitExtension(name); }
	public static String[] splitPath(String path) { return splitExtension(getName(path)); }

	/** ".jpg", or "" when there is none. */
	public static String getExtension(String name) {
		return splitExtension(name)[1];
	}

	/** path without its extension. */
	public static String stripExtension(String path) {
		return splitExtension(path)[0];
	}

	/** The last path segment; "" for null. */
	public static String getName(String path) {
		if (path == null) return "";
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getNameFromPath(String path) { return getName(path); }
	public static String extractName(String path) { return getName(path); }
	public static String defaultName(String path) { return getName(path); }

	/** The last path segment without its extension. */
	public static String getBaseName(String path) {
		return splitExtension(getName(path))[0];
	}

	public static String getFolderName(String path) { return getBaseName(path); }
	public static String formatFileName(String name) { return getBaseName(name); }

	/** Each character a file name may not hold becomes '_'. */
	public static String sanitizeFileName(String name) {
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append(c < 0x20 || c == 0x7f || InvalidNameChars.indexOf(c) >= 0 ? '_' : c);
		}
		return sb.toString();
	}

	/**
	 * A sanitized name, cut so that it and reserve more bytes (an extension, a suffix) fit in a
	 * file name, without surrounding spaces.
	 */
	public static String buildFileName(String name, int reserve) {
		String s = sanitizeFileName(name);
		int end = s.length();
		while (end > 0 && s.substring(0, end).getBytes(StandardCharsets.UTF_8).length + reserve > MaxNameBytes) {
			end = s.offsetByCodePoints(end, -1);
		}
		return s.substring(0, end).trim();
	}

	public static String buildFileName(String name) { return buildFileName(name, 0); }
	public static String sanitizeFileName(String name, int reserve) { return buildFileName(name, reserve); }
	public static String sanitizeFilename(String name) { return buildFileName(name, 0); }
	public static String sanitizeName(String name) { return buildFileName(name, 0); }
	public static String normalizeFileName(String name) { return buildFileName(name, 0); }
	public static String fitName(String name, int reserve) { return buildFileName(name, reserve); }
	public static String limitLength(String name, int reserve) { return buildFileName(name, reserve); }
	public static String makeUniqueName(String name, int reserve) { return buildFileName(name, reserve); }
	public static String trimFileName(String name, int reserve) { return buildFileName(name, reserve); }
	public static String truncateName(String name, int reserve) { return buildFileName(name, reserve); }
	public static String truncateTo(String name, int reserve) { return buildFileName(name, reserve); }

	// ---- paths

	/** Without "." and ".." segments, repeated or trailing '/'. */
	public static String normalizePath(String path) {
		if (path == null) return null;
		ArrayList<String> parts = new ArrayList<>();
		for (String part : path.split("/")) {
			if (part.isEmpty() || part.equals(".")) continue;
			if (part.equals("..")) {
				if (!parts.isEmpty()) parts.remove(parts.size() - 1);
			} else {
				parts.add(part);
			}
		}
		String joined = String.join("/", parts);
		return path.startsWith("/") ? "/" + joined : joined;
	}

	/** A segment of path starts with '.'. */
	public static boolean isHiddenPath(String path) {
		for (String part : normalizePath(path).split("/")) {
			if (part.startsWith(".")) return true;
		}
		return false;
	}

	private static boolean isNoMediaDir(File dir) {
		for (File d = dir; d != null; d = d.getParentFile()) {
			if (new File(d, ".nomedia").exists()) return true;
		}
		return dir != null && isHiddenPath(dir.getPath());
	}

	/** The media store skips path: it is hidden, or a folder above it holds ".nomedia". */
	public static boolean isNoMediaPath(String path) {
		File file = new File(path);
		return file.getName().startsWith(".") || isNoMediaDir(file.getParentFile());
	}

	/** As isNoMediaPath, with the answer per folder kept in cache. */
	public static boolean isMediaPath(String path, MediaCache cache) {
		File file = new File(path);
		if (file.getName().startsWith(".")) return true;
		String dir = file.getParent();
		synchronized (cache) {
			Boolean skipped = cache.dirs.get(dir);
			if (skipped == null) {
				skipped = isNoMediaDir(file.getParentFile());
				cache.dirs.put(dir, skipped);
			}
			return skipped;
		}
	}

	/** A "file://" uri string as a path; a path stays. */
	public static String toDataPath(String dataPath) {
		return dataPath.startsWith("file://") ? Uri.parse(dataPath).getPath() : dataPath;
	}
}
