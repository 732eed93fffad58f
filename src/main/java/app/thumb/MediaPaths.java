package app.thumb;

import android.content.Context;
import android.net.Uri;

import app.security.FileUtil;

import java.io.File;
import java.util.HashMap;

/**
 * Resolves a thumbnail source (a path, a "file://" or "content://" uri) to a readable local
 * file, with the answers kept until release().
 */
public class MediaPaths {

  private static final HashMap<String, String> paths = new HashMap<>();

  /** Starts with no remembered paths. */
  public static synchronized void init(Context context) {
    paths.clear();
  }

  /** The readable file behind dataPath, or null. */
  public static synchronized String resolve(Context context, String dataPath) {
    String path = paths.get(dataPath);
    if (path != null) return path;
    path = dataPath.startsWith("content://")
        ? FileUtil.getPathFromUri(context, Uri.parse(dataPath)) : FileUtil.toDataPath(dataPath);
    if (path == null || !new File(path).canRead()) return null;
    paths.put(dataPath, path);
    return path;
  }

  public static synchronized void release() {
    paths.clear();
  }

}
