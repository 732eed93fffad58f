package app.thumb;

import android.widget.ImageView;

/**
 * Runs BitmapLoader.load(url) away from the UI thread and shows the result in the view that
 * asked for it (ThumbnailLoader).
 */
public abstract class ImageLoader {

  /** Drops the queued loads; returns how many were dropped. */
  public abstract int cancelPending();

  /** Stops the loader for good. */
  public abstract void cancelAll();

  public abstract void display(BitmapLoader loader, String url, ImageView imageView);

  /** False when the view already waits for this url. */
  public abstract boolean shouldLoad(String url, ImageView imageView);
}
