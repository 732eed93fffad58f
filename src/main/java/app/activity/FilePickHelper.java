/*
 * Static entry points that decide how the user picks a file, a folder or a media item: either
 * through StorageHelper's document and picker dialogs, or through the in-app FileBrowser and
 * FolderBrowser. The choice depends on BuildFlags.useSafPicker, on AppSettings and, for folders,
 * on the SDK level. Results return through the nested callback interfaces, with adapter classes
 * bridging the browsers' own callbacks.
 */
package app.activity;

import android.net.Uri;
import android.os.Build;

import app.activity.filebrowser.FileBrowser;
import app.activity.filebrowser.FolderBrowser;
import app.security.BuildFlags;
import app.security.FileUtil;

public class FilePickHelper {
    public static void pickFile(final BaseActivity host, String path, String type,
        final UriCallback callback) {
        // An empty type becomes null, so null and "" reach FilePickerRunnable the same way.
        String t = (type == null || type.isEmpty()) ? null : type;
        StorageHelper.showOpenDocumentDialog(host, new FilePickerRunnable(t, path, host, callback));
    }

    public static void pickDirectory(BaseActivity host, String path, final PathCallback callback) {
        new FolderBrowser(host).show(path, null, new StringCallbackAdapter(callback));
    }

    public static void pickMedia(BaseActivity host, String title, String tag, final String path,
        String mime, final UriCallback callback) {
        // With useSafPicker set, media picking takes the same route as pickFile, with mime passed
        // as its type.
        if (BuildFlags.useSafPicker) {
            pickFile(host, path, mime, callback);
        } else {
            // The browser's SAF mode needs both a start path and the SAF setting, so a null path
            // turns it off.
            boolean saf = (path != null && AppSettings.isSafEnabled());
            new FileBrowser(host).show(title, tag, saf, new UriCallbackWrapper(callback, host,
                                path, mime));
        }
    }

    public static void pickPath(BaseActivity host, String path, final PathCallback callback) {
        boolean custom;
        // Before API 21 the in-app folder browser is the only route. From 21 on, folder picker
        // setting 1 selects it and disabled SAF forces it. useSafPicker is checked last and
        // overrides both, sending the pick to showPickerDialog.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            custom = AppSettings.getFolderPicker() == 1;
            if (!AppSettings.isSafEnabled()) {
                custom = true;
            }
            if (BuildFlags.useSafPicker) {
                custom = false;
            }
        } else {
            custom = true;
        }
        if (custom) {
            new FolderBrowser(host).show(path, null, new SafeStringForwarder(callback));
        } else {
            StorageHelper.showPickerDialog(host, new OpenFolderTask(path, host, callback));
        }
    }

    // The listener also gets the picked file's display name.
    public static void pickMedia(final BaseActivity host, String path, String filter,
        String mime, String tag, final Listener listener) {
        pickMedia(host, path, filter, mime, tag, new UriCallback() {
            @Override
            public void onUri(Uri uri) {
                listener.onUriPicked(uri, FileUtil.getDisplayName(host, uri));
            }
        });
    }

    public interface Listener {
        void onUriPicked(Uri uri, String name);
    }

    public interface PathCallback {
        public void onPath(String p);
    }

    public interface UriCallback {
        public void onUri(Uri uri);
    }
}
