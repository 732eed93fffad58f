/*
 * Handles a file picked for a levels import. It works out a display name and tries to load levels
 * from the Uri into the owner's level view; on failure, it shows an error dialog built from a
 * localized template with the file name filled in.
 */
package app.activity;

import android.net.Uri;

import app.filesave.StringTemplate;
import app.security.FileUtil;
import core.settings.SettingsStore;
import app.language.LocaleManager;

import java.io.File;

class UriPickListener implements FilePickHelper.UriCallback {
    final String key;
    final LevelsImportClickListener owner;

    UriPickListener(LevelsImportClickListener levels, String key) {
        this.owner = levels;
        this.key = key;
    }

    @Override
    public void onUri(Uri uri) {
        String fileName;
        // For file: Uris, the parent folder path is stored under key, or "/" when there is no
        // parent. Other schemes store nothing and take their name from FileUtil.getDisplayName.
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            File file = new File(path);
            fileName = file.getName();
            File parentFile = file.getParentFile();  // can be null when root "/"
            SettingsStore.getInstance().putString(key, (parentFile != null) ? parentFile.getAbsolutePath() : "/");
        } else {
            fileName = FileUtil.getDisplayName(owner.context, uri);
        }

        if (!owner.owner.levelView.loadLevels(owner.context, uri)) {
            StringTemplate messageTemplate = new StringTemplate(LocaleManager.getString2(owner.context, 453));
            messageTemplate.put("filename", fileName);
            owner.owner.showErrorDialog(messageTemplate.render(), null, null);
        }
    }
}
