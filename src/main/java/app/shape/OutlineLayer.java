/*
 * Draws an outline traced from the path of a source RenderItem. The outline is rendered once into
 * an ALPHA_8 offscreen bitmap and then painted through a gradient shader, with an optional drop
 * shadow. applyHandleMask allocates that bitmap, sets its scale and the source's placement inside
 * it, and marks it dirty. drawExtras repaints it through renderOutline only while the dirty flag
 * is set. Outline width is outlineSize percent of the source's strokeBase, and layout, aspect
 * locking and resizing all use the source size padded by that width.
 */
package app.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.exception.ErrnoException2;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.BitmapStore;

public class OutlineLayer extends EditableItem {

    /**
     * Percent of the source's strokeBase. With strokeBase 40 and outlineSize 10, the stroke is 4
     * units wide and extends 2 units past the path on each side.
     */
    private int outlineSize = 10;
    private GradientSpec fill = new GradientSpec(Color.WHITE, Color.WHITE);
    private boolean keepAspectRatio = false;
    private boolean inverted = false;
    private final BitmapStore bitmapHolder;
    /**
     * The shared paint that draws the cached bitmap. drawExtras resets it after each use. The
     * stroke paint uses SRC so that painting transparent actually erases pixels.
     */
    private final Paint shadowPaint, strokePaint3;

    /**
     * Pixel budget for the offscreen bitmap. applyHandleMask sizes the bitmap so its pixel count
     * comes close to this value.
     */
    private final long area;
    private Path outlinePath = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();
    RenderItem source;
    private float scale2 = 1;
    /**
     * Where the source's bounds sit inside the bitmap, in unscaled source units and inset by half
     * the strokeBase.
     */
    private final RectF bounds8 = new RectF();
    private final Rect pixelBounds = new Rect();
    private boolean dirty = true;

    public OutlineLayer(Context context) {
        super(context);
        bitmapHolder = new BitmapStore(context);

        final Paint paint0 = new Paint();
        paint0.setAntiAlias(true);
        paint0.setDither(false);
        paint0.setFilterBitmap(true);
        paint0.setColor(Color.WHITE);
        shadowPaint = paint0;

        final Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setDither(false);
        paint3.setFilterBitmap(true);
        paint3.setStrokeJoin(Join.ROUND);
        paint3.setStrokeCap(Cap.ROUND);
        paint3.setColor(Color.WHITE);
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        strokePaint3 = paint3;

        area = DeviceMemory.getMaxPixels(context);
    }

    /**
     * The dirty flag is cleared before the early returns. A call that finds no source or no bitmap
     * therefore does not retry until markDirty or applyHandleMask sets the flag again.
     */
    private void renderOutline() {
        if (!dirty) {
            return;
        }
        dirty = false;
        final RenderItem item2 = source;
        if (item2 == null) {
            return;
        }
        if (!bitmapHolder.hasBitmap()) {
            return;
        }

        final float outlinePixels4 = item2.strokeBase * outlineSize / 100f;
        final float outlinePixels2 = outlinePixels4 / 2f;
        final Canvas canvas0 = new Canvas(bitmapHolder.getBitmap());
        canvas0.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas0.scale(scale2, scale2);
        // Inverted mode fills the whole padded area. The path is then painted transparent with SRC
        // to cut a hole, so the result is a mask everywhere outside the shape.
        if (inverted) {
            strokePaint3.setColor(Color.BLACK);
            strokePaint3.setStyle(Style.FILL);
            canvas0.drawRect(
                    bounds8.left - outlinePixels2,
                    bounds8.top - outlinePixels2,
                    bounds8.right + outlinePixels2,
                    bounds8.bottom + outlinePixels2,
                    strokePaint3);
        }
        // Moves source coordinates so that the top-left of the source bounds lands on the top-left
        // of bounds8.
        canvas0.translate(
                bounds8.left - item2.bounds.left,
                bounds8.top - item2.bounds.top);
        strokePaint3.setColor(inverted ? Color.TRANSPARENT: Color.BLACK);
        strokePaint3.setStyle(Style.FILL);
        canvas0.drawPath(item2.path, strokePaint3);
        strokePaint3.setStyle(Style.STROKE);
        strokePaint3.setStrokeWidth(outlinePixels4);
        // The do-while covers the first contour, which setPath already selects. getSegment with
        // startWithMoveTo copies one contour at a time, and each contour is stroked on its own.
        pathMeasure.setPath(item2.path, false);
        do {
            outlinePath.reset();
            pathMeasure.getSegment(0, pathMeasure.getLength(), outlinePath, true);
            if (!outlinePath.isEmpty()) {
                canvas0.drawPath(outlinePath, strokePaint3);
            }
        } while(pathMeasure.nextContour());
        BitmapHelper.releaseCanvas(canvas0);
    }

