package app.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Renders one thumbnail per filter from the centre of the photo, scaled to the thumbnail size.
 */
class ThumbnailTask implements Runnable {
    final FilterPanel owner;
    final Bitmap bitmap;

    ThumbnailTask(FilterPanel owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        int w = owner.thumbWidth;
        int h = owner.thumbHeight;
        float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        int cw = Math.round(w / scale);
        int ch = Math.round(h / scale);
        int left = (bitmap.getWidth() - cw) / 2;
        int top = (bitmap.getHeight() - ch) / 2;
        Bitmap source = Bitmap.createBitmap(w, h, FilterPanel.defaultConfig);
        new Canvas(source).drawBitmap(bitmap, new Rect(left, top, left + cw, top + ch),
                new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        for (ItemHolder holder : owner.thumbs) {
            Bitmap thumbnail = Bitmap.createBitmap(w, h, FilterPanel.defaultConfig);
            try {
                holder.icon.reset();
                holder.icon.prepare(w, h);
                holder.icon.apply(source, thumbnail, true);
                holder.thumbnail = thumbnail;
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.icon.reset();
        }
        source.recycle();
    }
}
