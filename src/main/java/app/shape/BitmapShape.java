/*
 * Draws a bitmap as an editable layer with an optional drop shadow, flips, blend mode and an
 * aspect-ratio lock. The shown bitmap lives in bitmapHolder; a same-sized ALPHA_8 mask in
 * shadowHolder gives the shadow its shape and is rebuilt when flips or shadow on/off change. The
 * aspect lock drives sizing in onBeforeDraw, fitToAspect, scaleByLockRatio and applyLockRatio, and
 * readProperties/writeProperties keep the lock and whether a bitmap is loaded.
 */
package app.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import java.lang.ref.WeakReference;

import app.exception.ErrnoException2;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.BitmapStore;
import lib.ui.widget.ToastUtils;

public class BitmapShape extends EditableItem {
    private BitmapStore bitmapHolder;
    /**
     * Weak reference to the bitmap last given to setBitmap, used by reloadBitmap to restore it;
     * once the bitmap is collected, get() yields null.
     */
    private WeakReference<Bitmap> bitmapRef;
    /**
     * Alpha-only mask of the bitmap, drawn with flips applied, that casts the shadow in
     * drawExtras.
     */
    private BitmapStore shadowHolder;
    private boolean keepAspectRatio = true;
    private boolean baseLayer = false;
    /**
     * Shared by the mask redraw and by drawExtras; each use sets alpha back to 255 afterwards.
     */
    private final Paint paint;

    public BitmapShape(Context context) {
        super(context);
        bitmapHolder = new BitmapStore(context);
        shadowHolder = new BitmapStore(context);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(false);
        p.setFilterBitmap(true);
        p.setColor(0xFFFFFFFF);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(0);
        // The paint ends with FILL style.
        p.setStyle(Paint.Style.FILL);
        this.paint = p;
    }

    private void redrawBitmap(boolean fromRefresh) {
        // Without a shadow the mask is freed rather than kept.
        if (!hasShadow()) {
            clearShadow();
            return;
        }
        if (!shadowHolder.hasBitmap()) {
            // Flip changes pass false, so they only redraw a mask that already exists and never
            // allocate one.
            if (!fromRefresh) {
                return;
            }
            try {
                shadowHolder.setBitmap(BitmapHelper.createBlankBitmap(bitmapHolder.getWidth(), bitmapHolder.getHeight(),
                        Bitmap.Config.ALPHA_8));
            } catch (ErrnoException2 e) {
                e.printStackTrace();
                // If the mask cannot be allocated a toast is shown and the shadow falls back to
                // the plain rectangle in drawExtras.
                ToastUtils.showLong(getContext(), 602);
                return;
            }
        }
        Bitmap shadow = shadowHolder.getBitmap();
        Canvas c = new Canvas(shadow);
        c.drawColor(0, PorterDuff.Mode.CLEAR);
        paint.setAlpha(255);
        BlendMode.clearXfermode(paint);
        // Mirrors around the bitmap's centre so the mask matches the flips applied when the bitmap
        // itself is drawn.
        c.scale(isFlipX() ? -1.f : 1, isFlipY() ? -1.f : 1,
                bitmapHolder.getWidth() / 2.f, bitmapHolder.getHeight() / 2.f);
        BitmapHelper.drawBitmapAt(c, bitmapHolder.getBitmap(), 0, 0, paint, true);
        paint.setAlpha(255);
        BitmapHelper.releaseCanvas(c);
    }

    private void fitToAspect() {
        float bw = bitmapHolder.getWidth();
        float bh = bitmapHolder.getHeight();
        float w = getWidth();
        float h = getHeight();
        if (bw <= 0 || bh <= 0 || w <= 0 || h <= 0) {
            return;
        }

        // Fits the bitmap ratio inside the current box. For example a 200x100 box and a 400x400
        // bitmap: 0.5 < 0.25 is false, so it becomes 100x100.
        if (keepAspectRatio) {
            if (w / bw < h / bh) {
                resizeCentered(w, bh * w / bw);
            } else {
                resizeCentered(bw * h / bh, h);
            }
        }
    }

    private void clearShadow() {
        shadowHolder.recycle();
    }

    private void reloadBitmap() {
        clearShadow();
        if (bitmapRef != null) {
            bitmapHolder.setBitmap(bitmapRef.get());
        }
    }

    private void releaseBitmap() {
        clearShadow();
        // Takes the bitmap out of the holder; bitmapRef is kept so reloadBitmap can restore it.
        bitmapHolder.takeBitmap();
    }

    @Override
    public void clearExtras() {
        super.clearExtras();
        releaseBitmap();
    }

    @Override
    public void setFlipX(boolean flipX) {
        boolean fx = isFlipX();
        super.setFlipX(flipX);
        // Only redraws when the flip actually changed.
        if (hasShadow() && fx != flipX) {
            redrawBitmap(false);
        }
    }

