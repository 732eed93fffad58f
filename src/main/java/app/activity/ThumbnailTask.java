/*
 * Makes one thumbnail per filter of the panel from a center crop of the given bitmap, then makes
 * the first filter current and applies it to the photo view. Every filter writes into one scratch
 * bitmap the size of the crop, and its thumbnail is copied or cropped out of it. Both working
 * bitmaps are recycled at the end, and message 0 goes to the panel's handler last.
 */
package app.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.exception.PlainException;
import lib.image.bitmap.BitmapHelper;

class ThumbnailTask implements Runnable {

    final FilterPanel owner;
    final Bitmap bitmap;

    ThumbnailTask(final FilterPanel filterPanel, final Bitmap bitmap) {
        this.owner = filterPanel;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap tempBitmap = null;
        Bitmap scaledPreviewBitmap = null;
        try {
            tempBitmap = BitmapHelper.centerCropBitmap(bitmap, owner.thumbWidth, owner.thumbHeight);
            scaledPreviewBitmap = BitmapHelper.createBlankBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), tempBitmap.getConfig());
            Rect rect;
            for (ItemHolder thumb : owner.thumbs) {
                try {
                    // A null rectangle means the whole scratch bitmap becomes the thumbnail;
                    // otherwise only that rectangle is cut out.
                    rect = thumb.icon.apply(tempBitmap, scaledPreviewBitmap, true);
                    if (rect == null) {
                        thumb.thumbnail = BitmapHelper.copyBitmap(scaledPreviewBitmap, FilterPanel.defaultConfig, true);
                    } else {
                        thumb.thumbnail = BitmapHelper.cropBitmap(scaledPreviewBitmap, rect.left, rect.top, rect.width(), rect.height(), FilterPanel.defaultConfig);
                    }
                } catch (UnsatisfiedLinkError e) {
                    // A failing filter keeps its previous thumbnail, and the loop goes on with the
                    // next one.
                    e.printStackTrace();
                } catch (ErrnoException2 e) {
                    e.printStackTrace();
                }
            }
        } catch (ErrnoException2 e) {
            e.printStackTrace();
        } finally {
            BitmapHelper.recycleBitmap(tempBitmap);
            BitmapHelper.recycleBitmap(scaledPreviewBitmap);
        }
        // Also reached after an ErrnoException2 from the crop, so the first filter is set even
        // when no thumbnails were made.
        owner.currentFilter = owner.thumbs[0].icon;
        try {
            owner.host.getPhotoView().setFilter(owner.thumbs[0].icon);
        } catch (OutOfMemoryException e) {
            owner.host.showError(26, null, e);
        } catch (PlainException e) {
            owner.host.showError(27, null, e);
        } catch (ErrnoException2 e) {
            owner.host.showError(42, null, e);
        }
        owner.handler.sendEmptyMessage(0);
    }
}