    @Override
    public void clearExtras() {
        super.clearExtras();
        bitmapHolder.recycle();
    }

    @Override
    protected void drawExtras(Canvas canvas, boolean filter, boolean background) {
        super.drawExtras(canvas, filter, background);

        final RenderItem item3 = source;
        if (item3 == null) {
            return;
        }
        if(!bitmapHolder.hasBitmap()) {
            return;
        }

        renderOutline();

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        final float outlinePixels4 = item3.strokeBase * outlineSize / 100f;
        final float outlinePixels2 = outlinePixels4 / 2f;

        // The padded outline area in bitmap pixels. The canvas scale below stretches this
        // rectangle to the view's width and height, and Math.max keeps an empty rectangle from
        // dividing by zero.
        pixelBounds.set(
                (int) ((bounds8.left - outlinePixels2) * scale2),
                (int) ((bounds8.top - outlinePixels2) * scale2),
                (int) ((bounds8.right + outlinePixels2)  * scale2),
                (int) ((bounds8.bottom + outlinePixels2)  * scale2));

        final int alpha2 = getAlpha();

        // Bitmap filtering is only needed when rotation leaves the pixels off the axis grid.
        final boolean filterAA = getRotation() % 90 != 0;
        canvas.save();
        canvas.scale(viewWidth / Math.max(pixelBounds.width(), 1), viewHeight / Math.max(pixelBounds.height(), 1));
        final int scaleX, scaleY;
        if (isFlipX()) {
            scaleX = -1;
        }
        else {
            scaleX = 1;
        }
        if (isFlipY()) {
            scaleY = -1;
        }
        else {
            scaleY = 1;
        }
        final boolean mirror = scaleX != 1 || scaleY != 1;
        // The flip is applied around the centre of the bitmap area so the image stays in place.
        if (mirror) {
            canvas.scale(
                    scaleX,
                    scaleY,
                    pixelBounds.width() / 2f,
                    pixelBounds.height() / 2f);
        }
        if(!background && hasShadow()) {
            // The shadow offset is 20% of the bitmap diagonal times the distance percent. For
            // 300x400 pixels the diagonal is 500, so distance 50 gives a 50 pixel offset. Rotating
            // the vector by minus the view rotation undoes the view's own rotation.
            final float radius4 = (float) Math.sqrt(pixelBounds.width() * pixelBounds.width() + pixelBounds.height() * pixelBounds.height()) * 0.2f;
            final float scale = radius4 * getShadowDistance() / 100f;
            final float radians = getShadowRadians();
            float vx = (float) (scale * Math.cos(radians));
            float vy = (float) (scale * Math.sin(radians));
            if (getRotation() != 0) {
                final double radians2 = (float)(-getRotation() * Math.PI / 180d);
                final float sin = (float) Math.sin(radians2);
                final float cos = (float) Math.cos(radians2);
                final float tx = vx * cos - vy * sin;
                final float ty = vx * sin + vy * cos;
                vx = tx;
                vy = ty;
            }
            final float mirrorShadowX = isMirroredX()? -1: 1;
            final float mirrorShadowY = isMirroredY()? -1: 1;
            vx *= mirrorShadowX;
            vy *= mirrorShadowY;
            final float flipX, flipY;
            if (isFlipX()) {
                flipX = -1;
            }
            else {
                flipX = 1;
            }
            if(isFlipY()) {
                flipY = -1;
            }
            else {
                flipY = 1;
            }

            // The blur is 10% of the shorter side times the blur percent. For 300x400 pixels with
            // blur 50, that is 15. It is at least 1, so a zero blur still gives a valid shadow
            // layer.
            final float radius2 = Math.min(pixelBounds.width(), pixelBounds.height()) * 0.1f * getShadowBlur() / 100f;

            shadowPaint.setShadowLayer(Math.max(radius2, 1),
                    vx * flipX,
                    vy * flipY,
                    getShadowColorWithAlpha(alpha2));
            // white with zero alpha
            shadowPaint.setColor(0x00FFFFFF);
            getBlendMode().applyTo(shadowPaint);
            BitmapHelper.drawBitmapAt(canvas,
                    bitmapHolder.getBitmap(),
                    -pixelBounds.left,
                    -pixelBounds.top,
                    shadowPaint,
                    filterAA);
            shadowPaint.setAlpha(255);
            shadowPaint.clearShadowLayer();
        }
        // An ALPHA_8 bitmap only gives coverage, so the colour comes from the gradient shader. The
        // gradient is placed over the source area, offset by half the stroke in bitmap pixels.
        shadowPaint.setAlpha(alpha2);
        getBlendMode().applyTo(shadowPaint);
        shadowPaint.setShader(fill.getShader(
                pixelBounds.left + outlinePixels2 * scale2,
                pixelBounds.top + outlinePixels2 * scale2,
                bounds8.width() * scale2,
                bounds8.height() * scale2,
                fill.getAngle()));
        shadowPaint.setFilterBitmap(filter);
        BitmapHelper.drawBitmapAt(canvas,
                bitmapHolder.getBitmap(),
                -pixelBounds.left,
                -pixelBounds.top,
                shadowPaint,
                filterAA);
        // The paint is shared between the shadow pass, the main pass and later frames, so each
        // setting is reset here.
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setShader(null);
        BlendMode.clearXfermode(shadowPaint);
        shadowPaint.setAlpha(255);
        canvas.restore();
    }

