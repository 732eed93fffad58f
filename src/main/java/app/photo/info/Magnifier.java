/*
 * Shows a square popup lens, anchored at the top left of a view, that draws part of a bitmap
 * around a point, mirrored if asked, with a brush circle or a cross on top. Callers choose the
 * view with setVisible and the bitmap with setZoomSource or setBrushSource, then call moveTo on
 * each move; the popup first appears on the first move that finds the view in a window, and hide
 * dismisses it.
 */
package app.photo.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import app.activity.AppSettings;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapStore;

/**
 * A lens in the top left corner of the editing view that shows the image around the touch point
 * enlarged twice, with the brush outline when painting.
 */
public class Magnifier {
    private final View lens;
    private final PopupWindow popup;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View anchor;
    private BitmapStore source;
    /**
     * A value of zero or less draws a cross instead of a circle; setZoomSource resets it to -1.
     */
    private float brushSize = -1;
    private boolean flipX;
    private boolean flipY;
    private float x;
    private float y;

    public Magnifier(Context context) {
        // The lens is square, sized in dp from the settings and converted to pixels.
        int size = LocaleManager.dpToPx(context, AppSettings.getMagnifierSize());
        lens = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawLens(canvas);
            }
        };
        popup = new PopupWindow(lens, size, size);
        // The popup takes no touches.
        popup.setTouchable(false);
    }

    /**
     * The view the lens shows over; null keeps the one set before.
     */
    public void setVisible(View anchor) {
        if (anchor != null) {
            this.anchor = anchor;
        }
    }

    public void hide() {
        popup.dismiss();
    }

    public void setZoomSource(BitmapStore source) {
        this.source = source;
        this.brushSize = -1;
    }

    public void setBrushSource(BitmapStore source, float brushSize) {
        this.source = source;
        this.brushSize = brushSize;
    }

    public void setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
    }

    /**
     * Centres the lens on x, y of the image.
     */
    public void moveTo(float x, float y, float scaleX, float scaleY) {
        this.x = x;
        this.y = y;
        // Shown only once the anchor is attached to a window, which gives it a token; later calls
        // just redraw.
        if (anchor != null && !popup.isShowing() && anchor.getWindowToken() != null) {
            popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, 0, 0);
        }
        lens.invalidate();
    }

    private void drawLens(Canvas canvas) {
        Bitmap bitmap = source != null ? source.getBitmap() : null;
        int size = canvas.getWidth();
        canvas.drawColor(Color.GRAY);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // For a 200 px lens, half is 50, so a 100 by 100 image area fills 200 by 200 pixels.
        int half = Math.max(1, size / 4);
        Rect src = new Rect((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        canvas.save();
        // The mirror turns about the lens centre and is undone before the outline is drawn.
        canvas.scale(flipX ? -1 : 1, flipY ? -1 : 1, size / 2.0f, size / 2.0f);
        canvas.drawBitmap(bitmap, src, new Rect(0, 0, size, size), null);
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The radius is in lens pixels; otherwise a 16 pixel cross marks the centre.
        if (brushSize > 0) {
            canvas.drawCircle(size / 2.0f, size / 2.0f, brushSize, paint);
        } else {
            canvas.drawLine(size / 2.0f - 8, size / 2.0f, size / 2.0f + 8, size / 2.0f, paint);
            canvas.drawLine(size / 2.0f, size / 2.0f - 8, size / 2.0f, size / 2.0f + 8, paint);
        }
    }
}
