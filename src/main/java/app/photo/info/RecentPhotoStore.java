/*
 * Keeps copies of recently edited photos on disk as the photo view stores its history steps.
 * onStored copies the step's bitmap file, and its alpha file when there is one, into the recent
 * folder under currentId. It then writes the entry's text file and trims the folder to the
 * maxCount newest entries. setCurrentName clears currentId, so the next stored step starts a new
 * entry, while later steps overwrite the same one. load reads the text files back into RecentPhoto
 * records. All state sits in one synchronized singleton, and nothing is copied while no activity
 * is registered.
 */
package app.photo.info;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import app.exception.ErrnoException2;
import app.security.FileUtil;
import lib.image.bitmap.BitmapStore;

/**
 * Recent copies of the edited photos: while an editor is registered, every history step that the
 * photo view stores is copied to the "recent" folder as <id>-b (and <id>-a for alpha) with an
 * <id>.txt of name and size, and reopened through recent://cook.myphoto.editor/<id>.
 */
public class RecentPhotoStore implements BitmapStore.StoreListener {

    /**
     * One entry as load builds it: source is the path of the copied "-b" file, fileSize is that
     * file's length, and dateText is the text file's modification time in medium date and time
     * format.
     */
    public static class RecentPhoto {
        public Uri uri;
        public String source;
        public String name;
        public long fileSize;
        public int width;
        public int height;
        public String dateText;
    }

    private static final RecentPhotoStore instance = new RecentPhotoStore();

    /**
     * Only tested for null in onStored; unregister clears it only for the same activity, so a
     * newer activity's registration outlives an older one's unregister.
     */
    private Activity owner;
    private int maxCount = 5;
    private String currentName;
    private String currentId;

    public static RecentPhotoStore getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        owner = activity;
    }

    public synchronized void unregister(Activity activity) {
        if (owner == activity) {
            owner = null;
        }
    }

    /**
     * With currentId cleared, the next onStored takes its id from that step, so a newly named
     * photo gets a new entry instead of overwriting the previous photo's entry.
     */
    synchronized void setCurrentName(String name) {
        currentName = name;
        currentId = null;
    }

    public synchronized void setMaxCount(int max) {
        maxCount = max;
    }

    String getBasePath(Context context, String id) {
        try {
            return FileUtil.getPath(context, "recent", id);
        } catch (ErrnoException2 e) {
            return null;
        }
    }

    /**
     * Copies the stored step; one photo keeps one entry, replaced by its later steps.
     */
    @Override
    public synchronized boolean onStored(Context context, long id, int width, int height, boolean alpha) {
        // Returns false without touching the disk when no activity is registered or when keeping
        // recent copies is turned off with a count of 0 or less.
        if (owner == null || maxCount <= 0) {
            return false;
        }
        try {
            // The first step after setCurrentName fixes the entry id: steps 17, 18 and 19 all
            // write to recent/17-b, each replacing the last.
            if (currentId == null) {
                currentId = "" + id;
            }
            String base = FileUtil.getPath(context, "recent", currentId);
            copy(FileUtil.resolve(context, "store", id + ".b"), base + "-b");
            // The old alpha copy goes first, so a step without alpha doesn't leave the previous
            // step's alpha beside the new bitmap.
            new File(base + "-a").delete();
            if (alpha && new File(FileUtil.resolve(context, "store", id + ".a")).exists()) {
                copy(FileUtil.resolve(context, "store", id + ".a"), base + "-a");
            }
            // Three lines follow: the name ("" when null), then the width, then the height, in the
            // order load reads them. The text file is written last, so its modification time makes
            // this entry the newest in listEntries.
            try (FileOutputStream out = new FileOutputStream(base + ".txt")) {
                out.write(((currentName != null ? currentName : "") + "\n" + width + "\n" + height).getBytes("UTF-8"));
            }
            // Trimming after the write counts this entry: with maxCount 5 and six entries, only
            // the oldest one is removed.
            trim(context, maxCount);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(String from, String to) throws IOException {
        try (FileInputStream in = new FileInputStream(from);
             FileOutputStream out = new FileOutputStream(to)) {
            // The file is copied in 64 KiB chunks until read returns 0 or -1.
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private File[] listEntries(Context context) {
        // The id "x" only serves to get a path inside the recent folder; its parent is that
        // folder.
        File dir = new File(getBasePath(context, "x")).getParentFile();
        // Only text files count as entries; the "-b" and "-a" files are found by swapping the
        // ".txt" suffix.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".txt"));
        if (files == null) {
            return new File[0];
        }
        // newest first
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }

    private void trim(Context context, int keep) {
        File[] files = listEntries(context);
        // Entries from position keep onward are the oldest ones; a keep of 0 deletes every entry,
        // and a negative keep counts as 0.
        for (int i = Math.max(keep, 0); i < files.length; i++) {
            // Strips the 4 characters of ".txt" to get the base path shared by the entry's files.
            String base = files[i].getPath().substring(0, files[i].getPath().length() - 4);
            new File(base + "-b").delete();
            new File(base + "-a").delete();
            files[i].delete();
        }
    }

    public synchronized ArrayList<RecentPhoto> load(Context context) {
        // Trimming first makes a lowered maxCount take effect before the list is built.
        trim(context, maxCount);
        ArrayList<RecentPhoto> list = new ArrayList<RecentPhoto>();
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        for (File f : listEntries(context)) {
            try {
                byte[] data = new byte[(int) f.length()];
                int n;
                try (FileInputStream in = new FileInputStream(f)) {
                    n = in.read(data);
                }
                // Math.max keeps a -1 from read from becoming a negative length.
                String[] lines = new String(data, 0, Math.max(n, 0), "UTF-8").split("\n");
                RecentPhoto photo = new RecentPhoto();
                String id = f.getName().substring(0, f.getName().length() - 4);
                photo.uri = Uri.parse("recent://cook.myphoto.editor/" + id);
                photo.source = f.getPath().substring(0, f.getPath().length() - 4) + "-b";
                // An entry with fewer than three lines or a size that isn't a number throws here;
                // the catch skips it and the other entries are still returned.
                photo.name = lines[0];
                photo.width = Integer.parseInt(lines[1]);
                photo.height = Integer.parseInt(lines[2]);
                photo.fileSize = new File(photo.source).length();
                photo.dateText = format.format(f.lastModified());
                list.add(photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Deletes every recent copy.
     */
    public synchronized void release(Context context) {
        // currentId stays set, so the next stored step writes again under the same id.
        trim(context, 0);
    }
}