    public void setFill(GradientSpec fill) {
        this.fill.copyFrom(fill);
    }

    public GradientSpec getFill() {
        return fill;
    }

    @Override
    protected void readProperties(ParamStore p) {
        super.readProperties(p);
        outlineSize = p.getInt("outlineSize", outlineSize);
        String fillSpec = p.getString("color", "");
        if (fillSpec == null || fillSpec.isEmpty()) {
            fillSpec = fill.serialize();
            fillSpec = p.getString("fillColor", fillSpec);
            fill.parseSpec(fillSpec);
        }
        else {
            final int color = p.getInt("color", Color.WHITE);
            fill.loadFromSpec("", color, color);
        }
        keepAspectRatio = p.getBoolean("keepAspectRatio", keepAspectRatio);
        inverted = p.getBoolean("inverted", inverted);
        final boolean hadBitmap = p.getBoolean("bitmapValid", bitmapHolder.hasBitmap());
        if (hadBitmap) {
            if (!bitmapHolder.hasBitmap()) {
                applyHandleMask();
            }
        }
        else {
            if (bitmapHolder.hasBitmap()) {
                bitmapHolder.recycle();
            }
        }
        markDirty();
    }

    @Override
    protected void loadProperties(ParamStore p) {
        final Context ctx = getContext();
        final String sourceType = p.getString("sourceType", null);
        final String sourceState = p.getString("sourceState", null);
        if (!(sourceType == null || sourceState == null)) {
            final ParamStore sourceParams = new ParamStore();
            sourceParams.parse(sourceState);
            EditableItem editableItem = null;
            if ("text".equals(sourceType)) {
                editableItem = new TextElement(ctx);
            }
            else if ("shape".equals(sourceType)) {
                final String shapeName = sourceParams.getString("shapeType", "");
                editableItem = ShapeLibrary.getInstance(ctx)
                        .createShape(ctx, shapeName, null, true);
            }
            if (null != editableItem) {
                editableItem.applyProperties(sourceParams);
                source = editableItem.getHandle();
            }
        }
        super.loadProperties(p);
    }