    @Override
    public void setFlipY(boolean flipY) {
        boolean fy = isFlipY();
        super.setFlipY(flipY);
        if (hasShadow() && fy != flipY) {
            redrawBitmap(false);
        }
    }

    @Override
    public void clearLockRatio(boolean lockRatio) {
        super.clearLockRatio(lockRatio);
        // Nothing happens when the lock is unchanged; switching it on refits the box at once.
        if (lockRatio != keepAspectRatio) {
            keepAspectRatio = lockRatio;
            if (keepAspectRatio) {
                fitToAspect();
            }
        }
    }

    @Override
    public void onBeforeDraw() {
        super.onBeforeDraw();

        float bw = bitmapHolder.getWidth();
        float bh = bitmapHolder.getHeight();

        float width = getWidth();
        float height = getHeight();
        if (bw <= 0 || bh <= 0 || width <= 0 || height <= 0) {
            return;
        }

        // Keeps the box diagonal while matching the bitmap ratio. For example a 400x300 box
        // (diagonal 500) and a 60x80 bitmap (diagonal 100) give s = 5 and a 300x400 box.
        if (keepAspectRatio) {
            float ra = (float) Math.sqrt(width * width + height * height);
            float rb = (float) Math.sqrt(bw * bw + bh * bh);
            float s = ra / rb;
            resizeCentered(bw * s, bh * s);
        }
    }

    public boolean applyHandleMask() {
        // Returns false only when blend is "normal", perspective is default, the bounds cover
        // exactly the whole canvas, rotation is a multiple of 360, alpha is 255 and neither flip
        // is set.
        if (!"normal".equals(getBlendMode().getName())) {
            return true;
        }

        if (!getPerspective().isDefault()) {
            return true;
        }

        RectF boundsRect = new RectF();
        copyBoundsTo(boundsRect);

        if (boundsRect.left != 0
                || boundsRect.top != (float) 0
                || boundsRect.right != getCanvasWidth()
                || boundsRect.bottom != getCanvasHeight()
                || (getRotation() % 360) != 0
                || getAlpha() != 255
                || isFlipX()
                || isFlipY()) {
            return true;
        }

        return false;
    }

    public void refresh() {
        redrawBitmap(true);
    }


    @Override
    public void setShadowBlur(int progress) {
        boolean old = hasShadow();
        super.setShadowBlur(progress);
        boolean now = hasShadow();
        // The mask is rebuilt only when the shadow turns on or off; true lets it be allocated when
        // turned on, and turning it off frees it.
        if (now != old) {
            redrawBitmap(true);
        }
    }

    @Override
    public void setShadowDistance(int progress) {
        boolean old = hasShadow();
        super.setShadowDistance(progress);
        boolean now = hasShadow();
        if (now != old) {
            redrawBitmap(true);
        }
    }

    @Override
    public boolean isFixed() {
        return keepAspectRatio;
    }

    @Override
    public EditableItem newInstance(Context context) {
        BitmapShape item = new BitmapShape(context);
        item.copyFrom(this);
        // Builds the shadow mask for the copy, which copyFrom does not carry over.
        item.refresh();
        return item;
    }

