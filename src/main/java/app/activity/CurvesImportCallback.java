/*
 * Handles the uri returned by the file picker: it gets a display name for the file, remembers the
 * folder for file uris, and asks the curve controller to load it, showing an error dialog when
 * loading fails.
 */
package app.activity;

import android.net.Uri;

import app.filesave.StringTemplate;
import app.security.FileUtil;
import core.settings.SettingsStore;
import app.language.LocaleManager;

import java.io.File;

/**
 * Loads the picked Photoshop curves file (.acv) into the curve editor and remembers its folder.
 */
class CurvesImportCallback implements FilePickHelper.UriCallback {
    final ToolbarMenuClickListener owner;
    final String key;

    CurvesImportCallback(ToolbarMenuClickListener owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onUri(Uri uri) {
        String fileName;
        // Only a file uri has a real path; its parent folder is stored under key, or "/" when it
        // has none. Other uris give just a display name and store no folder.
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            fileName = file.getName();
            File parentFile = file.getParentFile();
            SettingsStore.getInstance().putString(key, (parentFile != null) ? parentFile.getAbsolutePath() : "/");
        } else {
            fileName = FileUtil.getDisplayName(owner.context, uri);
        }
        // The name is worked out before loading so that a failed load can report it through
        // template 453.
        if (!owner.host.curveController.loadFromUri(owner.context, uri)) {
            StringTemplate messageTemplate = new StringTemplate(LocaleManager.getString2(owner.context, 453));
            messageTemplate.put("filename", fileName);
            owner.host.showErrorDialog(messageTemplate.render(), null, null);
        }
    }
}