    @Override
    public void clearLockRatio(boolean lock) {
        super.clearLockRatio(lock);
        if (lock != keepAspectRatio) {
            keepAspectRatio = lock;
            if (keepAspectRatio) {
                onBeforeDraw();
            }
        }
    }

    /**
     * Writes the source in the form loadProperties reads back. It is skipped unless the source has
     * both a kind and a style.
     */
    @Override
    protected void captureProperties(ParamStore p) {
        super.captureProperties(p);
        if (source != null && source.kind != null && source.style != null) {
            p.putString("sourceType", source.kind);
            p.putString("sourceState", source.style.serialize());
        }
    }

    @Override
    protected boolean hasPropertyChanges(ParamStore p) {
        if (super.hasPropertyChanges(p)) {
            return true;
        }
        if (outlineSize != p.getInt("outlineSize", outlineSize)) {
            return true;
        }
        if (!fill.serialize().equals(p.getString("fillColor", fill.serialize()))) {
            return true;
        }
        if (keepAspectRatio != p.getBoolean("keepAspectRatio", keepAspectRatio)) {
            return true;
        }
        if (inverted != p.getBoolean("inverted", inverted)) {
            return true;
        }
        return false;
    }


    @Override
    public void onBeforeDraw() {
        super.onBeforeDraw();
        if (null == source) {
            return;
        }
        if (keepAspectRatio) {
            final float width3 = source.bounds.width();
            final float height3 = source.bounds.height();
            final float viewWidth = getWidth();
            final float viewHeight = getHeight();
            if (width3 > 0f && height3 > 0f && viewWidth > 0f && viewHeight > 0f) {
                final float viewDiagonal = (float) Math.sqrt((viewWidth * viewWidth) + (viewHeight * viewHeight));
                final float strokeMid5 = source.strokeBase * outlineSize / 100f;
                final float sourceDiagonal = (float) Math.sqrt(((width3 + strokeMid5) * (width3 + strokeMid5)) + ((height3 + strokeMid5) * (height3 + strokeMid5)));
                final float scale = viewDiagonal / sourceDiagonal;
                resizeCentered(scale * (width3 + strokeMid5), scale * (height3 + strokeMid5));
            }
        }
    }

    @Override
    public void onLayout(int left, int top, int right, int bottom) {
        super.onLayout(left, top, right, bottom);
        if (source == null) {
            return;
        }
        final float strokeMid4 = source.strokeBase * outlineSize / 100f;
        final float sourceWidth2 = source.bounds.width() + strokeMid4;
        final float sourceHeight2 = source.bounds.height() + strokeMid4;
        final float targetWidth = (right - left) * 0.6f;
        final float targetHeight = (bottom - top) * 0.6f;
        final float scale = Math.min(targetWidth / sourceWidth2, targetHeight / sourceHeight2);
        final float viewWidth = sourceWidth2 * scale;
        final float viewHeight = sourceHeight2 * scale;
        final float left2 = (left + right - viewWidth) / 2f;
        final float top2 = (top + bottom - viewHeight) / 2f;
        setBoundsRounded(left2, top2, left2 + viewWidth, top2 + viewHeight);
    }

    @Override
    protected void applyLockRatio(RectF startBounds, RectF newBounds, int adjustSide, boolean oppSide) {
        if (!keepAspectRatio) {
            super.applyLockRatio(startBounds, newBounds, adjustSide, oppSide);
            return;
        }
        if (null == source) {
            return;
        }
        final float width3 = source.bounds.width();
        final float height3 = source.bounds.height();
        if (width3 > 0f && height3 > 0f) {
            final float strokeMid5 = source.strokeBase * outlineSize / 100f;
            adjustRatio(startBounds, newBounds, adjustSide, width3 + strokeMid5, height3 + strokeMid5);
        }
    }

