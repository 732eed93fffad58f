package app.activity;

import java.util.Collections;
import java.util.Locale;

import app.language.LocaleManager;

/**
 * Sorts the file browser's items in the stored order; a keyword order reads each file's keywords
 * first.
 */
class FileListSortTask implements Runnable {
    final FileBrowserActivity activity;

    FileListSortTask(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.sortOrder.startsWith("keyword:")) {
            Locale locale = LocaleManager.getCurrentLocale(activity);
            for (FileBrowserActivity.FileItem item : activity.items) {
                item.keyword = activity.readKeywords(item.file, locale);
            }
        }
        Collections.sort(activity.items, new FileBrowserActivity.ItemComparator(activity.sortOrder, activity.sortType));
    }
}
