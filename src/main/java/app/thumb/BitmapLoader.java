package app.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import lib.image.bitmap.BitmapHelper;

/**
 * Shows thumbnails in image views: a bitmap made by the subclass's load(url) on a worker thread
 * (ThumbnailLoader), kept in a memory cache. While paused, views are left empty and redrawn
 * once the owner sees isChanged().
 */
public abstract class BitmapLoader {

  private final LruCache<String, Bitmap> memoryCache;
  private ImageLoader worker;
  private boolean paused = false;
  private boolean changed = false;

  /** memoryFraction scales the cache, a sixteenth of the heap at 1. */
  public BitmapLoader(Context context, float memoryFraction) {
    int size = (int) (Runtime.getRuntime().maxMemory() / 16 * memoryFraction);
    memoryCache = new LruCache<String, Bitmap>(Math.max(size, 1)) {
      @Override
      protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
      }
    };
  }

  /** Makes the bitmap for url; runs on the worker thread, null when there is none. */
  public abstract Bitmap load(String url);

  public void load(String url, ImageView imageView) {
    Bitmap bitmap = url != null ? memoryCache.get(url) : null;
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
    } else if (paused) {
      imageView.setImageDrawable(null);
      changed = true;
    } else {
      if (worker == null) {
        worker = new ThumbnailLoader();
      }
      worker.display(this, url, imageView);
    }
  }

  public void put(String url, Bitmap bitmap) {
    if (url != null && bitmap != null) {
      memoryCache.put(url, bitmap);
    }
  }

  /** A result still pending for the view is dropped when it arrives. */
  public void setDrawable(ImageView imageView, Drawable drawable) {
    imageView.setImageDrawable(drawable);
  }

  public void pause() {
    paused = true;
  }

  public void resume() {
    paused = false;
  }

  /** Drops the queued loads; their views get drawn again after isChanged(). */
  public void stop() {
    if (worker != null && worker.cancelPending() > 0) {
      changed = true;
    }
  }

  /** True once after views were left empty, so the owner redraws them. */
  public boolean isChanged() {
    boolean result = changed;
    changed = false;
    return result;
  }

  public void destroy() {
    cancelAll();
  }

  public void cancelAll() {
    if (worker != null) {
      worker.cancelAll();
      worker = null;
    }
    memoryCache.evictAll();
  }

  /** Decodes path sampled down to about width x height and turned by orientation degrees. */
  protected Bitmap decode(String path, int width, int height, int orientation) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    if (options.outWidth <= 0 || options.outHeight <= 0) {
      return null;
    }
    options.inSampleSize = BitmapHelper.calculateInSampleSize(options.outWidth, options.outHeight, width, height);
    options.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    if (bitmap != null && orientation % 360 != 0) {
      Bitmap rotated = BitmapHelper.rotateBitmap(bitmap, orientation);
      if (rotated != bitmap) {
        BitmapHelper.recycleBitmap(bitmap);
      }
      bitmap = rotated;
    }
    return bitmap;
  }
}
