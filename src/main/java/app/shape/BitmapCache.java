/*
 * Shares one decoded Bitmap per Uri among several holders by counting references. loadBitmap
 * decodes on a miss and stores the result with a count of one, or raises the count on a hit.
 * getBitmap only raises the count of an existing entry, and release lowers it and recycles the
 * bitmap once it reaches zero. Every instance method is synchronized on the single shared
 * instance, and each successful load or get needs one matching release, or the bitmap stays
 * cached.
 */
package app.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import app.info.Logger;
import lib.image.bitmap.BitmapHelper;

public class BitmapCache {
    private static BitmapCache instance;
    private HashMap<Uri, CacheEntry> cache;

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    protected BitmapCache() {
        cache = new HashMap<Uri, CacheEntry>();
    }

    public synchronized void checkpoint() {
    }

    /**
     * Recycles every cached bitmap whatever its count, so bitmaps already handed out stop being
     * usable, then empties the map.
     */
    public synchronized void recycleAll() {
        for (Map.Entry<Uri, CacheEntry> entry : cache.entrySet()) {
            CacheEntry cacheEntry = entry.getValue();
            cacheEntry.bitmap = BitmapHelper.recycleBitmap(cacheEntry.bitmap);
        }
        cache.clear();
    }

    public synchronized Bitmap loadBitmap(Context context, Uri uri) {
        if (uri == null) {
            checkpoint();
            return null;
        } 

        Bitmap bitmap = null;
        CacheEntry cacheEntry = cache.get(uri);

        // A failed decode leaves no entry, so the next call for this Uri decodes again.
        if (cacheEntry == null) {
            // The limit from DeviceMemory.getMaxPixels reaches the decoder through SampleSizer,
            // which sets the sampling from the image bounds.
            long timestamp = DeviceMemory.getMaxPixels(context);
            bitmap = BitmapHelper.loadBitmapFromUri(
                context, uri, BitmapHelper.createOptions(Bitmap.Config.ARGB_8888, true),
                true, false, new SampleSizer(this, timestamp));

            if (bitmap != null) {
                cacheEntry = new CacheEntry(bitmap);
                cache.put(uri, cacheEntry);
            }
            if (bitmap != null) {
                Logger.debug(this, "allocBitmap: width=" 
                    + bitmap.getWidth() + ",height=" 
                    + bitmap.getHeight() + ",uri=" + uri);
            } else {
                Logger.debug(this, "allocBitmap: bitmap=null,uri=" + uri);
            }
        } else {
            bitmap = cacheEntry.bitmap;
            cacheEntry.refCount += 1;
        }
        checkpoint();
        return bitmap;
    }

    public synchronized Bitmap getBitmap(Uri uri) {
        if (uri == null) {
            checkpoint();
            return null;
        }

        Bitmap bitmap;
        CacheEntry cacheEntry = cache.get(uri);
        if (cacheEntry == null) {
            bitmap = null;
        } else {
            cacheEntry.refCount += 1;
            bitmap = cacheEntry.bitmap;
        }
        checkpoint();
        return bitmap;
    }

    public synchronized Bitmap release(Uri uri, Bitmap bitmap) {
        if (uri == null) {
            checkpoint();
            return BitmapHelper.recycleBitmap(bitmap);
        } 

        CacheEntry cacheEntry = cache.get(uri);
        if (cacheEntry == null) {
            checkpoint();
            return BitmapHelper.recycleBitmap(bitmap);
        } 

        // Only the cached instance counts as a holder: two loads give a count of 2, the first
        // release leaves 1, and the second reaches 0, which recycles the bitmap and drops the Uri.
        if (cacheEntry.bitmap == bitmap) {
            cacheEntry.refCount -= 1;
            if (cacheEntry.refCount <= 0) {
                cacheEntry.bitmap = BitmapHelper.recycleBitmap(cacheEntry.bitmap);
                cache.remove(uri);
            }
            checkpoint();
            return null;
        } else {
            checkpoint();
            return BitmapHelper.recycleBitmap(bitmap);
        }
    }

    private static class CacheEntry {
        public Bitmap bitmap;
        public int refCount = 1;

        public CacheEntry(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

}