    @Override
    protected void drawExtras(Canvas canvas, boolean filterBitmap, boolean forTemp) {
        super.drawExtras(canvas, filterBitmap, forTemp);
        if (!bitmapHolder.hasBitmap()) {
            return;
        }

        float w = getWidth();
        float h = getHeight();
        int bw = bitmapHolder.getWidth();
        int bh = bitmapHolder.getHeight();

        float bwf = (float) bw;
        float bhf = (float) bh;
        int alpha = getAlpha();
        // Anti-aliasing is used only when the rotation is not a multiple of 90 degrees.
        boolean antiAlias = (getRotation() % 90) != 0;
        // After this scale, drawing is in bitmap pixels, so the offsets below are in bitmap units.
        canvas.scale(w / bwf, h / bhf);
        if (!forTemp && hasShadow()) {
            // Shadow offset is 20% of the bitmap diagonal times distance/100; a 300x400 bitmap at
            // distance 50 gives 500 * 0.2 * 0.5 = 50.
            float d = 0.2f * (float) Math.sqrt(bwf * bwf + bhf * bhf);
            d *= getShadowDistance();
            d /= 100;
            float rad = getShadowRadians();
            float dx = (float) (d * Math.cos(rad));
            float dy = (float) (d * Math.sin(rad));
            if (getRotation() != 0) {
                // Counter-rotates the offset by the item's rotation; mirroring below negates the
                // matching axis.
                double a = (float) (-getRotation() * Math.PI / 180);
                float sin = (float) Math.sin(a);
                float cos = (float) Math.cos(a);
                float sdx = dx;
                dx = dx * cos - dy * sin;
                dy = dy * cos + sdx * sin;
            }
            if (isMirroredX()) {
                dx = -dx;
            }
            if (isMirroredY()) {
                dy = -dy;
            }

            // Blur radius is 10% of the smaller bitmap side times blur/100, with a floor of 1.
            float radius = 0.1f * Math.min(bwf, bhf);
            radius *= getShadowBlur();
            radius /= 100;
            radius = Math.max(radius, 1);

            if (shadowHolder.hasBitmap()) {
                paint.setShadowLayer(radius, dx, dy, getShadowColorWithAlpha(alpha));
                paint.setAlpha(0);
                getBlendMode().applyTo(paint);
                BitmapHelper.drawBitmapAt(canvas, shadowHolder.getBitmap(), 0, 0, paint, antiAlias);
                paint.setAlpha(255);
                paint.clearShadowLayer();
            } else {
                paint.setShadowLayer(radius, dx, dy, getShadowColorWithAlpha(alpha));
                paint.setAlpha(0);
                getBlendMode().applyTo(paint);
                canvas.drawRect(0, 0, bwf, bhf, paint);
                paint.setAlpha(255);
                paint.clearShadowLayer();
            }
        }
        paint.setAlpha(alpha);
        int fx = isFlipX() ? -1 : 1;
        int fy = isFlipY() ? -1 : 1;
        if (fx != 1 || fy != 1) {
            canvas.scale(fx, fy, bitmapHolder.getWidth() / 2.f, bitmapHolder.getHeight() / 2.f);
        }
        getBlendMode().applyTo(paint);
        paint.setFilterBitmap(filterBitmap);
        BitmapHelper.drawBitmapAt(canvas, bitmapHolder.getBitmap(), 0, 0, paint, antiAlias);
        // Restores filtering and full alpha so the shared paint is in its default state for the
        // next use.
        paint.setFilterBitmap(true);
        paint.setAlpha(255);
    }

    @Override
    protected void readProperties(ParamStore properties) {
        super.readProperties(properties);
        keepAspectRatio = properties.getBoolean("keepAspectRatio", keepAspectRatio);
        // A missing key defaults to the current state, so nothing changes. Otherwise the bitmap is
        // restored from bitmapRef or released to match the stored flag.
        if (properties.getBoolean("bitmapValid", bitmapHolder.hasBitmap())) {
            if (!bitmapHolder.hasBitmap()) {
                reloadBitmap();
            }
        } else if (bitmapHolder.hasBitmap()) {
            releaseBitmap();
        }
    }

    @Override
    public float scaleByLockRatio(float v, boolean horizontal) {
        if (keepAspectRatio) {
            float bw = bitmapHolder.getWidth();
            float bh = bitmapHolder.getHeight();
            if (bw <= 0 || bh <= 0) {
                return v;
            }
            if (horizontal) {
                // Returns the other side in the bitmap's ratio; a 400x200 bitmap with v = 100
                // horizontally gives 200 * 100 / 400 = 50.
                return bh * v / bw;
            } else {
                return bw * v / bh;
            }
        } else {
            return super.scaleByLockRatio(v, horizontal);
        }
    }

    @Override
    protected void writeProperties(ParamStore properties) {
        super.writeProperties(properties);
        properties.putBoolean("keepAspectRatio", keepAspectRatio);
        properties.putBoolean("bitmapValid", bitmapHolder.hasBitmap());
    }

    /**
     * The photo under the other layers stays in place.
     */
    public void setBaseLayer(boolean baseLayer) {
        this.baseLayer = baseLayer;
    }

    public boolean isMovable() {
        return !baseLayer;
    }

    public void setBitmap(Bitmap b) {
        bitmapRef = new WeakReference<Bitmap>(b);
        reloadBitmap();
    }

    public void copyFrom(BitmapShape source) {
        super.copyFrom(source);
        keepAspectRatio = source.keepAspectRatio;
        // The copy gets the source's bitmap object and weak reference but no shadow mask.
        bitmapHolder.setBitmap(source.bitmapHolder.getBitmap());
        bitmapRef = source.bitmapRef;
    }

    @Override
    protected boolean hasPropertyChanges(ParamStore properties) {
        return super.hasPropertyChanges(properties)
                || keepAspectRatio != properties.getBoolean("keepAspectRatio", keepAspectRatio);
    }

    @Override
    protected void applyLockRatio(RectF inputRect, RectF resultRect, int id, boolean sizeChanged) {
        if (!keepAspectRatio) {
            super.applyLockRatio(inputRect, resultRect, id, sizeChanged);
        } else {
            float bw = bitmapHolder.getWidth();
            float bh = bitmapHolder.getHeight();
            // With no bitmap loaded the result rectangle is left unchanged.
            if (bw <= 0 || bh <= 0) {
                return;
            }
            adjustRatio(inputRect, resultRect, id, bw, bh);
        }
    }

}
