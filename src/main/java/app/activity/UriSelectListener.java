/*
 * Handles a picked URI for the layer view: works out a display name, remembers the folder of plain
 * files, then runs ExportStatusTask in a TaskDialog whose done listener shares its result array.
 */
package app.activity;

import android.content.Context;
import android.net.Uri;

import app.security.FileUtil;
import core.settings.SettingsStore;
import app.photo.info.HostView;
import lib.ui.widget.TaskDialog;

import java.io.File;

final class UriSelectListener implements FilePickHelper.UriCallback {
    final String prefKey;
    final Context context;
    final HostView host;
    final LayerView owner;

    UriSelectListener(final String key, final Context context, final HostView hostView, final LayerView layersView) {
        this.prefKey = key;
        this.context = context;
        this.host = hostView;
        this.owner = layersView;
    }

    @Override
    public void onUri(final Uri uri) {
        final String name;
        // Only file URIs carry a real path; other schemes get their name from FileUtil.
        if ("file".equals(uri.getScheme())) {
            final File f = new File(uri.getPath());
            name = f.getName();
            final File fdir = f.getParentFile();
            final String dirPath = fdir != null ? fdir.getAbsolutePath() : "/";
            SettingsStore.getInstance().putString(prefKey + ".LayersPath", dirPath);
        } else {
            name = FileUtil.getFileName(context, uri);
        }

        // The two-slot array is shared by ConfirmDismissListener and ExportStatusTask, so both
        // work on the same array.
        final String paths[] = new String[] {
                null, null
        };

        final TaskDialog d = new TaskDialog(context);
        // The done listener is set before start, so it is in place before the task runs.
        d.setOnDoneListener(new ConfirmDismissListener(this, paths));
        d.start(new ExportStatusTask(this, uri, name, paths));
    }
}
