/*
 * Converts between local file paths and Storage Access Framework content URIs across Android API
 * levels, builds document and tree picker intents, lists removable volumes and manages persisted
 * URI grants. resolveUri is the main path: it sends primary-storage locations back as file URIs.
 * For secondary volumes it calls buildDocumentUri to make a tree document URI and tests it with
 * DocumentFile.canWrite. When that URI is not writable, it shows a confirmation dialog whose
 * runnable continues the work, usually through requestRootTree. Picker intents and result readers
 * share settings keys of the form "Storage." plus a tag, which hold the last picked location under
 * scoped storage. The static language and labelCache fields are shared state used only by
 * getProviderLabel.
 */
package app.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import core.settings.SettingsStore;
import app.activity.dialogs.ConfirmDialogs;
import app.exception.ErrnoException2;
import app.info.Logger;
import app.security.BuildFlags;
import app.security.FileUtil;
import app.language.LocaleManager;
import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;

public class StorageHelper {
    /**
     * UI language that labelCache was filled for; getProviderLabel compares it with the current
     * language and clears the cache when they differ, so labels never mix languages.
     */
    private static String language = "en";
    /**
     * Maps a provider authority to its label; null labels are stored too, so the containsKey check
     * in getProviderLabel also skips repeating a lookup that found nothing.
     */
    private static HashMap<String, String> labelCache = new HashMap<>();

    /**
     * Only URIs from this provider have document ids that resolveUri and getTreePath split into a
     * volume id and a relative path.
     */
    static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isSafPath(String path) {
        if (BuildFlags.scopedStorage) {
            return path.startsWith("content://");
        }

        if (Build.VERSION.SDK_INT >= 21) {
            return path.startsWith("content://") || path.startsWith("/");
        } else {
            return path.startsWith("/");
        }
    }

    /**
     * The scopedStorage and API 21+ branches give the same answer; the only difference is that
     * before API 21 without scopedStorage every path is rejected.
     */
    public static boolean isContentPath(String path) {
        if (BuildFlags.scopedStorage) {
            return path.startsWith("content://");
        }

        if (Build.VERSION.SDK_INT >= 21) {
            return path.startsWith("content://");
        } else {
            return false;
        }
    }

    /**
     * Under scopedStorage every path returns false, so callers such as isPathWritable and
     * getDisplayPath fall through to their content or unsupported branches.
     */
    public static boolean isLocalPathOnly(String path) {
        if (BuildFlags.scopedStorage) {
            return false;
        }

        return path.startsWith("/");
    }