    @Override
    public float scaleByLockRatio(float otherSize, boolean widthOrHeight) {
        if (keepAspectRatio) {
            final float width = source.bounds.width();
            final float height = source.bounds.height();
            if (width > 0f && height > 0f) {
                final float strokeMid5 = source.strokeBase * outlineSize / 100f;
                if (widthOrHeight) {
                    return otherSize * (height + strokeMid5) / (width + strokeMid5);
                }
                else {
                    return otherSize * (width + strokeMid5) / (height + strokeMid5);
                }
            }
            else {
                return otherSize;
            }
        }
        else {
            return super.scaleByLockRatio(otherSize, widthOrHeight);
        }
    }

    @Override
    public boolean isFixed() {
        return keepAspectRatio;
    }

    @Override
    protected void writeProperties(ParamStore p) {
        super.writeProperties(p);
        p.putInt("outlineSize", outlineSize);
        p.putString("fillColor", fill.serialize());
        p.putBoolean("keepAspectRatio", keepAspectRatio);
        p.putBoolean("inverted", inverted);
        p.putBoolean("bitmapValid", bitmapHolder.hasBitmap());
    }

    /**
     * The copy shares the same source object. It gets no bitmap until applyHandleMask runs on it.
     */
    public void copyFrom(OutlineLayer source) {
        super.copyFrom(source);
        this.outlineSize = source.outlineSize;
        this.fill.copyFrom(source.fill);
        this.keepAspectRatio = source.keepAspectRatio;
        this.inverted = source.inverted;
        this.source = source.source;
    }

    @Override
    public EditableItem newInstance(Context ctx) {
        final OutlineLayer instance = new OutlineLayer(ctx);
        instance.copyFrom(this);
        return instance;
    }

    public int getOutlineSize() {
        return outlineSize;
    }

    /**
     * The cached bitmap keeps the old stroke until markDirty is called. setInverted below works
     * the same way.
     */
    public void setOutlineSize(int value) {
        outlineSize = value;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean value) {
        inverted = value;
    }

    @Override
    public RenderItem getHandle() {
        return source;
    }

    public void setSource(RenderItem source) {
        this.source = source;
    }

    public void markDirty() {
        dirty = true;
    }

    /**
     * Returns false only when allocation fails, and then no bitmap is held. With no source it
     * returns true and holds no bitmap. scale2 makes the pixel count close to area: area 1,000,000
     * and a padded size of 200x50 give scale 10, so the bitmap is 2000x500.
     */
    public boolean applyHandleMask() {
        bitmapHolder.recycle();
        final RenderItem item7 = source;
        if (null == item7) {
            return true;
        }
        final float width6 = item7.bounds.width();
        final float height6 = item7.bounds.height();
        // A margin of half the source's stroke base on each side leaves room for a stroke with an
        // outlineSize up to 100.
        final float strokeMid6 = item7.strokeBase;

        final float widthFull = width6 + strokeMid6;
        final float heightFull = height6 + strokeMid6;
        final float strokeMid2 = item7.strokeBase / 2f;
        scale2 = (float)Math.sqrt(area / (widthFull * heightFull));
        final int bitmapWidth = Math.max((int)(widthFull * scale2), 1);
        final int bitmapHeight = Math.max((int)(heightFull * scale2), 1);
        try {
            final Bitmap bitmap = BitmapHelper.createBlankBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ALPHA_8);
            bitmapHolder.setBitmap(bitmap);
        } catch (ErrnoException2 errnoException2) {
            errnoException2.printStackTrace();
            return false;
        }
        bounds8.set(strokeMid2, strokeMid2, strokeMid2 + width6, strokeMid2 + height6);
        dirty = true;
        return true;
    }
}
