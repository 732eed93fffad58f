/*
 * Produces thumbnail bitmaps for a path or content URI, taking a route that depends on the kind of
 * input. Content URIs and media paths are resolved through MediaPaths and decoded directly, as is
 * every input while BuildFlags.DIRECT_FILE_ACCESS is set. Other paths go through a per-instance
 * cache that maps each input to a MediaStore mini-thumbnail file and its orientation. On a cache
 * miss, the image's MediaStore ID is looked up and its mini thumbnail is located, or generated if
 * it is absent, and then cached. cancelAll empties both caches and releases MediaPaths.
 */
package app.thumb;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import app.security.BuildFlags;
import app.security.FileUtil;
import lib.image.bitmap.BitmapHelper;

import java.io.File;

/**
 * MediaStore経由のサムネイルローダー
 * <p>
 * ファイルパスからMediaStore IDを解決し、ミニサムネイルをロードする。
 * </p>
 */
public class MediaStoreThumbnailLoader extends BitmapLoader {

  private final Context context;
  private final int thumbWidth;
  private final int thumbHeight;
  /**
   * Passed to FileUtil.isMediaPath on every load and emptied by cancelAll.
   */
  private final FileUtil.MediaCache mediaCache = new FileUtil.MediaCache();
  private final BitmapCache diskCache;
  /**
   * Set before MediaPaths.init runs, so init happens once per instance on the first load;
   * cancelAll does not reset it.
   */
  private boolean initialized = false;

  public MediaStoreThumbnailLoader(Context context, int thumbnailWidth, int thumbnailHeight) {
    super(context, 1.0f);
    this.context = context.getApplicationContext();
    this.thumbWidth = thumbnailWidth;
    this.thumbHeight = thumbnailHeight;
    this.diskCache = new BitmapCache();
  }

  @Override
  public Bitmap load(String dataPath) {
    if (!initialized) {
      initialized = true;
      MediaPaths.init(context);
    }

    // content:// URI（またはフラグ有効時）はパスを解決して直接デコードする
    if (BuildFlags.DIRECT_FILE_ACCESS || dataPath.startsWith("content://")) {     
      String resolved = MediaPaths.resolve(context, dataPath);
      if (resolved == null) return null;
      // Direct decodes pass orientation 0, whereas cache hits pass the orientation stored with the
      // entry.
      return decode(resolved, thumbWidth, thumbHeight, 0);
    }
    
    // メディアパスに該当する場合も解決したパスを直接デコードする
    if (FileUtil.isMediaPath(dataPath, mediaCache)) {
      String resolved = MediaPaths.resolve(context, dataPath);
      if (resolved == null) return null;
      return decode(resolved, thumbWidth, thumbHeight, 0);
    }

    // Keyed by the original dataPath, not the converted file path; a hit skips all MediaStore
    // queries.
    BitmapCache.CacheEntry cached = diskCache.get(dataPath);
    if (cached != null) {
      return decode(cached.path, thumbWidth, thumbHeight, cached.orientation);
    }

    String filePath = FileUtil.toDataPath(dataPath);
    ContentResolver resolver = context.getContentResolver();
    long mediaId = 0;
    Cursor cursor = null;
    try {
      cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          new String[] { MediaStore.MediaColumns._ID },
          MediaStore.MediaColumns.DATA + " = ?",
          new String[] { filePath }, null);
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        mediaId = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
        cursor.close();
        cursor = null;
      } else {
        // An unindexed file is handed to the media scanner and this call returns no bitmap; a
        // later load can find the file once scanning has added it.
        FileUtil.scanFile(context, filePath, null);
        return null;
      }

      cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
          resolver, mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
      String thumbPath = null;
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        thumbPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
      }
      if (cursor != null) {
        cursor.close();
        cursor = null;
      }

      // Reached when there is no thumbnail row or the listed file is gone: getThumbnail makes
      // MediaStore build the mini thumbnail, and the returned bitmap is recycled at once because
      // only the file path from the re-query is used.
      if (thumbPath == null || !new File(thumbPath).exists()) {
        Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(
            resolver, mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        if (bmp != null) {
          BitmapHelper.recycleBitmap(bmp);
        } else {
          return null;
        }
        // 再クエリ
        try {
          cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
              resolver, mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
          if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            thumbPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
          } else {
            thumbPath = null;
          }
          if (cursor != null) {
            cursor.close();
            cursor = null;
          }
        } catch (Throwable t2) {
          t2.printStackTrace();
          thumbPath = null;
        }
      }

      if (thumbPath != null) {
        // The entry returned by put supplies the path and orientation to decode, so the next load
        // of this dataPath is a cache hit.
        BitmapCache.CacheEntry entry = diskCache.put(dataPath, thumbPath);
        Bitmap result = decode(entry.path, thumbWidth, thumbHeight, entry.orientation);
        return result;
      }
      return null;
    } catch (Throwable t) {
      t.printStackTrace();
      return null;
    } finally {
      // Closes a cursor left open when an exception is thrown between a query and its explicit
      // close; those explicit closes set the variable to null so no cursor is closed twice.
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  @Override
  public void cancelAll() {
    super.cancelAll();
    diskCache.clear();
    mediaCache.clear();
    MediaPaths.release();
  }

}
