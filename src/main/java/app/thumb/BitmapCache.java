package app.thumb;

import android.media.ExifInterface;

import app.metadata.ExifOrientationReader;
import app.security.FileUtil;

import java.util.HashMap;

/**
 * Remembers, per source image, the MediaStore thumbnail file that stands for it and the rotation
 * the source's EXIF asks for (the thumbnail file is stored unrotated).
 */
public class BitmapCache {

  public static class CacheEntry {
    public final String path;
    public final int orientation;

    CacheEntry(String path, int orientation) {
      this.path = path;
      this.orientation = orientation;
    }
  }

  private final HashMap<String, CacheEntry> entries = new HashMap<>();

  public synchronized CacheEntry get(String dataPath) {
    return entries.get(dataPath);
  }

  public synchronized CacheEntry put(String dataPath, String thumbPath) {
    int orientation = 0;
    try {
      orientation = ExifOrientationReader.orientationToDegrees(new ExifInterface(FileUtil.toDataPath(dataPath)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
    } catch (Exception e) {
      e.printStackTrace();
    }
    CacheEntry entry = new CacheEntry(thumbPath, orientation);
    entries.put(dataPath, entry);
    return entry;
  }

  public synchronized void clear() {
    entries.clear();
  }
}
