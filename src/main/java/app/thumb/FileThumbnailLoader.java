package app.thumb;

import android.content.Context;
import android.graphics.Bitmap;

import app.language.LocaleManager;
import cook.myphoto.editor.R;

/**
 * Thumbnails of image files the app keeps itself (the recent photos), decoded straight from the
 * path at the list row's thumbnail size.
 */
public class FileThumbnailLoader extends BitmapLoader {

  private final int size;

  public FileThumbnailLoader(Context context) {
    super(context, 0.5f);
    size = LocaleManager.getDimenPixelSize(context, R.dimen.file_browser_row_thumbnail_width);
  }

  @Override
  public Bitmap load(String path) {
    return decode(path, size, size, 0);
  }

  public void release() {
    destroy();
  }
}
