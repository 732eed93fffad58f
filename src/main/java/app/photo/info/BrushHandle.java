package app.photo.info;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.language.LocaleManager;

/**
 * Where the brush sits relative to the finger, so the finger doesn't hide it: handle 1..9 is the
 * finger's place on a 3 x 3 grid around the brush (1 top left, 5 centre = the brush is under the
 * finger, 9 bottom right). mapX/mapY turn a touch into the brush point, in image pixels.
 */
public class BrushHandle {
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int handle = 5;
    private int margin = 0;
    private int size = 1;
    private float scale = 1.0f;
    private float x;
    private float y;

    public BrushHandle(Context context) {
        this.density = LocaleManager.dpToPx(context, 1);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle >= 1 && handle <= 9 ? handle : 5;
    }

    /**
     * Reads a handle stored as text; anything else keeps the centre.
     */
    public void load(String handle) {
        try {
            setHandle(Integer.parseInt(handle));
        } catch (Exception e) {
            setHandle(5);
        }
    }

    public void setMargin(int marginDp) {
        this.margin = marginDp;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    // the brush's distance from the finger, in image pixels
    private float offset() {
        return (size + margin * density) / scale;
    }

    public float mapX(float touchX) {
        return touchX - ((handle - 1) % 3 - 1) * offset();
    }

    public float mapY(float touchY) {
        return touchY - ((handle - 1) / 3 - 1) * offset();
    }

    /**
     * Returns 1: the stroke starts at the mapped point.
     */
    public int onTouchDown(float touchX, float touchY, float scale) {
        this.scale = scale > 0 ? scale : 1.0f;
        setPosition(touchX, touchY);
        return 1;
    }

    public int onTouchMove(float touchX, float touchY, float scale) {
        return onTouchDown(touchX, touchY, scale);
    }

    public int onTouchUp(float touchX, float touchY, float scale) {
        return onTouchDown(touchX, touchY, scale);
    }

    /**
     * Draws the brush outline at the mapped point and, off centre, the finger's grip.
     */
    public void draw(Canvas canvas, float left, float top, float scale, boolean drawing) {
        this.scale = scale > 0 ? scale : 1.0f;
        float bx = left + mapX(x) * this.scale;
        float by = top + mapY(y) * this.scale;
        paint.setStrokeWidth(density);
        paint.setColor(drawing ? Color.RED : Color.WHITE);
        canvas.drawCircle(bx, by, Math.max(size / 2.0f, density * 2), paint);
        if (handle != 5) {
            paint.setColor(Color.GRAY);
            canvas.drawCircle(left + x * this.scale, top + y * this.scale, density * 12, paint);
        }
    }
}
