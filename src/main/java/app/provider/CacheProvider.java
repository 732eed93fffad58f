package app.provider;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes files of the app's own storage shareable: each registered file gets a content uri that
 * LShareProvider serves, for the life of the process.
 */
public class CacheProvider {

    /**
     * A file to share; uri is set once it is registered. An entry made from a uri is already
     * shareable and is passed through as it is.
     */
    public static class Entry {
        public final String path;
        public final String mimeType;
        public Uri uri;

        public Entry(String path, String mimeType) {
            this.path = path;
            this.mimeType = mimeType;
        }

        public Entry(Uri uri) {
            this.path = null;
            this.mimeType = null;
            this.uri = uri;
        }
    }

    private static CacheProvider instance;

    private final ArrayList<Entry> entries = new ArrayList<>();

    public static synchronized CacheProvider getInstance() {
        if (instance == null) {
            instance = new CacheProvider();
        }
        return instance;
    }

    synchronized Entry get(int index) {
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    /**
     * The uri ends in name, or in the file's own name when name is null. Returns null when the
     * file can't be read.
     */
    public synchronized Uri addFile(String path, String name, String mimeType) {
        File file = new File(path);
        if (!file.canRead()) {
            return null;
        }
        Entry entry = new Entry(path, mimeType);
        entries.add(entry);
        entry.uri = LShareProvider.createUri("c", entries.size() - 1, name != null ? name : file.getName());
        return entry.uri;
    }

    // Returns false, with no uri set, when one of the files can't be read.
    public synchronized boolean addFiles(List<Entry> list) {
        for (Entry entry : list) {
            if (entry.uri == null && !new File(entry.path).canRead()) {
                return false;
            }
        }
        for (Entry entry : list) {
            if (entry.uri == null) {
                entries.add(entry);
                entry.uri = LShareProvider.createUri("c", entries.size() - 1, new File(entry.path).getName());
            }
        }
        return true;
    }
}