    /**
     * Content paths are checked through a DocumentFile tree wrapper, absolute paths through
     * java.io.File, and any other string returns false; forceCreate affects only the local branch.
     */
    public static boolean isPathWritable(Context context, String path, boolean forceCreate) {
        if (isContentPath(path)) {
            try {
                Uri docUri = Uri.parse(path);
                // fromTreeUri expects a tree URI; a parse failure, a null document or a provider
                // error is caught below and reported as not writable.
                androidx.documentfile.provider.DocumentFile document = androidx.documentfile.provider.DocumentFile.fromTreeUri(context, docUri);
                boolean writable = document.canWrite();
                Logger.log(StorageHelper.class, "isPathWritable: contentPath: " + path + "," + writable);
                return writable;
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.log(StorageHelper.class, "isPathWritable: contentPath: " + path + ",error");
                return false;
            }
        } else if (isLocalPathOnly(path)) {
            File dir = new File(path);
            // Directory creation errors are only logged, so the exists, isDirectory and canWrite
            // checks below decide the result even when mkdirs failed.
            if (forceCreate) {
                try {
                    LIoUtil.mkdirs(dir);
                } catch (ErrnoException2 e) {
                    //ignore EEXIST (17)
                    if (!e.matchesErrno(17)) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                boolean exists = dir.exists();
                boolean directory = dir.isDirectory();
                boolean writable = dir.canWrite();
                Logger.log(StorageHelper.class, "isPathWritable: localPath: " + path + "," + exists + "," + directory + "," + writable);
                // All three conditions must hold; an existing regular file at the path, or a
                // read-only directory, returns false.
                return dir.exists() && dir.isDirectory() && dir.canWrite();
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.log(StorageHelper.class, "isPathWritable: localPath: " + path + ",error");
                return false;
            }
        } else {
            //does not support other URLs
            return false;
        }
    }

    public static boolean isAccessibleUri(Uri uri) {
        return FileUtil.isAccessible(uri);
    }

    /**
     * Builds a single-document picker. When scopedStorage is on and a tag is given, the picker
     * starts at the URI that saveUriFromIntent or getResultUris last stored under "Storage." plus
     * that tag.
     */
    public static Intent openDocumentIntent(String tag, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);

        if (BuildFlags.scopedStorage && tag != null && !tag.isEmpty()) {
            String key = "Storage." + tag;
            String path = SettingsStore.getInstance().getString(key, "");
            if (path != null && !path.isEmpty()) {
                // A stored value that cannot be used only loses the start-location hint; the
                // intent is still returned.
                try {

                    Uri uri = Uri.parse(path);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return intent;

    }

    /**
     * Same as openDocumentIntent but allows multiple selection; getResultUris reads those results
     * and stores the first one under the same key.
     */
    public static Intent openMultipleDocumentsIntent(String tag, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType(mimeType);

        if (BuildFlags.scopedStorage && tag != null && !tag.isEmpty()) {
            String key = "Storage." + tag;
            String path = SettingsStore.getInstance().getString(key, "");
            if (path != null && !path.isEmpty()) {
                try {

                    Uri uri = Uri.parse(path);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return intent;

    }

    /**
     * Returns the picked URI unchanged. It stores it only when scopedStorage is on, the tag is
     * non-empty and the data is non-null, so a result without data keeps the previous start
     * location.
     */
    public static Uri saveUriFromIntent(String tag, Intent intent) {
        Uri uri = intent.getData();

        if (BuildFlags.scopedStorage && tag != null && !tag.isEmpty() && uri != null) {
            String key = "Storage." + tag;
            String value = uri.toString();
            SettingsStore.getInstance().putString(key, value);
        }

        return uri;
    }

    @TargetApi(21)
    public static Intent openDocumentTreeIntent(String tag) {
        Logger.log(StorageHelper.class, "ACTION_OPEN_DOCUMENT_TREE");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        if (BuildFlags.scopedStorage) {
            //start the picker at the previously selected tree
            if (tag != null && tag.startsWith("content://")) {
                try {
                    Uri uri = Uri.parse(tag);
                    String docId = DocumentsContract.getTreeDocumentId(uri);
                    uri = DocumentsContract.buildDocumentUriUsingTree(uri, docId);
                    if (uri != null) {
                        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return intent;
    }

    @TargetApi(21)
    public static void requestTreeAccess(BaseActivity context, PathCallback callback) {
        Logger.log(StorageHelper.class, "ACTION_OPEN_DOCUMENT_TREE");

        Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        TreeUriResultHandler handler = new TreeUriResultHandler(context, callback);
        context.startActivityForCallback("STORAGE_SELECT_ROOT", picker, handler);
    }

    @TargetApi(21)
    public static void showRevokeDialog(BaseActivity context, ArrayList<StorageVolumeInfo> list, final Runnable onCompleted) {
        HashMap<String, String> map = new HashMap<>();
        for(StorageVolumeInfo info : list) {
            map.put(info.uuid, info.name);
        }
        showUriListDialog(context, map, onCompleted);
    }

    public interface UriCallback {
        void onUri(Uri uri);
    }

    public interface PathCallback {
        void onPath(String path);
    }

    public interface SaveDialogListener {
        void onPathSelected(String path);
    }

    /**
     * Picks a folder for the file name at the end of path; the listener gets the folder plus that
     * name.
     */
    public static void showSaveDialogPath(BaseActivity context, String key, String path, String ext, final SaveDialogListener listener) {
        // Example: "/sdcard/Pictures/a.png" gives name "a.png" and start folder
        // "/sdcard/Pictures". A path with no slash (i = -1) or with only a leading slash (i = 0)
        // starts the picker with a null folder.
        int i = path.lastIndexOf('/');
        final String name = path.substring(i + 1);
        FilePickHelper.pickDirectory(context, i > 0 ? path.substring(0, i) : null, new FilePickHelper.PathCallback() {
            @Override
            public void onPath(String dir) {
                // The name is joined with a single slash, so a returned folder that already ends
                // in "/" produces a double slash.
                listener.onPathSelected(dir + "/" + name);
            }
        });
    }

    /**
     * Shared exit for resolveUri and the converters: it logs the final URI with the reason that
     * chose it, then hands it to the callback.
     */
    private static void reportUri(Uri uri, String message, UriCallback callback) {
        String srcUriStr = String.valueOf(uri);
        Logger.log(StorageHelper.class, message + ": result=" + srcUriStr);
        callback.onUri(uri);
    }

    /**
     * Each early return below passes the URI through unchanged: before API 21, when SAF is
     * disabled, or under scopedStorage. Otherwise external-storage document URIs are split by
     * volume, and other URIs are resolved to a local path and matched against primary storage and
     * then a per-API converter.
     */
    public static void resolveUri(BaseActivity context, final Uri uri, final UriCallback callback) {
        String srcUriStr = String.valueOf(uri);
        Logger.log(StorageHelper.class, "uri=" + srcUriStr);

        if (Build.VERSION.SDK_INT < 21) {
            reportUri(uri, "pre-Lollipop", callback);
            return;
        }

        if (!AppSettings.isSafEnabled()) {
            reportUri(uri, "SAF disabled", callback);
            return;
        }

        if (BuildFlags.scopedStorage) {
            reportUri(uri, "SDCard access disabled", callback);
            return;
        }

        if (isExternalStorageUri(uri)) {
            try {
                // The document id is split into split[0], taken as the volume id, and split[1],
                // the path inside that volume, which may be empty for a volume root.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = FileUtil.splitDocumentId(docId);
                final String volumeId = split[0];
                // Example: id "primary:DCIM/x.jpg" becomes a file URI for the external storage
                // directory plus "/DCIM/x.jpg", and "primary:" becomes the directory itself.
                if ("primary".equalsIgnoreCase(volumeId)) {
                    //primary storage: use a file uri
                    final String fullPath;
                    if (split[1].length() <= 0) {
                        //root of the primary storage
                        fullPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    } else {
                        fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + split[1];
                    }
                    reportUri(Uri.fromFile(new File(fullPath)), "converted to local path", callback);
                    return;
                } else {
                    try {
                        //use the tree document uri of the volume if it is already accessible
                        Uri treeDocUri = buildDocumentUri(volumeId, split[1]);
                        // canWrite on the rebuilt URI only succeeds if access to that volume's
                        // tree is already usable. An exception or a false result falls through to
                        // the confirmation dialog below.
                        if (androidx.documentfile.provider.DocumentFile.fromSingleUri(context, treeDocUri).canWrite()) {
                            reportUri(treeDocUri, "converted to tree document uri ##", callback);
                            return;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // The callback is passed to DelegateRunnable and is not called here.
                    ConfirmDialogs.showButtonConfirm(context, LocaleManager.getString2(context, 336), LocaleManager.getString2(context, 60), LocaleManager.getString2(context, 50),
                            "https://www.appvendor.example/help/lollipop-storage-root-access.html",
                            new DelegateRunnable(context, volumeId, split[1], callback), "StorageHelper.PickerRootOption");
                }
            } catch (Throwable e) {
                // Any failure while reading or splitting the document id reports the original URI
                // with the reason "error".
                e.printStackTrace();
                reportUri(uri, "error", callback);
            }
            return;
        }

        // Only an absolute path from FileUtil continues; a null or relative result falls to the
        // final "not local path" report.
        String path = FileUtil.getPathFromUri(context, uri);
        if (path != null && path.startsWith("/")) {
            String canonical = null;
            try {
                // The canonical form resolves symlinks, so a path reaching primary storage through
                // another mount point can still match below. It is set to null when identical to
                // the path, so the null checks mean "no distinct canonical form".
                canonical = new File(path).getCanonicalPath();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (canonical != null && canonical.equals(path)) {
                canonical = null; //not changed
            }
            Logger.log(StorageHelper.class, "local path=" + path + ",canonical path=" + canonical);

            final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            final String externalRootPrefix = externalRoot + "/";
            // Testing the root exactly and then root plus "/" keeps a sibling such as
            // "/storage/emulated/00" from matching root "/storage/emulated/0".
            if (path.equals(externalRoot) || path.startsWith(externalRootPrefix)) {
                //path on the primary storage
                reportUri(Uri.fromFile(new File(path)), "uri is primary sd", callback);
            } else if (canonical != null && (canonical.equals(externalRoot) || canonical.startsWith(externalRootPrefix))) {
                //canonical path on the primary storage
                reportUri(Uri.fromFile(new File(path)), "uri is primary sd", callback);
            } else if (Build.VERSION.SDK_INT >= 24) {
                //match against the StorageManager volumes
                if (convertNougatPath(context, uri, (canonical != null) ? canonical : path, callback)) {
                    // Each converter returns true once it has either reported a URI or shown a
                    // dialog, so resolveUri must not report again.
                    return;
                }
                // Reached when no mounted non-primary volume contained the path; the original URI
                // is passed on unchanged.
                reportUri(uri, "uri is not external sd path", callback);
            } else if (Build.VERSION.SDK_INT >= 23) {
                //derive the volume from /storage/<uuid>
                if (convertMarshmallowPath(context, uri, (canonical != null) ? canonical : path, callback)) {
                    return;
                }
                reportUri(uri, "uri is not external sd path", callback);
            } else {
                // API 21 and 22 use the reflection-based converter; if no volume matches, a
                // directly writable file path is the remaining option.
                if (convertLollipopPath(context, uri, (canonical != null) ? canonical : path, callback)) {
                    return;
                }

                //fall back to direct write access
                try {
                    // Uses the original path rather than the canonical one, so the reported file
                    // URI keeps the form the provider gave.
                    File file = new File(path);
                    if (file.canWrite()) {
                        reportUri(Uri.fromFile(file), "local path is writable", callback);
                        return;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                reportUri(uri, "uri is not on external SD", callback);
            }
            return;
        }

        reportUri(uri, "uri is not local path", callback);
    }

    /**
     * Scans the hidden getVolumeList for a mounted, non-primary volume whose root contains path.
     * Example: root "/storage/ABCD-1234/" is trimmed to "/storage/ABCD-1234", and path
     * "/storage/ABCD-1234/Music/a.mp3" gives relPath "Music/a.mp3". It returns false only when no
     * volume matched.
     */
    private static boolean convertLollipopPath(BaseActivity context, final Uri oldUri, final String path, final UriCallback callback) {
        Logger.log(StorageHelper.class, "converter for Lollipop");

        String uuidToBe = null;
        String relPath = null;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getUuid = null;
            Method getPathFile = null;
            Method getState = null;
            Method isPrimary = null;

            final Object[] results = (Object[]) getVolumeList.invoke(sm);
            for (final Object storageVolume : results) {
                // Reflective methods are looked up once from the first volume object and reused,
                // which relies on every entry sharing the same class.
                if (getState == null) {
                    getState = storageVolume.getClass().getMethod("getState");
                }
                final String state = (String) getState.invoke(storageVolume);
                if (isPrimary == null) {
                    isPrimary = storageVolume.getClass().getMethod("isPrimary");
                }
                if ((Boolean) isPrimary.invoke(storageVolume)) {
                    //ignore primary storage
                    continue;
                }
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    //only enumerate attached volumes
                    continue;
                }

                if (getPathFile == null) {
                    getPathFile = storageVolume.getClass().getMethod("getPath");
                }
                final String rootPath = (String) getPathFile.invoke(storageVolume);
                if (getUuid == null) {
                    getUuid = storageVolume.getClass().getMethod("getUuid");
                }
                final String uuid = (String) getUuid.invoke(storageVolume);
                // A volume without a root path or uuid cannot be mapped to a document id, so it is
                // skipped.
                if (rootPath == null || uuid == null) {
                    continue;
                }
                String root = rootPath;
                if (root.endsWith("/")) {
                    root = root.substring(0, rootPath.length() - 1);
                }
                if (path.equals(root)) {
                    uuidToBe = uuid;
                    relPath = "";
                    break;
                } else if (path.startsWith(root + "/")) {
                    uuidToBe = uuid;
                    relPath = path.substring(root.length() + 1);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (uuidToBe != null) {
            Logger.log(StorageHelper.class, "uuid=" + uuidToBe + ",path=" + relPath);
            try {
                Uri treeDocUri = buildDocumentUri(uuidToBe, relPath);
                if (androidx.documentfile.provider.DocumentFile.fromSingleUri(context, treeDocUri).canWrite()) {
                    reportUri(treeDocUri, "converted to tree document uri #L", callback);
                    return true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Shown when no writable tree URI exists for the matched volume; the callback moves
            // into the runnable and is not called here.
            ConfirmDialogs.showButtonConfirm(context, LocaleManager.getString2(context, 336), LocaleManager.getString2(context, 60), LocaleManager.getString2(context, 50),
                    "https://www.appvendor.example/help/lollipop-storage-root-access.html",
                    new DelayedActionRunnable(context, uuidToBe, relPath, callback), "StorageHelper.PickerRootOption");
            return true;
        }
        return false;
    }

    /**
     * Parses "/storage/<id>/rest" directly, with no volume query, and returns false for paths
     * outside /storage or ids that name no volume.
     */
    private static boolean convertMarshmallowPath(BaseActivity context, final Uri oldUri, final String path, final UriCallback callback) {
        Logger.log(StorageHelper.class, "converter for Marshmallow");

        if (!path.startsWith("/storage/")) {
            return false;
        }

        String uuidToBe = null;
        String relPath = null;

        //first path part after "/storage/" is taken as the volume id
        final int slashSubsequent = path.indexOf('/', 9);
        if (slashSubsequent < 0) {
            uuidToBe = path.substring(9);
            relPath = "";
        } else {
            uuidToBe = path.substring(9, slashSubsequent);
            relPath = path.substring(slashSubsequent + 1);
        }
        // "/storage/" alone or "/storage//x" yields an empty id, which cannot be a volume.
        if (uuidToBe.length() <= 0) {
            return false;
        }

        //exclude emulated and vendor-specific sdcard paths
        if (uuidToBe.equals("emulated") || uuidToBe.equals("self") || uuidToBe.equals("enc_emulated") ||
                uuidToBe.equals("extSdCard") || uuidToBe.equals("external_SD") || uuidToBe.equals("ext_sd") || uuidToBe.startsWith("sdcard")) {
            return false;
        }

        //the volume root must be an existing directory
        File tmpFile = new File("/storage/" + uuidToBe);
        if (!tmpFile.exists()) {
            String tmpPath = tmpFile.getAbsolutePath();
            Logger.log(StorageHelper.class, tmpPath + " : not exist");
            return false;
        }
        if (!tmpFile.isDirectory()) {
            String tmpPath = tmpFile.getAbsolutePath();
            Logger.log(StorageHelper.class, tmpPath + " : not directory");
            return false;
        }

        //directly writable: keep the original uri
        if (tmpFile.canWrite()) {
            String tmpPath = tmpFile.getAbsolutePath();
            Logger.log(StorageHelper.class, tmpPath + " : writable directory");
            // The original URI is reported, not a file URI built from the path.
            reportUri(oldUri, "uri is writable", callback);
            return true;
        }

        // Not directly writable: use the tree document URI if access to the volume root is already
        // usable.
        try {
            final Uri treeDocUri = buildDocumentUri(uuidToBe, relPath);
            if (androidx.documentfile.provider.DocumentFile.fromSingleUri(context, treeDocUri).canWrite()) {

                reportUri(treeDocUri, "converted to tree document uri #M", callback);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ConfirmDialogs.showButtonConfirm(context, LocaleManager.getString2(context, 336), LocaleManager.getString2(context, 60), LocaleManager.getString2(context, 50),
            "https://www.appvendor.example/help/lollipop-storage-root-access.html",
            new DelayedAccessRunnable(context, uuidToBe, relPath, callback), "StorageHelper.PickerRootOption");
        // Once the id passes the checks above, the method always returns true, so resolveUri never
        // reaches its own fallback report.
        return true;
    }

    @TargetApi(24)
    private static boolean convertNougatPath(BaseActivity context, final Uri oldUri, final String path, final UriCallback callback) {
        Logger.log(StorageHelper.class, "converter for Nougat");

        String uuidToBe = null;
        String relPath = null;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                List<StorageVolume> items = sm.getStorageVolumes();
                for(StorageVolume item : items) {
                    if (item.isPrimary()) {
                        //do not handle primary storage
                        continue;
                    }
                    final String state = item.getState();
                    if (!Environment.MEDIA_MOUNTED.equals(state)) {
                        //only enumerate attached volumes
                        continue;
                    }
                    final String uuid = item.getUuid();
                    if (uuid != null) {
                        String root = "/storage/" + uuid;
                        // The root ends with "/" only if the uuid itself does; trimming keeps the
                        // equals and prefix tests consistent.
                        if (root.endsWith("/")) {
                            root = root.substring(0, root.length() - 1);
                        }
                        if (path.equals(root)) {
                            uuidToBe = uuid;
                            relPath = "";
                            break;
                        } else if (path.startsWith(root + "/")) {
                            uuidToBe = uuid;
                            relPath = path.substring(root.length() + 1);
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (uuidToBe != null) {
            Logger.log(StorageHelper.class, "uuid=" + uuidToBe + ",path=" + relPath);
            try {
                Uri treeDocUri = buildDocumentUri(uuidToBe, relPath);
                if (androidx.documentfile.provider.DocumentFile.fromSingleUri(context, treeDocUri).canWrite()) {
                    reportUri(treeDocUri, "converted to tree document uri #N", callback);
                    return true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // No writable tree URI for the matched volume: the confirmation dialog's runnable
            // takes over the callback.
            ConfirmDialogs.showButtonConfirm(context, LocaleManager.getString2(context, 336), LocaleManager.getString2(context, 60), LocaleManager.getString2(context, 50),
                "https://www.appvendor.example/help/lollipop-storage-root-access.html",
                new DelegateRunnable(context, uuidToBe, relPath, callback), "StorageHelper.PickerRootOption");
            return true;
        }
        return false;
    }

    @TargetApi(21)
    static void requestRootTree(BaseActivity context, final String uuid, final String initialPath, final UriCallback callback) {
        Logger.log(StorageHelper.class, "ACTION_OPEN_DOCUMENT_TREE for uuid=" + uuid);

        Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        RootTreeResultHandler handler = new RootTreeResultHandler(context, uuid, initialPath, callback);
        context.startActivityForCallback("STORAGE_SELECT_ROOT", picker, handler);
    }

    @TargetApi(21)
    public static Uri buildDocumentUri(String uuid, String path) {
        //the tree is the volume root, the document is the path inside it
        String oldPathNamingOnLollipop = uuid + ":";
        String newPathNamingOn23 = uuid + ":" + (path != null ? path : "");
        Uri treeRootUri = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", oldPathNamingOnLollipop);
        return DocumentsContract.buildDocumentUriUsingTree(treeRootUri, newPathNamingOn23);
    }

    @TargetApi(21)
    public static String getDisplayPath(Context context, String path) {
        if (isContentPath(path)) {
            //display content uris as provider label and tree document id
            try {
                Uri uri = Uri.parse(path);
                String authority = getProviderLabel(context, uri);

                String docId = DocumentsContract.getTreeDocumentId(uri);

                if (authority != null) {
                    return authority + "://" + docId;
                } else {
                    return docId;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return path;
        } else if (isLocalPathOnly(path)) {
            //displayable as-is
            return path;
        } else {
            return LocaleManager.getString2(context, 360);
        }
    }

    /**
     * Returns null for a null URI or authority, otherwise the cached or newly resolved label; a
     * provider that does not resolve yields null, and that null is cached.
     */
    private static String getProviderLabel(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String authority = uri.getAuthority();
        if (authority == null) {
            return null;
        }

        //labels are cached per UI language
        Locale locale = LocaleManager.getLocaleFromConfig(context.getResources().getConfiguration());
        String nowUIlanguage = (locale != null) ? locale.getLanguage() : null;
        // A missing locale or empty language falls back to "en", matching the initial value of
        // language.
        if (nowUIlanguage == null || nowUIlanguage.isEmpty()) {
            nowUIlanguage = "en";
        }
        if (!language.equals(nowUIlanguage)) {
            language = nowUIlanguage;
            labelCache.clear();
        }

        if (labelCache.containsKey(authority)) {
            return labelCache.get(authority);
        } else {
            String label = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                ProviderInfo info = packageManager.resolveContentProvider(authority, 0);
                // loadLabel returns a label that depends on the current configuration, which is
                // why the cache is tied to the UI language.
                label = (info != null) ? info.loadLabel(packageManager).toString() : null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            labelCache.put(authority, label);
            return label;
        }
    }

    /**
     * Creates a new document named name with the given MIME type inside the tree rootDocPath.
     * Returns null before API 21, on any error, or when createFile returns null.
     */
    public static Uri getChildDocumentUri(Context context, String rootDocPath, String name, String mime) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                androidx.documentfile.provider.DocumentFile document = androidx.documentfile.provider.DocumentFile.fromTreeUri(context, Uri.parse(rootDocPath));
                document = document.createFile(name, mime);
                if (document != null) {
                    return document.getUri();
                }
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @TargetApi(21)
    public static Uri getFileUri(Context context, String rootDocPath, String filename) {
        // Only absolute directory paths are tried, and only an existing file yields a URI. Content
        // roots and missing files give null.
        if (!isContentPath(rootDocPath) && isLocalPathOnly(rootDocPath)) {
            //can be local
            String path = rootDocPath + "/" + filename;
            File file = new File(path);
            if (file.exists()) {
                return Uri.fromFile(file);
            }
        }
        return null;
    }

    @TargetApi(21)
    public static void showPickerDialog(BaseActivity context, Runnable onOk) {
        // Always uses the API 21+ text and help link, unlike showKitKatPicker, which picks them by
        // SDK level.
        String message = LocaleManager.getString2(context, 335);

        ConfirmDialogs.showButtonConfirm(context, message,
            LocaleManager.getString2(context, 60), LocaleManager.getString2(context,50),
            "https://www.appvendor.example/help/lollipop-storage-access.html", onOk, "StorageHelper.PickerOption");
    }

    /**
     * Text and help link depend on the API level. Confirming runs CreateDocumentRunnable, which
     * carries the document path, name, tag, MIME type and callback.
     */
    public static void showKitKatPicker(final String mimeType, BaseActivity context, String documentPath, String originalFilename, String tag, UriPickedCallback callback) {
        String message = "";
        String url = "";
        if (Build.VERSION.SDK_INT >= 21) {
            message = LocaleManager.getString2(context, 335);
            url = "https://www.appvendor.example/help/lollipop-storage-access.html";
        } else {
            message = LocaleManager.getString2(context, 334);
            url = "https://www.appvendor.example/help/kitkat-storage-access.html";
        }

        ConfirmDialogs.showButtonConfirm(context, message,
            LocaleManager.getString2(context, 60), LocaleManager.getString2(context,50),
            url, new CreateDocumentRunnable(documentPath, originalFilename, tag, context, mimeType, callback), "KitKat.PickerOption");
    }

    public static void showOpenDocumentDialog(BaseActivity context, Runnable onOk) {
        String message = "";
        String url = "";
        if (Build.VERSION.SDK_INT >= 21) {
            message = LocaleManager.getString2(context, 335);
            url = "https://www.appvendor.example/help/lollipop-storage-access.html";
        } else {
            message = LocaleManager.getString2(context, 334);
            url = "https://www.appvendor.example/help/kitkat-storage-access.html";
        }

        ConfirmDialogs.showButtonConfirm(context, message,
                LocaleManager.getString2(context, 60), LocaleManager.getString2(context,50),
                url, onOk, "StorageHelper.OpenDocumentOption");
    }

    /**
     * Same as showOpenDocumentDialog, but appends a further localized line after a blank line.
     */
    public static void showOpenDocumentsDialog(BaseActivity context, Runnable onOk) {
        String message = "";
        String url = "";
        if (Build.VERSION.SDK_INT >= 21) {
            message = LocaleManager.getString2(context, 335);
            url = "https://www.appvendor.example/help/lollipop-storage-access.html";
        } else {
            message = LocaleManager.getString2(context, 334);
            url = "https://www.appvendor.example/help/kitkat-storage-access.html";
        }

        ConfirmDialogs.showButtonConfirm(context, message + "\n\n" + LocaleManager.getString2(context, 337),
                LocaleManager.getString2(context, 60), LocaleManager.getString2(context,50),
                url, onOk, "StorageHelper.OpenDocumentsOption");
    }

    /**
     * A removable volume: uuid, root path without a trailing slash, and an optional display name
     * that is null when absent.
     */
    public static class StorageVolumeInfo {
        public final String uuid;
        public final String path;
        public final String name;

        /**
         * Strict descendant test: the root itself returns false. Requiring the slash keeps
         * "/storage/AB/x" from counting as under "/storage/A".
         */
        public boolean isUnderPath(String newPath) {
            if (newPath == null) {
                return false;
            }

            if (newPath.startsWith(path + "/")) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return "uuid=" + uuid + ",path=" + path + ",name=" + name;
        }

        public StorageVolumeInfo(String uuid, String path) {
            this.uuid = uuid;
            this.path = path;
            this.name = null;
        }

        /**
         * An empty name becomes null, so showUriListDialog prints no label in parentheses for it.
         */
        public StorageVolumeInfo(String uuid, String path, String name) {
            this.uuid = uuid;
            this.path = path;
            if (name != null && !name.isEmpty()) {
                this.name = name;
            } else {
                this.name = null;
            }
        }
    }

    /**
     * Uses one strategy per API level: the public volume list on 24+, a directory scan of /storage
     * on 23, and hidden reflection below that. Any failure returns whatever was collected so far,
     * possibly an empty list.
     */
    public static ArrayList<StorageVolumeInfo> listVolumes(Context context) {
        ArrayList<StorageVolumeInfo> volumes = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 24) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                try {
                    List<StorageVolume> items = sm.getStorageVolumes();
                    for(StorageVolume item : items) {
                        if (item.isPrimary()) {
                            continue;
                        }
                        final String state = item.getState();
                        if (!Environment.MEDIA_MOUNTED.equals(state)) {
                            continue;
                        }
                        final String uuid = item.getUuid();
                        if (uuid != null) {
                            String root = "/storage/" + uuid;
                            if (root.endsWith("/")) {
                                root = root.substring(0, root.length() - 1);
                            }
                            // getDescription supplies the user-visible name shown next to the
                            // uuid.
                            String name = item.getDescription(context);
                            volumes.add(new StorageVolumeInfo(uuid, root, name));
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            //scan the entries of /storage
            File storageRoot = new File("/storage");
            if (!storageRoot.exists()) {
                return volumes;
            }

            final File[] subFiles = storageRoot.listFiles();
            if (subFiles == null) {
                return volumes;
            }
            for(File subFile : subFiles) {
                if (!subFile.isDirectory()) {
                    //should be directory
                    continue;
                }

                final String uuid = subFile.getName();
                if (uuid.startsWith(".")) {
                    //hidden entry
                    continue;
                }

                //exclude emulated and vendor-specific sdcard paths
                if (uuid.equals("emulated") || uuid.equals("self") || uuid.equals("enc_emulated") ||
                    uuid.equals("extSdCard") || uuid.equals("external_SD") || uuid.equals("ext_sd") || uuid.startsWith("sdcard")) {
                    continue;
                }

                //skip directly writable directories
                if (subFile.canWrite()) {
                    continue;
                }

                volumes.add(new StorageVolumeInfo(uuid, subFile.getAbsolutePath()));
            }
        } else {
            //use the hidden StorageManager API via reflection
            try {
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                Method getVolumeList = sm.getClass().getMethod("getVolumeList");

                final Object[] results = (Object[]) getVolumeList.invoke(sm);
                for(final Object storageVolume : results) {
                    // Unlike convertLollipopPath, these reflective lookups are repeated for each
                    // volume object.
                    final String state = (String) storageVolume.getClass().getMethod("getState").invoke(storageVolume);
                    //skip primary and unmounted volumes
                    if ((Boolean) storageVolume.getClass().getMethod("isPrimary").invoke(storageVolume)) {
                        continue;
                    }
                    if (!state.equals(Environment.MEDIA_MOUNTED)) {
                        continue;
                    }
                    String root = (String) storageVolume.getClass().getMethod("getPath").invoke(storageVolume);
                    String uuid = (String) storageVolume.getClass().getMethod("getUuid").invoke(storageVolume);
                    if (root == null || uuid == null) {
                        continue;
                    }
                    if (root.endsWith("/")) {
                        root = root.substring(0, root.length() - 1);
                    }
                    volumes.add(new StorageVolumeInfo(uuid, root));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return volumes;
    }

    @TargetApi(21)
    public static String getTreePath(BaseActivity context, Intent resultData) {
        Uri treeUri = resultData.getData();
        String srcUriStr = String.valueOf(treeUri);
        Logger.log(StorageHelper.class, "treeUri= " + srcUriStr);

        String path;

        if (BuildFlags.scopedStorage) {
            path = treeUri.toString();
        } else {
            path = treeUri.toString();

            if (isExternalStorageUri(treeUri)) {
                //a tree on the primary storage becomes a local path
                try {
                    String docId = DocumentsContract.getTreeDocumentId(treeUri);
                    final String[] split = FileUtil.splitDocumentId(docId);
                    final String volumeId = split[0];
                    srcUriStr = String.valueOf(treeUri);
                    Logger.log(StorageHelper.class, "treeUri= " + srcUriStr + ",docId=" + docId);
                    if ("primary".equalsIgnoreCase(volumeId)) {
                        // Example: tree id "primary:Download" becomes the external storage
                        // directory plus "/Download"; "primary:" becomes the directory itself.
                        if (split[1].length() <= 0) {
                            //root of the primary storage
                            path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        } else {
                            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + split[1];
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // A grant is taken only when the result stays a content path; a converted local path needs
        // none.
        if (isContentPath(path)) {
            try {
                // Persisting keeps read and write access to the tree across restarts. A failure is
                // only logged, and the path is still returned.
                context.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return path;
    }

    /**
     * Returns a copy, or an empty list on error, so releasePermissions can iterate it while the
     * resolver's grants change.
     */
    public static List<UriPermission> getPersistedPermissions(Context context) {
        try {
            ContentResolver cr = context.getContentResolver();
            return new ArrayList<>(cr.getPersistedUriPermissions());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Flags are rebuilt from each grant's own read and write bits. A failed release is logged and
     * the loop continues, and the final count is the list size, not the number released.
     */
    public static void releasePermissions(Context context, List<UriPermission> perms) {
        if (perms != null && perms.size() > 0) {
            ContentResolver cr = context.getContentResolver();
            for (UriPermission perm : perms) {
                String log = perm.toString();
                Logger.log(StorageHelper.class, "StorageHelper: release " + log);
                int flags = 0;
                try {
                    if (perm.isReadPermission()) {
                        flags |= Intent.FLAG_GRANT_READ_URI_PERMISSION;
                    }
                    if (perm.isWritePermission()) {
                        flags |= Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    }
                    cr.releasePersistableUriPermission(perm.getUri(), flags);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            Logger.log(StorageHelper.class, "StorageHelper: released " + perms.size() + " permissions");
        }
    }

    public static void releaseAllPermissions(Context context) {
        releasePermissions(context, getPersistedPermissions(context));
    }

    /**
     * Lists each uuid with its optional label in HashMap order, which is unsorted. Clicks go to
     * DeleteConfirmListener with the same map and onCompleted.
     */
    private static void showUriListDialog(Context context, final HashMap<String, String> persisted, final Runnable onCompleted) {
        DialogBuilder builder = new DialogBuilder(context);
        final String message = LocaleManager.getString2(context, 336);
        String details = message + "\n\n";
        for(Map.Entry<String, String> item : persisted.entrySet()) {
            details += item.getKey();
            if (item.getValue() != null) {
                //optional label
                details += " (" + item.getValue() + ")";
            }
            details += "\n";
        }
        builder.setTitleAndMessage(null, details);
        builder.setButtonText(2, LocaleManager.getString2(context, 50));
        builder.setButtonText(0, LocaleManager.getString2(context, 47));
        builder.setClickListener(new DeleteConfirmListener(context, persisted, onCompleted));
        builder.show();
    }

    /**
     * Both permissions are requested together; without scopedStorage requestPermissions reports
     * true at once without asking.
     */
    public static void requestStoragePermission(BaseActivity activity, PermissionCallback callback) {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION
        };
        requestPermissions(activity, permissions, callback);
    }

    /**
     * Without scopedStorage this reports true without checking; otherwise both permissions must be
     * held.
     */
    public static boolean hasStoragePermission(BaseActivity activity) {
        if (!BuildFlags.scopedStorage) {
            return true;
        }
        return
            activity.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
            activity.hasPermission(Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    /**
     * errorReported has one slot per permission, each starting false, and is passed with the
     * permissions and callback to PermissionResultListener.
     */
    private static void requestPermissions(BaseActivity activity, String[] permissions, PermissionCallback callback) {
        if (!BuildFlags.scopedStorage) {
            if (callback != null) {
                try {
                    // An exception thrown by the callback is caught and logged, so it does not
                    // escape to the caller.
                    callback.onResult(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        boolean[] errorReported = new boolean[permissions.length];
        for(int ind = 0; ind < errorReported.length; ind++) {
            errorReported[ind] = false;
        }
        PermissionResultListener completion = new PermissionResultListener(permissions, errorReported, callback);
        activity.requestPermissionsWithCallback(permissions, completion);
    }

    public interface PermissionCallback {
        void onResult(boolean canGo);
    }

    public interface UriPickedCallback {
        void onUriPicked(Uri uri);
    }

    /**
     * Multi-select results come from ClipData, skipping items without a URI. Example: three items
     * with one null URI give two entries. Without ClipData the single data URI is added even when
     * null, so the list can hold one null entry.
     */
    public static ArrayList<Uri> getResultUris(String tag, Intent resultData) {
        ArrayList<Uri> result = new ArrayList<>();
        ClipData clip = resultData.getClipData();
        if (clip == null) {
            result.add(resultData.getData());
        } else {
            int numClips = clip.getItemCount();
            for (int ind = 0; ind < numClips; ind++) {
                Uri uri = clip.getItemAt(ind).getUri();
                if (uri != null) {
                    result.add(uri);
                }
            }
        }

        // Under scopedStorage with a tag, only the first URI is stored as the next picker start.
        if (BuildFlags.scopedStorage && tag != null && !tag.isEmpty() && result.size() > 0) {
            String key = "Storage." + tag;
            String value = result.get(0).toString();
            SettingsStore.getInstance().putString(key, value);
        }

        return result;
    }
}
