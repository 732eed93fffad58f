package app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.language.LocaleManager;
import app.shape.ColorAdjuster;
import app.shape.Stroke;
import lib.ui.widget.LSlider;
import lib.ui.widget.WidgetFactory;

/**
 * Image crop and adjust panel: the bitmap with a crop rectangle whose corners are dragged (mode 1),
 * a title with the alpha slider, and the flip, invert and colour state that the callers read back.
 */
public class AlphaAdjustPanel extends LinearLayout {
    final String title;
    final TextView titleView;
    final LSlider slider;
    final CropImageView previewView;
    final CropImageView overlay;
    final CropImageView flipView;
    boolean showValue = true;
    private final LinearLayout modeView;
    private final Button optionButton;
    private final ColorAdjuster colorTuner = new ColorAdjuster();
    private boolean inverted;
    private Object shape;
    private ArrayList<Stroke> pathItems;

    public AlphaAdjustPanel(Context context, String configKey, String cropKey) {
        super(context);
        setOrientation(VERTICAL);
        title = LocaleManager.getString2(context, 99);
        titleView = WidgetFactory.createTextView(context);
        titleView.setText(title);
        slider = new LSlider(context);
        slider.setRange(0, 255, 255);
        slider.setProgress(255);
        previewView = new CropImageView(context);
        overlay = previewView;
        flipView = previewView;
        slider.setOnSliderChangeListener(new AlphaSliderListener(this));
        addView(previewView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        modeView = new LinearLayout(context);
        modeView.addView(titleView, new LinearLayout.LayoutParams(-2, -2));
        modeView.addView(slider, new LinearLayout.LayoutParams(0, -2, 1.0f));
        Button flipX = new Button(context);
        flipX.setText("\u2194");
        flipX.setOnClickListener(new FlipToggleClickListener(this));
        modeView.addView(flipX);
        Button flipY = new Button(context);
        flipY.setText("\u2195");
        flipY.setOnClickListener(new FlipClickListener(this));
        modeView.addView(flipY);
        addView(modeView);
        optionButton = new Button(context);
        optionButton.setText("...");
        addView(optionButton, new LinearLayout.LayoutParams(-1, -2));
    }

    public void setBitmap(Bitmap bitmap) {
        previewView.bitmap = bitmap;
        previewView.rect.set(0, 0, bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0);
        previewView.invalidate();
    }

    public void release() {
        previewView.bitmap = null;
    }

    public void cancel() {
        release();
    }

    public void dismiss() {
        release();
    }

    /** The crop rectangle in bitmap pixels. */
    public Rect getRect() {
        return new Rect(previewView.rect);
    }

    public void setRect(Rect rect) {
        if (rect != null && previewView.bitmap != null && previewView.rect.intersect(rect)) {
            previewView.invalidate();
        }
    }

    public Rect getCropRect(boolean clip) {
        Rect r = getRect();
        if (clip && previewView.bitmap != null) r.intersect(0, 0, previewView.bitmap.getWidth(), previewView.bitmap.getHeight());
        return r;
    }

    public int getMode() {
        return previewView.mode;
    }

    public void setMode(int mode) {
        previewView.mode = mode;
        previewView.invalidate();
    }

    public void setModeViewEnabled(boolean enabled) {
        modeView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOptionViewEnabled(boolean enabled) {
        optionButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOptionButtonClickListener(View.OnClickListener listener) {
        optionButton.setOnClickListener(listener);
    }

    public int getBitmapAlpha() {
        return previewView.alpha;
    }

    public void setBitmapAlpha(int alpha) {
        slider.setProgress(alpha);
        previewView.setBitmapAlpha(alpha);
    }

    public ColorAdjuster getBitmapColorTuner() {
        return colorTuner;
    }

    public boolean getFlipX() {
        return previewView.getFlipX();
    }

    public void setFlipX(boolean flip) {
        previewView.setFlipX(flip);
    }

    public boolean getFlipY() {
        return previewView.getFlipY();
    }

    public void setFlipY(boolean flip) {
        previewView.setFlipY(flip);
    }

    public boolean getInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setShapeObject(Object shape) {
        this.shape = shape;
    }

    public ArrayList<Stroke> getPathItemList() {
        return pathItems;
    }

    public void setPathItemList(ArrayList<Stroke> items) {
        this.pathItems = items;
    }

    public void setOnDrawEnabled(boolean enabled) {
        previewView.drawEnabled = enabled;
        previewView.postInvalidate();
    }

    public void refresh() {
        previewView.postInvalidate();
    }

    /**
     * Draws the bitmap fitted into the view; in mode 1 the area outside the crop rectangle is
     * dimmed and a touch drags the nearest corner, or moves the rectangle from inside it.
     */
    static class CropImageView extends View {
        Bitmap bitmap;
        final Rect rect = new Rect();
        int mode = 1;
        int alpha = 255;
        boolean drawEnabled = true;
        private boolean preview;
        private boolean flipX;
        private boolean flipY;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final RectF dst = new RectF();
        private int corner = -1;
        private float lastX, lastY;

        CropImageView(Context context) {
            super(context);
        }

        void beginPreview() {
            preview = true;
        }

        void endPreview() {
            preview = false;
            invalidate();
        }

        void setBitmapAlpha(int alpha) {
            this.alpha = Math.max(0, Math.min(255, alpha));
        }

        void refresh() {
            invalidate();
        }

        boolean getFlipX() {
            return flipX;
        }

        void setFlipX(boolean flip) {
            flipX = flip;
        }

        boolean getFlipY() {
            return flipY;
        }

        void setFlipY(boolean flip) {
            flipY = flip;
        }

        private float scale() {
            return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null || !drawEnabled || getWidth() <= 0 || getHeight() <= 0) return;
            float s = scale();
            float left = (getWidth() - bitmap.getWidth() * s) / 2, top = (getHeight() - bitmap.getHeight() * s) / 2;
            dst.set(left, top, left + bitmap.getWidth() * s, top + bitmap.getHeight() * s);
            canvas.save();
            canvas.scale(flipX ? -1 : 1, flipY ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
            paint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, null, dst, paint);
            canvas.restore();
            if (mode != 1 || preview) return;
            RectF r = new RectF(left + rect.left * s, top + rect.top * s, left + rect.right * s, top + rect.bottom * s);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x80000000);
            canvas.drawRect(dst.left, dst.top, dst.right, r.top, paint);
            canvas.drawRect(dst.left, r.bottom, dst.right, dst.bottom, paint);
            canvas.drawRect(dst.left, r.top, r.left, r.bottom, paint);
            canvas.drawRect(r.right, r.top, dst.right, r.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            canvas.drawRect(r, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (bitmap == null || mode != 1) return false;
            float s = scale();
            float x = (e.getX() - (getWidth() - bitmap.getWidth() * s) / 2) / s, y = (e.getY() - (getHeight() - bitmap.getHeight() * s) / 2) / s;
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                float slop = 24 / s;
                float[][] pts = { { rect.left, rect.top }, { rect.right, rect.top }, { rect.left, rect.bottom }, { rect.right, rect.bottom } };
                corner = rect.contains((int) x, (int) y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(pts[i][0] - x) <= slop && Math.abs(pts[i][1] - y) <= slop) corner = i;
                }
            } else if (e.getAction() == MotionEvent.ACTION_MOVE && corner >= 0) {
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int nx = Math.max(0, Math.min(w, Math.round(x))), ny = Math.max(0, Math.min(h, Math.round(y)));
                if (corner == 4) {
                    int dx = Math.max(-rect.left, Math.min(w - rect.right, Math.round(x - lastX)));
                    int dy = Math.max(-rect.top, Math.min(h - rect.bottom, Math.round(y - lastY)));
                    rect.offset(dx, dy);
                    x = lastX + dx;
                    y = lastY + dy;
                } else {
                    if (corner == 0 || corner == 2) rect.left = Math.min(nx, rect.right - 1); else rect.right = Math.max(nx, rect.left + 1);
                    if (corner == 0 || corner == 1) rect.top = Math.min(ny, rect.bottom - 1); else rect.bottom = Math.max(ny, rect.top + 1);
                }
                invalidate();
            }
            lastX = x;
            lastY = y;
            return true;
        }
    }
}
