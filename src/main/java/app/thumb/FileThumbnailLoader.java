package app.thumb;

import android.content.Context;
import android.graphics.Bitmap;

import app.language.LocaleManager;
import cook.myphoto.editor.R;
import lib.image.bitmap.BitmapStore;

/**
 * Thumbnails of image files the app keeps itself (the recent photos) at the list row's thumbnail
 * size: a copy in the undo store's LZ4 form is read scaled by BitmapStore, others are decoded.
 */
public class FileThumbnailLoader extends BitmapLoader {

  private final int size;

  public FileThumbnailLoader(Context context) {
    super(context, 0.5f);
    size = LocaleManager.getDimenPixelSize(context, R.dimen.file_browser_row_thumbnail_width);
  }

  @Override
  public Bitmap load(String path) {
    Bitmap bitmap = BitmapStore.loadScaled(path, size, size);
    return bitmap != null ? bitmap : decode(path, size, size, 0);
  }

  public void release() {
    destroy();
  }
}
