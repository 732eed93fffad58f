/*
 * An editable layer that draws a bitmap loaded by URI, cut out by a rectangle (cropMode 0), a
 * shape layer (1) or brush strokes (2), optionally inverted, surrounded by padding with a gradient
 * background, and given a shadow. readProperties restores the state from a ParamStore under the
 * same keys that writeProperties stores, and hasPropertyChanges compares the live state against
 * them. The crop rectangle and padding set baseWidth and baseHeight, which drive aspect-locked
 * resizing, layout and the canvas scale in drawExtras. renderMask pre-draws the cropped image
 * alpha into an ALPHA_8 mask bitmap, which drawExtras paints through the image shader. Between
 * onTouchStart and onTouchEnd, a downscaled commit bitmap can stand in for the source in
 * createShader.
 */
package app.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

import app.compat.CanvasCompat;
import app.exception.ErrnoException2;
import app.info.Logger;
import app.security.FileUtil;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.BitmapStore;
import lib.ui.widget.ToastUtils;

/**
 * Image layer, optionally cropped by a rectangle, a shape or brush strokes.
 */
public class ImageItem extends EditableItem {
    /**
     * rectPaint serves crop mode 0, shapePaint serves mode 1 and strokePaint4 serves mode 2, in
     * both drawExtras and renderMask. They are shared, mutable objects, so every drawing branch
     * resets the shader, alpha, color filter and shadow layer it changed, because the next branch
     * inherits whatever is left.
     */
    private final Paint rectPaint;
    private final Paint shapePaint;
    private final Paint strokePaint4;
    /**
     * clearPaint is handed to Stroke.draw together with the stroke paint.
     */
    private final Paint clearPaint;       // PorterDuff.Mode.CLEAR
    private final Paint backgroundPaint;

    /**
     * 编辑模式下的裁剪状态的几种模式
     * 0: use rectangle(mBoundsRect)
     * 1: use shape(mShape)
     * 2: use Stroke List(mBrushStrokes)
     */

    private BitmapStore imageBitmap; // the source bitmap to use
    /**
     * For modes 1 and 2 the mask has the source size. For mode 0 it exists only when there is a
     * shadow and it has the crop size. renderMask recycles it in every other case.
     */
    private BitmapStore maskBitmap;  // same size as image bitmap or crop rect(cropMode=0 and hasShadow)
    /**
     * Filled only between onTouchStart and onTouchEnd, and only when the displayed size needs
     * under a quarter of the source pixels.
     */
    private BitmapStore commitBitmap; // downscaled copy of the source bitmap

    // 尺寸
    private float commitScaleX; // scale from commit-bitmap to source-bitmap, if Bitmap resized for performance
    /**
     * Source size divided by commit size per axis. For example, a 4000 px wide source resized to
     * 1200 gives 3.33, which createShader uses to stretch the small bitmap back over source
     * coordinates.
     */
    private float commitScaleY;
    /**
     * Computed by updateCropSize as crop size times (1 + padding/100). For example, a 400 px crop
     * with paddingX 25 gives 500.
     */
    private int baseWidth;      // crop size including padding
    private int baseHeight;
    private Uri imageUri;

    /**
     * Clamped to 0..100 only in readProperties; the setters store the value as given.
     */
    private int paddingX = 0;          // in PERCENT of base size
    private int paddingY = 0;
    /**
     * Both gradient ends start with zero alpha.
     */
    private GradientSpec background = new GradientSpec(0x00ffffff, 0x00ffffff);
    /**
     * A radius of zero or less draws the background as a plain rectangle; backgroundRoundCorners
     * is passed through to RoundRectPath.addRoundRect.
     */
    private int backgroundRound = 0;
    private int backgroundRoundCorners = 15;

    /**
     * Used by onLayout, when not fitting to the main size, to offset the centered bounds; stored
     * as "initialPosition".
     */
    private Anchor positioner = new Anchor(true); // INITIAL position and how to scale

    /**
     * Mirrors the bitmap content through the shader matrix and the source rectangle, independently
     * of the item's own isFlipX/isFlipY.
     */
    private boolean flipX2 = false; // flip of the source bitmap
    private boolean flipY2 = false;

    /**
     * Reused by createShader, which resets it on each call before writing the flip and commit
     * scale.
     */
    private Matrix matrix = new Matrix(); // local matrix of the bitmap shader
    private Rect srcRect = new Rect();    // src rect for draw()

    // created lazily at drawing
    private RectF roundRect;
    /**
     * roundRect and clipPath are allocated on first use for a rounded background and then reused
     * on every draw.
     */
    private Path clipPath;

    /**
     * Read only in renderMask's shape and stroke branches, where it picks SRC_OUT instead of
     * SRC_IN.
     */
    private boolean inverted = false; // keep the outside of the crop if true

    /**
     * Gates scaleByLockRatio, fitToBounds, onBeforeDraw and applyLockRatio, and is what isFixed
     * reports.
     */
    private boolean keepAspectRatio = true;
    private boolean fitToMainSize = false;  // Auto resize to fit main image size?

    private ColorAdjuster colorFilter = new ColorAdjuster();

    // 核心功能: 裁剪
    private int cropMode = 0;
    /**
     * Expressed in source-bitmap pixels; updateCropSize derives the base size from it.
     */
    private Rect cropRect = new Rect(); // bounds rect for edit/group; changed when switch mode
    private ShapeLayer shape;                // null if not set
    /**
     * Built in setShape from the shape hardness and applied to shape drawing except in outline
     * mode.
     */
    private MaskFilter strokeMaskFilter = null; // blur mask for the shape edge hardness
    private ArrayList<Stroke> brushStrokes = new ArrayList<>();
    /**
     * blurRadius and blurMaskFilter cache the stroke-shadow blur: drawExtras rebuilds the filter
     * only when the shadow radius differs, and readProperties drops it.
     */
    private float blurRadius = 0; // temp for shadow blur mask filter
    private MaskFilter blurMaskFilter = null;
    private final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private final PorterDuffXfermode srcOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

    /**
     * Evaluated once per process; on API 26 and above a color filter is applied through saveLayer
     * rather than directly on the bitmap paint.
     */
    private final static boolean useLayerSave = Build.VERSION.SDK_INT >= 26; // for ColorFilter support

    /**
     * Sets up three empty bitmap stores and five paints. All five paints are antialiased, not
     * dithered, filter bitmaps and are white. For rectPaint and shapePaint the final
     * setStyle(FILL) replaces the earlier STROKE. strokePaint4 starts as STROKE, and drawExtras
     * and renderMask later switch it to FILL without switching it back.
     */
    public ImageItem(Context context) {
        super(context);

        /**
         * 创建 3 个 bitmap容器
         */
        imageBitmap = new BitmapStore(context);
        maskBitmap = new BitmapStore(context);
        commitBitmap = new BitmapStore(context);

        /**
         * 初始化一些画笔, 以供后续使用
         */
        {
            Paint rectPaint = new Paint();
            rectPaint.setAntiAlias(true);
            rectPaint.setDither(false);
            rectPaint.setFilterBitmap(true); // for drawBitmap, default false
            rectPaint.setColor(0xffffffff);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeJoin(Paint.Join.ROUND);
            rectPaint.setStrokeCap(Paint.Cap.ROUND);
            rectPaint.setStrokeWidth(0f);
            rectPaint.setStyle(Paint.Style.FILL);
            this.rectPaint = rectPaint;
        }
        {
            Paint shapePaint = new Paint();
            shapePaint.setAntiAlias(true);
            shapePaint.setDither(false);
            shapePaint.setFilterBitmap(true); // for drawBitmap, default false
            shapePaint.setColor(0xffffffff);
            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeJoin(Paint.Join.ROUND);
            shapePaint.setStrokeCap(Paint.Cap.ROUND);
            shapePaint.setStrokeWidth(0f);
            shapePaint.setStyle(Paint.Style.FILL);
            this.shapePaint = shapePaint;
        }
        {
            Paint strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(false);
            strokePaint.setFilterBitmap(true); // for drawBitmap, default false
            strokePaint.setColor(0xffffffff);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth(0f);
            this.strokePaint4 = strokePaint;
        }
        {
            Paint clearPaint = new Paint();
            clearPaint.setAntiAlias(true);
            clearPaint.setDither(false);
            clearPaint.setFilterBitmap(true);
            clearPaint.setColor(0xffffffff);
            clearPaint.setStyle(Paint.Style.STROKE);
            clearPaint.setStrokeJoin(Paint.Join.ROUND);
            clearPaint.setStrokeCap(Paint.Cap.ROUND);
            clearPaint.setStrokeWidth(0f);
            // CLEAR erases whatever it touches, so strokes drawn with clearPaint remove coverage.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.clearPaint = clearPaint;
        }
        {
            Paint backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setDither(false);
            backgroundPaint.setFilterBitmap(true);
            backgroundPaint.setColor(0xffffffff);
            backgroundPaint.setStyle(Paint.Style.FILL);
            this.backgroundPaint = backgroundPaint;
        }
    }

    /* free & release*/

    private void releaseImage() {
        // Hands the bitmap taken out of imageBitmap back to BitmapCache under the current uri,
        // then forgets the uri, so a later loadImage starts with no image held.
        BitmapCache.getInstance().release(imageUri, imageBitmap.takeBitmap());
        imageUri = null;
    }

    @Override
    public void clearExtras() {
        super.clearExtras();

        clearMask();
        releaseImage();

        shape = null;
        strokeMaskFilter = null;
        commitBitmap.recycle();
    }

    // 以下几种属性的变化, 会导致 render mask 进行更新
    @Override
    public void setShadowBlur(int shadowBlur) {
        boolean bOld = hasShadow();
        super.setShadowBlur(shadowBlur);
        if ((cropMode == 0) && (hasShadow() != bOld)) {
            renderMask(true);
        }
    }

    @Override
    public void setShadowDistance(int shadowDistance) {
        boolean bOld = hasShadow();
        super.setShadowDistance(shadowDistance);
        if ((cropMode == 0) && (hasShadow() != bOld)) {
            renderMask(true);
        }
    }

    /**
     * Because the mask is drawn through createShader, which applies flipX2, an existing mask must
     * be redrawn. renderMask(false) refreshes only a mask that already exists and never creates
     * one.
     */
    public void setFlipX2(boolean flipX2) {
        boolean flipXOld = this.flipX2;
        this.flipX2 = flipX2;
        if ((cropMode != 0) || (hasShadow())) {
            if (flipXOld != this.flipX2) renderMask(false);
        }
    }

    public void setFlipY2(boolean flipY2) {
        boolean flipYOld = this.flipY2;
        this.flipY2 = flipY2;
        if ((cropMode != 0) || (hasShadow())) {
            if (flipYOld != this.flipY2) renderMask(false);
        }
    }

    /**
     * Only the base size is recomputed; the item is not resized and the mask is not redrawn here.
     */
    public void setPaddingX(int paddingX) {
        this.paddingX = paddingX;
        updateCropSize();
    }

    public void setPaddingY(int paddingY) {
        this.paddingY = paddingY;
        updateCropSize();
    }

    // 设置背景样式: (padding +background)
    public void setBackground(GradientSpec gradientSpec) {
        // 因为 这里未使用 new 指向
        this.background.copyFrom(gradientSpec);
    }

    public void setBackgroundRound(int backgroundRound) {
        this.backgroundRound = backgroundRound;
    }

    public void setBackgroundRoundCorners(int corners) {
        this.backgroundRoundCorners = corners;
    }

    public void setFitToMainSize(boolean fitToMainSize) {
        this.fitToMainSize = fitToMainSize;
    }

    /**
     * Takes effect in the mask only after the next renderMask, for example through redraw.
     */
    public void setInverted(boolean bInverted) {
        this.inverted = bInverted;
    }

    /* get,set(cropMode)*/
    public ColorAdjuster getColorFilter() {
        return colorFilter;
    }

    public int getCropMode() {
        return cropMode;
    }

    /**
     * 设置裁剪模式, bounds 重置为整个图像
     *
     * @param cropMode not update rendered bitmap
     */
    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
        setBounds(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        shape = null;
        strokeMaskFilter = null;
        brushStrokes.clear();
        onBeforeDraw();
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * 设置 图像 裁剪 size:
     * + for crop-mode = 0, set the visible bounds(crop)
     * + for other modes, use the full image
     */
    public void setCropRect(Rect rect) {
        if (cropMode == 0) setBoundsRect(rect);
        else setBounds(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        // onBeforeDraw resizes the item to the new base aspect ratio while keeping its diagonal.
        onBeforeDraw();
    }

    public ShapeLayer getShape() {
        return shape;
    }

    /**
     * The layer must be non-null because its hardness is read at once. Hardness is clamped to
     * 0..100, so 150 becomes 100 and -5 becomes 0, before the edge blur mask is built.
     */
    public void setShape(ShapeLayer layer) {
        this.shape = layer;
        int hardness = Math.min(Math.max(0, shape.getHardness()), 100);
        this.strokeMaskFilter = Stroke.createBlurMask(getContext(), Stroke.toPixels(
                getContext()), hardness);
    }

    /**
     * Each stroke is copied, so later edits by the caller do not reach this item. In rectangle
     * mode the list is left empty.
     */
    public void setBrushStrokes(ArrayList<Stroke> brushStrokes) {
        this.brushStrokes.clear();
        if (cropMode != 0) for (Stroke stroke : brushStrokes) {
            this.brushStrokes.add(new Stroke(stroke)); // copy
        }
        // mask is not re-rendered here
    }

    /* get, set: image */
    public boolean hasImage() {
        return imageBitmap.hasBitmap();
    }

    public Bitmap getBitmap() {
        return imageBitmap.getBitmap();
    }

    /**
     * 设置图像 和 Uri:
     * crop is reset to the full image, shape and strokes are cleared
     */
    public void setImageUri(Uri uri) {
        loadImage(uri);

        // clear crop
        setBounds(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());

        shape = null;
        strokeMaskFilter = null;
        brushStrokes.clear();
        onBeforeDraw();
    }

    /* ********************** 图像部分 *************************** */

    public Anchor getPositioner() {
        return positioner;
    }

    @Override
    public float scaleByLockRatio(float scale, boolean isScaleH) {
        if (keepAspectRatio) {
            float baseW = this.baseWidth;
            float baseH = this.baseHeight;
            if (baseW <= 0 || baseH <= 0) return scale;

            if (isScaleH) {
                return scale * baseH / baseW;
            } else {
                return scale * baseW / baseH;
            }
        } else {
            return super.scaleByLockRatio(scale, isScaleH);
        }
    }

    /**
     * Resizes to the base size multiplied by the scale.
     *
     * @param scale
     */
    public void scaleBy(float scale) {
        resizeCentered(baseWidth * scale, baseHeight * scale);

        refreshLockRatio(); // aspect ratio may changed
    }

    /**
     * 根据 baseWidth & baseHeight 缩放到当前大小内, 仅在 {@link #keepAspectRatio} 时
     */
    private void fitToBounds() {
        float orgW = baseWidth;
        float orgH = baseHeight;
        float vWidth = getWidth();
        float vHeight = getHeight();

        if (orgW <= 0 || orgH <= 0 || vWidth <= 0 || vHeight <= 0 || !keepAspectRatio)
            return;

        // fit 图像的效果:
        if ((vWidth / orgW) < (vHeight / orgH)) {
            resizeCentered(vWidth, orgH * vWidth / orgW);
        } else {
            resizeCentered(orgW * vHeight / orgH, vHeight);
        }
    }

    private void setBounds(int left, int top, int right, int bottom) {
        cropRect.set(left, top, right, bottom);
        updateCropSize();
    }

    private void setBoundsRect(Rect rect) {
        setBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * The result is truncated to int. For example, a 333 px crop with 10 % padding gives 366.3,
     * stored as 366.
     */
    private void updateCropSize() {
        baseWidth = (int) ((1 + 1.0f * paddingX / 100) * cropRect.width());
        baseHeight = (int) ((1 + 1.0f * paddingY / 100) * cropRect.height());
    }

    @Override
    protected void readProperties(ParamStore params) {
        super.readProperties(params);

        this.paddingX = Math.min(Math.max(params.getInt("paddingX", paddingX), 0), 100);
        this.paddingY = Math.min(Math.max(params.getInt("paddingY", paddingY), 0), 100);

        // 更新背景
        this.background.parseSpec(params.getString("backgroundColor", background.serialize()));

        // 防止 角度 为 空时, getInt 报错
        String angleStr = params.getString("backgroundGradientAngle", "");
        if (angleStr != null && !angleStr.isEmpty())
            this.background.setAngle(params.getInt("backgroundGradientAngle", background.getAngle()));


        this.backgroundRound = params.getInt("backgroundRound", backgroundRound);
        this.backgroundRoundCorners = params.getInt("backgroundRoundCorners", backgroundRoundCorners);
        this.positioner.parse(params.getString("initialPosition", ""));

        // Only the presence of flipBitmapX decides the branch; flipBitmapY is read along with it.
        // Without the key, the item-level flip is moved into the bitmap flip and the item itself
        // is left unflipped.
        String flipStr = params.getString("flipBitmapX", "");
        if (flipStr != null && !flipStr.isEmpty()) {
            this.flipX2 = params.getBoolean("flipBitmapX", flipX2);
            this.flipY2 = params.getBoolean("flipBitmapY", flipY2);
        } else {
            // 如果 没有传这个数值,直接 使用
            flipX2 = isFlipX();
            flipY2 = isFlipY();
            // 设置 ImageItem 本身无法在编辑模式中 翻转
            setFlipX(false);
            setFlipY(false);
        }

        this.keepAspectRatio = params.getBoolean("keepAspectRatio", keepAspectRatio);
        this.fitToMainSize = params.getBoolean("fitToMainSize", fitToMainSize);
        this.colorFilter.deserialize(params.getString("colorFilter", colorFilter.serialize(false)), false);
        this.cropMode = params.getInt("cropMode", cropMode);

        // Invalid values fall back to rectangle mode.
        if ((cropMode != 0) && (cropMode != 1) && (cropMode != 2)) cropMode = 0;

        // Without a stored rectangle the current crop is kept.
        Rect bounds = params.getRect("cropRect", null);
        if (bounds != null) setBoundsRect(bounds); // crop region changed

        ParamStore shapeState = new ParamStore();
        shapeState.parse(params.getString("shapeState", ""));

        // The shape is rebuilt from the "shapeType" entry of the nested state; when no shape is
        // created, the shape and its edge blur are cleared.
        ShapeLayer layer = (ShapeLayer) ShapeLibrary.getInstance(getContext())
                .createShape(getContext(), shapeState.getString("shapeType", ""), null, true);
        if (layer != null) {
            layer.applyProperties(shapeState);
            setShape(layer);
        } else {
            this.shape = null;
            this.strokeMaskFilter = null;
        }

        brushStrokes.clear();
        {
            Context context = getContext();
            String brushList = params.getString("brushStrokeList", "");
            // An empty list splits into one empty string, which the loop then trims away, so no
            // strokes are added.
            String[] strokeStates = brushList.split("\\|");
            int strokeCount = strokeStates.length;
            while (strokeCount > 0) { // skip empty
                if (strokeStates[strokeCount - 1].length() <= 0) --strokeCount;
                else break;
            }
            ParamStore brushState = new ParamStore();
            for (int i = 0; i < strokeCount; ++i) {
                brushState.parse(strokeStates[i]);
                // Path recording is switched on before fromParams reads the stroke's stored state.
                Stroke stroke = new Stroke(context, 0xffffffff, 1.0f, 100);
                stroke.setRecordPath(true);
                stroke.fromParams(context, brushState);
                brushStrokes.add(stroke);
            }
        }

        this.inverted = params.getBoolean("inverted", inverted);
        // The bitmap is loaded when none is held and a URI is given, reloaded only when the URI
        // differs, and released when the stored URI is absent. When the URI is the same, the
        // current bitmap is kept without a reload.
        Uri contentUri = params.getUri("uri", null);
        Uri uri = imageUri;
        if (uri == null) {
            if (contentUri != null) {
                try {
                    loadImage(contentUri);
                } catch (ErrnoException2 e) {
                    e.printStackTrace();
                    imageUri = null;
                }
            }
        } else if (contentUri != null) {
            if (!contentUri.equals(uri)) {
                try {
                    loadImage(contentUri);
                } catch (ErrnoException2 e) {
                    e.printStackTrace();
                    imageUri = null;
                }
            }
        } else { // uri -> null
            releaseImage();
        }

        // temporary, and re-create at drawing if needed
        blurMaskFilter = null;

        // Stored coordinates refer to the bitmap size saved as imageWidth/imageHeight. If the
        // bitmap now loads at another size, the crop, shape and strokes are scaled by the smaller
        // ratio. For example, saved 4000x3000 and now 2000x1500 gives 0.5, so crop
        // (100,100,900,700) becomes (50,50,450,350).
        if (imageBitmap.hasBitmap()) {
            // 获取 source图像的 width & height
            int width = imageBitmap.getWidth();
            int height = imageBitmap.getHeight();

            // adjust all coordinate sizes if the saved image size differs
            int workingWidth = params.getInt("imageWidth", 0);
            int workingHeight = params.getInt("imageHeight", 0);

            // 获取 图片 大小与 资源大小 差距
            if ((workingWidth > 0) && (workingHeight > 0)) {
                if ((workingWidth != width) || (workingHeight != height)) { // bitmap size changed by any reason
                    float scale = Math.min((float) width / Math.max(workingWidth, 1),
                            (float) height / Math.max(workingHeight, 1));

                    Logger.debug(this, "scale=" + scale);

                    // 同步 解析的 Rect 到 当前 Rect 中,并且缩放到 资源基础上的大小
                    Rect srcBounds = this.cropRect;
                    this.setBounds((int) (srcBounds.left * scale), (int) (srcBounds.top * scale), (int) (srcBounds.right * scale), (int) (srcBounds.bottom * scale));

                    // all stuffs at cropRect must be scaled
                    if (shape != null) shape.scaleBounds(scale);
                    for (Stroke stroke : brushStrokes) stroke.scale(scale);
                }
            }

            // 清理 超出的 bounds 部分
            int left = Math.min(Math.max(cropRect.left, 0), width);
            int top = Math.min(Math.max(cropRect.top, 0), height);
            int right = Math.min(Math.max(cropRect.right, left), width);
            int bottom = Math.min(Math.max(cropRect.bottom, top), height);
            setBounds(left, top, right, bottom);
        }
        renderMask(true);
    }

    @Override
    protected void captureProperties(ParamStore params) {
        super.captureProperties(params);
        Uri contentUri = params.getUri("uri", null);
        if (contentUri != null) {
            // store a file uri when the content resolves to a local path
            String path = FileUtil.getPath(getContext(), contentUri);
            if (path != null && path.startsWith("/")) {
                params.putUri("uri", Uri.fromFile(new File(path)));
            }
        }
    }

    @Override
    protected boolean canApplyProperties(ParamStore params) {
        Uri contentUri = params.getUri("uri", null);
        Uri uri = imageUri;
        if (uri == null) {
            if (contentUri != null) return true;
        } else if (contentUri != null) {
            return !contentUri.equals(uri);
        }
        return false;
    }

    /**
     * Compares the current properties with the stored ones.
     *
     * @param params Current properties
     * @see #readProperties(ParamStore)
     */
    @Override
    protected boolean hasPropertyChanges(ParamStore params) {
        // Assigned inside the final clause of the expression so the stored URI is read only once.
        Uri contentUri;
        return super.hasPropertyChanges(params)
                || (paddingX != params.getInt("paddingX", paddingX))
                || (paddingY != params.getInt("paddingY", paddingY))
                || (!background.serialize().equals(params.getString("backgroundColor",
                background.serialize())))
                || (backgroundRound != params.getInt("backgroundRound", backgroundRound))
                || (backgroundRoundCorners != params.getInt("backgroundRoundCorners", backgroundRoundCorners))

                || (flipX2 != params.getBoolean("flipBitmapX", flipX2))
                || (flipY2 != params.getBoolean("flipBitmapY", flipY2))
                || (keepAspectRatio != params.getBoolean("keepAspectRatio", keepAspectRatio))
                || (!colorFilter.serialize(false).equals(params.getString("colorFilter",
                colorFilter.serialize(false))))
                || (cropMode != params.getInt("cropMode", cropMode))
                || (!cropRect.equals(params.getRect("cropRect", null)))
                || (inverted != params.getBoolean("inverted", inverted))
                || ((shape != null) ? (params.getString("shapeState", "").isEmpty())
                || (!shape.createState().serialize().equals(params.getString("shapeState", "")))
                : (!params.getString("shapeState", "").isEmpty()))
                || hasStrokeChanges(params.getString("brushStrokeList", ""))
                || ((imageUri == null) ? (params.getUri("uri", null) != null)
                : (((contentUri = params.getUri("uri", null)) == null)
                || (!contentUri.equals(imageUri))));
    }

    /**
     * Trims trailing empty entries the same way readProperties does, then compares each live
     * stroke's serialization with the stored entry at the same index.
     */
    private boolean hasStrokeChanges(String brushStroke) {
        String[] strokeStates = brushStroke.split("\\|");
        int size = brushStrokes.size();
        int strokeCount = strokeStates.length;
        while (strokeCount > 0) { // skip empty
            if (strokeStates[strokeCount - 1].length() <= 0) --strokeCount;
            else break;
        }
        if (size != strokeCount) return true;
        for (int i = 0; i < size; ++i) {
            if (!brushStrokes.get(i).toParams().serialize().equals(strokeStates[i])) return true;
        }
        return false;
    }

    /**
     * Draws the background, the shadow and the cropped image.
     */
    @Override
    protected void drawExtras(Canvas canvas, boolean highQuality, boolean outlineMode) {
        super.drawExtras(canvas, highQuality, outlineMode);

        if (!imageBitmap.hasBitmap()) return;

        float w = getWidth();
        float h = getHeight();

        int width = imageBitmap.getWidth();
        int height = imageBitmap.getHeight();

        float aX = this.cropRect.left; // may be changed at editing
        float aY = this.cropRect.top;
        float mWorkingWidth = this.cropRect.width();
        float mWorkingHeight = this.cropRect.height();

        // An empty crop draws nothing beyond the background-free super drawing.
        if ((mWorkingWidth <= 0) || (mWorkingHeight <= 0)) return;

        Paint paint;
        int filterAlpha = getAlpha();
        // True for angles such as 45, where bitmap drawing should filter; it stays false at 0, 90,
        // 180 and 270.
        boolean rotHighQuality = (getRotation() % 90.0f != 0);
        BlendMode filterMode = getBlendMode();

        /**
         * 缩放 Canvas大小
         * 基准大小发生变化，那么需要重新计算 boundsRect
         * 不需要关心图片的真正大小
         */
        canvas.scale(w / this.baseWidth, h / this.baseHeight);

        /**
         * 1. 翻转图片
         */
        int flipX = isFlipX() ? -1 : 1;
        int flipY = isFlipY() ? -1 : 1;
        // Mirrors about the center of the base area so the padded box stays in place.
        if ((flipX != 1) || (flipY != 1)) { // may mirrored by methods below
            canvas.scale(flipX, flipY, this.baseWidth / 2f, this.baseHeight / 2f);
        }

        /**
         * 2. 绘制背景颜色 和 背景图片
         */
        if (!this.background.isTransparent()) { // 非透明背景 需要 绘制
            filterMode.applyTo(backgroundPaint);
            paint = backgroundPaint;
            // The gradient spans the whole base area, including padding.
            paint.setShader(this.background.getShader(0, 0, this.baseWidth, this.baseHeight, this.background.getAngle()));
            // Draw shader
            if (this.backgroundRound <= 0) {
                canvas.drawRect(0, 0, this.baseWidth, this.baseHeight, paint);
            } else {
                RectF bgRoundRect = this.roundRect;
                if (bgRoundRect == null)
                    this.roundRect = bgRoundRect = new RectF();
                bgRoundRect.set(0, 0, baseWidth, baseHeight);
                Path bgClipPath = this.clipPath;
                if (bgClipPath == null)
                    clipPath = bgClipPath = new Path();
                else bgClipPath.reset();
                // add Path
                RoundRectPath.addRoundRect(bgClipPath, bgRoundRect, backgroundRound, backgroundRoundCorners);
                canvas.drawPath(bgClipPath, paint); // use Shader
            }
            paint.setShader(null);
        }

        // Centers the crop inside the padded base. For example, base 500 with crop 400 shifts by
        // 50.
        canvas.translate((this.baseWidth - mWorkingWidth) / 2f, (this.baseHeight - mWorkingHeight) / 2f);

        /**
         * 3. draw shadow layer
         */
        final boolean hasShadow = !outlineMode && hasShadow();
        float shadowRadius = 0;       // When hasShadow = true, setShadowStyle at here
        float shadowOffsetX = 0;
        float shadowOffsetY = 0;

        if (hasShadow) {
            // The offset length is 20 % of the crop diagonal times the distance percent. For
            // example, crop 300x400 has diagonal 500, so distance 50 gives 500*0.2*0.5 = 50.
            float distance = (float) Math.sqrt(mWorkingWidth * mWorkingWidth + mWorkingHeight * mWorkingHeight) * 0.2f * getShadowDistance() / 100; // 1/5
            double r = getShadowRadians();
            shadowOffsetX = (float) (distance * Math.cos(r));
            shadowOffsetY = (float) (distance * Math.sin(r));

            // Rotates the offset by the negative item rotation so the shadow keeps its direction
            // on screen while the canvas is rotated.
            if (getRotation() != 0) {
                float sin = (float) Math.sin((float) ((double) (-getRotation()) * Math.PI / 180.0f));
                float cos = (float) Math.cos((float) ((double) (-getRotation()) * Math.PI / 180.0f));
                // apply rotation transform
                float temp = shadowOffsetX * cos - shadowOffsetY * sin;
                shadowOffsetY = shadowOffsetX * sin + shadowOffsetY * cos;
                shadowOffsetX = temp;
            }
            if (isMirroredX()) shadowOffsetX = -shadowOffsetX;
            if (isMirroredY()) shadowOffsetY = -shadowOffsetY;

            shadowOffsetX = isFlipX() ? -shadowOffsetX : shadowOffsetX;
            shadowOffsetY = isFlipY() ? -shadowOffsetY : shadowOffsetY;
            // The blur is 10 % of the shorter crop side times the blur percent, at least 1. For
            // example, a 300 px side with blur 50 gives 15.
            shadowRadius = Math.max(Math.min(mWorkingWidth, mWorkingHeight) * 0.1f * getShadowBlur() / 100, 1.0f);
        }

        /**
         * 4. 绘制裁剪内容
         */

        if (cropMode == 1) { // use shape(path,shader, 纯色)
            if (shape != null) {
                if (hasShadow) {
                    if (maskBitmap.hasBitmap()) {
                        paint = shapePaint;
                        paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, getShadowColorWithAlpha(filterAlpha));
                        // Alpha 0 hides the mask pixels themselves, so only the shadow layer
                        // shows.
                        paint.setAlpha(0);
                        filterMode.applyTo(paint);
                        BitmapHelper.drawBitmapAt(canvas, maskBitmap.getBitmap(), 0, 0, paint, rotHighQuality);
                        paint.setAlpha(255); // reset for below
                        paint.clearShadowLayer(); // otherwise fill next draw()
                    } else if (shape.createShader(filterAlpha, true) == null) {
                        canvas.save();
                        // here we can clip outside path, effect draw area of shadow
                        canvas.clipRect(shadowOffsetX, shadowOffsetY, shadowOffsetX + mWorkingWidth, shadowOffsetY + mWorkingHeight);
                        paint = shapePaint;
                        paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, getShadowColorWithAlpha
                                (filterAlpha)); // use drawPath()
                        paint.setAlpha(0);
                        filterMode.applyTo(paint);
                        canvas.drawPath(shape.buildShapePath(true), paint);
                        paint.setAlpha(255);
                        paint.clearShadowLayer(); // otherwise fill next draw()
                        canvas.restore();
                    }
                }

                // 绘制 内容
                if (maskBitmap.hasBitmap()) { // use bitmap
                    // When the color adjuster or alpha is not at its default, filterAlpha is
                    // stored in the adjuster. On API 26+ the filter and blend mode go onto a saved
                    // layer and the inner paint is cleared; below that, the filter stays on the
                    // bitmap paint.
                    int layer = -1;
                    boolean hasLayer = false;
                    if (colorFilter.isDefault() && (filterAlpha == 255)) {
                    } else {
                        colorFilter.setValue(7, filterAlpha);
                        shapePaint.setColorFilter(colorFilter.getFilter());
                        hasLayer = useLayerSave;
                    }
                    paint = shapePaint;
                    filterMode.applyTo(paint);
                    if (hasLayer) {
                        canvas.clipRect(0, 0, mWorkingWidth, mWorkingHeight);
                        layer = CanvasCompat.saveLayerCompat(canvas, 0, 0, width, height, paint);
                        paint.setColorFilter(null);
                        BlendMode.clearXfermode(paint);
                    }
                    // Drawing the ALPHA_8 mask with the image shader paints image colors where the
                    // mask has alpha.
                    paint.setShader(createShader());
                    paint.setFilterBitmap(highQuality);
                    BitmapHelper.drawBitmapAt(canvas, maskBitmap.getBitmap(), 0, 0, paint, rotHighQuality);
                    paint.setFilterBitmap(true);
                    paint.setColorFilter(null);
                    paint.setShader(null);
                    if (hasLayer) canvas.restoreToCount(layer);
                } else { // use path and computed shader
                    canvas.clipRect(0, 0, mWorkingWidth, mWorkingHeight); // ALWAYS required(Shader, Bitmap rectangle)
                    paint = shapePaint;

                    paint.setFilterBitmap(highQuality);
                    Shader shaderImg = shape.createShader(filterAlpha, true);
                    if (shaderImg != null) {
                        // SRC_IN keeps image pixels only where the shape's own shader has alpha.
                        Shader shaderImgWithColor = new ComposeShader(shaderImg, createShader(), PorterDuff.Mode.SRC_IN);
                        paint.setShader(shaderImgWithColor);
                        if (!outlineMode) paint.setMaskFilter(strokeMaskFilter);
                        filterMode.applyTo(paint);
                        if (!colorFilter.isDefault() || (filterAlpha != 255)) {
                            colorFilter.setValue(7, filterAlpha);
                            paint.setColorFilter(colorFilter.getFilter());
                        }
                        canvas.drawPaint(paint);
                        paint.setColorFilter(null);
                        paint.setMaskFilter(null); // reset
                        paint.setShader(null);
                    } else {
                        // With a default adjuster the alpha goes on the paint; otherwise it
                        // travels through the color filter.
                        if (colorFilter.isDefault()) paint.setAlpha(filterAlpha);
                        else { // with alpha at current A
                            colorFilter.setValue(7, filterAlpha);
                            paint.setColorFilter(colorFilter.getFilter());
                        }
                        paint.setShader(createShader());
                        if (!outlineMode) paint.setMaskFilter(strokeMaskFilter);
                        filterMode.applyTo(paint);
                        canvas.drawPath(shape.buildShapePath(true), paint);
                        paint.setMaskFilter(null);
                        paint.setShader(null);
                        paint.setColorFilter(null);
                        paint.setAlpha(255); // reset
                    }
                    paint.setFilterBitmap(true);
                }
            }
        } else if (cropMode == 2) { // use brush strokes
            if (hasShadow) { // shape or strokes
                if (maskBitmap.hasBitmap()) {
                    paint = strokePaint4;
                    paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, getShadowColorWithAlpha(filterAlpha));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAlpha(0);
                    filterMode.applyTo(paint);
                    BitmapHelper.drawBitmapAt(canvas, maskBitmap.getBitmap(), 0, 0, paint, rotHighQuality);
                    paint.setAlpha(255); // reset for below
                    paint.clearShadowLayer(); // otherwise fill next draw()
                } else {
                    // Without a mask, the strokes are redrawn in the shadow color with a blur,
                    // into a layer shifted by the shadow offset. Each stroke's color and mask
                    // filter are swapped for the draw and restored immediately after.
                    paint = strokePaint4;
                    {
                        paint.setAlpha(filterAlpha);
                        filterMode.applyTo(paint);
                        // The layer paint carries the item alpha and blend mode, so the whole
                        // shadow is composited once with them.
                        int saveCount = CanvasCompat.saveLayerCompat(canvas, shadowOffsetX,
                                shadowOffsetY, (shadowOffsetX + width), (shadowOffsetY + height), paint);
                        paint.setAlpha(255);
                        canvas.translate(shadowOffsetX, shadowOffsetY);
                        {
                            {
                                if ((blurMaskFilter == null) || (blurRadius != shadowRadius)) {
                                    blurRadius = shadowRadius;
                                    blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
                                }
                                paint = strokePaint4;
                                int color = getShadowColorWithAlpha(255);
                                int aColor;
                                BlendMode.clearXfermode(paint);
                                for (Stroke stroke : brushStrokes) {
                                    aColor = stroke.getColor();
                                    stroke.setmACmask(blurMaskFilter);
                                    stroke.setColor(color);
                                    stroke.draw(canvas, paint, clearPaint, true);
                                    stroke.setmACmask(null);
                                    stroke.setColor(aColor); // reset at once
                                }
                                strokePaint4.setAlpha(255);
                                clearPaint.setAlpha(255);
                            }
                            canvas.restoreToCount(saveCount);
                        }
                    }
                }
            }

            // Same layering scheme as the shape mask branch.
            if (maskBitmap.hasBitmap()) {
                int layer = -1;
                boolean hasLayer = false;
                paint = strokePaint4;
                paint.setStyle(Paint.Style.FILL);
                if (colorFilter.isDefault() && (filterAlpha == 255)) {
                } else {
                    colorFilter.setValue(7, filterAlpha);
                    paint.setColorFilter(colorFilter.getFilter());
                    hasLayer = useLayerSave;
                }
                filterMode.applyTo(paint);
                if (hasLayer) {
                    canvas.clipRect(0, 0, mWorkingWidth, mWorkingHeight);
                    layer = CanvasCompat.saveLayerCompat(canvas, 0, 0, width, height, paint);
                    paint.setColorFilter(null);
                    BlendMode.clearXfermode(paint);
                }
                paint.setShader(createShader());
                paint.setFilterBitmap(highQuality);
                BitmapHelper.drawBitmapAt(canvas, maskBitmap.getBitmap(), 0, 0, paint, rotHighQuality);
                paint.setFilterBitmap(true);
                paint.setColorFilter(null); // reset
                paint.setShader(null);
                if (hasLayer) canvas.restoreToCount(layer);
            } else { // use path and computed shader
                canvas.clipRect(0, 0, mWorkingWidth, mWorkingHeight); // ALWAYS required(Shader, Bitmap rectangle)
                paint = strokePaint4;

                if (colorFilter.isDefault()) paint.setAlpha(filterAlpha);
                else {
                    colorFilter.setValue(7, filterAlpha);
                    paint.setColorFilter(colorFilter.getFilter());
                }
                filterMode.applyTo(paint);
                int layer = CanvasCompat.saveLayerCompat(canvas, 0, 0, width, height, paint);
                paint.setColorFilter(null);
                paint.setAlpha(255);
                paint.setShader(createShader());
                BlendMode.clearXfermode(paint);
                paint.setFilterBitmap(highQuality); // for all
                for (Stroke stroke : brushStrokes)
                    stroke.draw(canvas, paint, clearPaint, true);
                paint.setFilterBitmap(true); // restore
                paint.setShader(null);
                canvas.restoreToCount(layer);
            }
        } else { // use rectangle(as Group)
            paint = rectPaint;
            // The mode-0 mask has the crop size, so it is drawn at the origin of the already
            // translated canvas.
            if (hasShadow) {
                if (maskBitmap.hasBitmap()) {
                    paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, getShadowColorWithAlpha(filterAlpha));
                    paint.setAlpha(0);
                    filterMode.applyTo(paint);
                    BitmapHelper.drawBitmapAt(canvas, maskBitmap.getBitmap(), 0, 0, paint, rotHighQuality);
                    paint.setAlpha(255); // reset for below
                    paint.clearShadowLayer(); // otherwise fill next draw()
                } else {
                    paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, getShadowColorWithAlpha(filterAlpha));
                    paint.setAlpha(0);
                    filterMode.applyTo(paint);
                    canvas.drawRect(0, 0, mWorkingWidth, mWorkingHeight, paint);
                    paint.setAlpha(255);
                    paint.clearShadowLayer(); // otherwise fill next draw()
                }
            }

            // Shifts source coordinates so the crop's top-left lands at the current origin, then
            // clips to the crop.
            canvas.translate(-aX, -aY);
            canvas.clipRect(aX, aY, aX + mWorkingWidth, aY + mWorkingHeight); // 仅显示裁剪矩形

            paint.setAlpha(filterAlpha);
            // Unlike the other modes, alpha stays on the paint here and the adjuster is given 255.
            colorFilter.setValue(7, 255);
            paint.setColorFilter(colorFilter.getFilter());
            filterMode.applyTo(paint);

            paint.setFilterBitmap(highQuality);
            // The commit bitmap is drawn through a shader that scales it back to source
            // coordinates; antialiasing is kept only for rotated drawing.
            if (commitBitmap.hasBitmap()) {
                Logger.debug(this, "onDraw: mCommitScaleX=" + commitScaleX + ",mCommitScaleY=" + commitScaleY);

                // the shader maps the downscaled bitmap back to source coordinates
                paint.setAntiAlias(rotHighQuality);
                paint.setShader(createShader());
                canvas.drawRect(cropRect, paint);
                paint.setShader(null);
                paint.setAntiAlias(true);
            } else {
                // Source and destination rectangles are the same, so the crop region maps one to
                // one. When flipped, the canvas is mirrored about the bitmap center and the source
                // rectangle is mirrored too. For example, with a 1000 px width and crop 100..300,
                // flipX2 reads 700..900.
                srcRect.set(this.cropRect);
                if (this.flipX2 || this.flipY2) {
                    canvas.scale(this.flipX2 ? -1 : 1, this.flipY2 ? -1 : 1, imageBitmap.getWidth() / 2f, imageBitmap.getHeight() / 2f);
                    {
                        if (this.flipX2) {
                            srcRect.left = imageBitmap.getWidth() - cropRect.right;
                            srcRect.right = imageBitmap.getWidth() - cropRect.left;
                        }
                        if (this.flipY2) {
                            srcRect.top = imageBitmap.getHeight() - cropRect.bottom;
                            srcRect.bottom = imageBitmap.getHeight() - cropRect.top;
                        }
                    }
                }

                BitmapHelper.drawBitmapRect(canvas, imageBitmap.getBitmap(), srcRect, srcRect, paint, rotHighQuality);
            }

            paint.setFilterBitmap(true);
            paint.setColorFilter(null); // reset
            paint.setAlpha(255);
        }
    }

    // keeps the diagonal size while restoring the base aspect ratio
    @Override
    public void onBeforeDraw() {
        super.onBeforeDraw();

        float orgW = baseWidth;
        float orgH = baseHeight;
        float w = getWidth();
        float h = getHeight();

        if (orgW <= 0 || orgH <= 0 || w <= 0 || h <= 0 || !keepAspectRatio) return;

        // 与原大小计算比例,缩放
        float factor = (float) Math.sqrt(w * w + h * h) / (float) Math.sqrt(orgW * orgW + orgH * orgH);
        resizeCentered(orgW * factor, orgH * factor);
    }

    @Override
    public void onLayout(int left, int top, int right, int bottom) {
        super.onLayout(left, top, right, bottom);

        // Clamped to 1 so the ratios below never divide by zero.
        float bW = Math.max(1, this.baseWidth);
        float bH = Math.max(1, this.baseHeight);
        // The target area is 0,0 to getCanvasWidth() by getCanvasHeight(), as read here.
        if (fitToMainSize) { // as main image
            float bW_ = getCanvasWidth();
            float bH_ = getCanvasHeight();
            if (keepAspectRatio) { // 保持原始 图像 宽高比 缩放到当前 画布大小
                // For example, canvas 1000x1000 with base 500x250: 1000*250 < 1000*500, so the
                // width is used, vH = 500, b = 250, and the bounds are (0,250,1000,750).
                if ((bW_ * bH) < (bH_ * bW)) {
                    // 以width 为基准
                    float vH = bW_ * bH / bW;
                    float b = (bH_ - vH) / 2;
                    setBoundsRounded(0, b, bW_, b + vH);
                } else {
                    // 以 height 为基准
                    float vW = bH_ * bW / bH;
                    float l = (bW_ - vW) / 2;
                    setBoundsRounded(l, 0, l + vW, bH_);
                }
            } else {
                // 不需要 设定缩放,直接以原始 canvas 大小作为输出
                setBoundsRounded(0, 0, bW_, bH_);
            }
        } else {
            // 以下为非 mainItem的布局
            float mWorkingWidth = bW;
            float mWorkingHeight = bH;
            float canvasW = right - left;
            float canvasH = bottom - top;
            // 图片大于 0.8 则缩小; 小于 0.5 则放大
            if ((mWorkingWidth > canvasW * 0.8f) || (mWorkingHeight > canvasH * 0.8f)) {
                float factor = Math.min(canvasW * 0.8f / mWorkingWidth, canvasH * 0.8f / mWorkingHeight);
                mWorkingWidth *= factor;
                mWorkingHeight *= factor;
            } else if ((mWorkingWidth < canvasW * 0.5f) || (mWorkingHeight < canvasH * 0.5f)) {
                float factor = Math.min(canvasW * 0.5f / mWorkingWidth, canvasH * 0.5f / mWorkingHeight);
                mWorkingWidth *= factor;
                mWorkingHeight *= factor;
            }

            float x = (left + right - mWorkingWidth) / 2;
            float y = (top + bottom - mWorkingHeight) / 2;
            PointF offset = positioner.computeOffset(getCanvasWidth(), getCanvasHeight(), x, y, mWorkingWidth, mWorkingHeight);
            x = offset.x;
            y = offset.y;

            setBoundsRounded(x, y, x + mWorkingWidth, y + mWorkingHeight);
        }
    }

    /**
     * The mask is dropped before the old bitmap is released. The new URI is recorded before the
     * cache lookup so releaseImage later returns the bitmap under the matching key.
     */
    private void loadImage(Uri contentUri) {

        clearMask();

        releaseImage();

        this.imageUri = contentUri;
        imageBitmap.setBitmap(BitmapCache.getInstance().loadBitmap(getContext(), this.imageUri));
    }

    private void clearMask() {
        maskBitmap.recycle();
    }

    /**
     * Update maskBitmap for accelerating drawing(call this after state done)
     *
     * @param clearExists if false, update only when exists
     */
    private void renderMask(boolean clearExists) {
        if (!imageBitmap.hasBitmap()) {
            clearMask();
            return;
        }

        boolean enableMask; // `false` for most (normal) cases
        int width = imageBitmap.getWidth(); // default(normal) size
        int height = imageBitmap.getHeight();

        // Shape and stroke modes always need a mask; rectangle mode needs one only for the shadow,
        // sized to the crop.
        if ((cropMode == 1) || (cropMode == 2)) {
            enableMask = true;
        } else if (!hasShadow()) {
            enableMask = false;
        } else {
            enableMask = true;
            width = cropRect.width();
            height = cropRect.height();
        }

        if (!enableMask) { // crop none and all transparent
            clearMask();
            return;
        }

        // With clearExists false, a missing mask is not created, so callers such as setFlipX2 only
        // refresh one that exists.
        if (!maskBitmap.hasBitmap()) {
            if (!clearExists) {
                return;
            }
            try {
                maskBitmap.setBitmap(BitmapHelper.createBlankBitmap(width, height,
                        Bitmap.Config.ALPHA_8));
            } catch (ErrnoException2 e) {
                e.printStackTrace();
                // On allocation failure the item keeps no mask, and drawExtras uses its direct
                // path fallbacks.
                ToastUtils.showLong(getContext(), 602);
                return;
            }
        }

        Bitmap maskBmp = maskBitmap.getBitmap();
        Canvas canvas = new Canvas(maskBmp);
        // Erases the previous contents, because an existing mask is reused.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        Paint paint = shapePaint;
        // First the shape coverage is drawn, then the image shader is applied with SRC_IN or
        // SRC_OUT, leaving the image alpha inside or outside the shape. With no shape the mask is
        // still empty, so SRC_IN leaves nothing and SRC_OUT keeps the full image alpha.
        if (cropMode == 1) { // has shape
            if (shape != null) {
                Shader shaderImg = shape.createShader(255, true);

                if (shaderImg != null) {
                    paint.setShader(shaderImg);
                    paint.setMaskFilter(strokeMaskFilter);
                    BlendMode.clearXfermode(paint);
                    canvas.drawPaint(paint);
                    paint.setMaskFilter(null);
                    paint.setShader(null);
                } else {
                    paint.setMaskFilter(strokeMaskFilter);
                    BlendMode.clearXfermode(paint);
                    canvas.drawPath(shape.buildShapePath(true), paint);
                    paint.setMaskFilter(null);
                }
            }

            paint.setAlpha(255);
            paint.setShader(createShader());
            paint.setXfermode(inverted ? srcOutXfermode : srcInXfermode);
            canvas.drawPaint(paint);
            paint.setShader(null);
            paint.setAlpha(255);
        } else if (cropMode == 2) { // brush strokes
            paint = strokePaint4;
            BlendMode.clearXfermode(paint);
            for (Stroke stroke : brushStrokes) {
                stroke.draw(canvas, paint, clearPaint, true);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(createShader());
            paint.setAlpha(255);
            paint.setXfermode(inverted ? srcOutXfermode : srcInXfermode);
            canvas.drawPaint(paint);
            paint.setAlpha(255);
            paint.setShader(null);
        } else {
            // Copies the image alpha of the crop region into the crop-sized mask by shifting the
            // crop origin to 0,0.
            paint = rectPaint;
            paint.setAlpha(255);

            //  create shader
            paint.setShader(createShader());
            BlendMode.clearXfermode(paint);
            canvas.translate(-cropRect.left, -cropRect.top);
            canvas.drawRect(cropRect, paint);
            paint.setShader(null);
            paint.setAlpha(255);
        }
        BitmapHelper.releaseCanvas(canvas);
    }

    /**
     * @return null if the bitmap has no shader
     */
    private Shader createShader() {
        Shader shader;
        if (commitBitmap.hasBitmap()) {
            shader = commitBitmap.getShader();
            if (shader != null) {
                matrix.reset();
                matrix.setScale(flipX2 ? -1 : 1, flipY2 ? -1 : 1, commitBitmap.getWidth() / 2f, commitBitmap.getHeight() / 2f);
                matrix.postScale(commitScaleX, commitScaleY);
                shader.setLocalMatrix(matrix);
            }
            return shader;
        }
        shader = imageBitmap.getShader();
        if (shader != null) {
            matrix.reset();
            matrix.setScale(flipX2 ? -1 : 1, flipY2 ? -1 : 1, imageBitmap.getWidth() / 2f, imageBitmap.getHeight() / 2f);
            shader.setLocalMatrix(matrix);
        }
        return shader;
    }

    /**
     * The other item's bitmap is fetched from the cache before this item's old bitmap is released
     * under its old URI.
     */
    private void setImageFrom(ImageItem other) {
        clearMask();
        Uri uri = this.imageUri;
        Bitmap empty = imageBitmap.takeBitmap();
        this.imageUri = other.imageUri;
        imageBitmap.setBitmap(BitmapCache.getInstance().getBitmap(this.imageUri));
        BitmapCache.getInstance().release(uri, empty);
    }

    @Override
    public void onTouchStart() {
        if (hasTag("NoBitmapResizeOnCommit")) {
            Logger.debug(this, "NoBitmapResizeOnCommit");
        } else if ((cropRect.width() <= 0) || (cropRect.height() <= 0)) {
            return;
        } else {
            int lastWidth = imageBitmap.getWidth();
            int lastHeight = imageBitmap.getHeight();
            if ((lastWidth > 0) && (lastHeight > 0)) {
                int width = Math.max(Math.round(getWidth() * lastWidth / cropRect.width()), 1);
                int height = Math.max(Math.round(getHeight() * lastHeight / cropRect.height()), 1);
                commitBitmap.recycle();
                // downscale when the source bitmap is much larger than displayed
                if (((long) width * height * 4) < ((long) lastWidth * lastHeight)) {
                    try {
                        Bitmap smallBmp = imageBitmap.resize(width, height, 1);
                        commitBitmap.setBitmap(smallBmp);
                        commitScaleX = 1.0f * lastWidth / width;
                        commitScaleY = 1.0f * lastHeight / height;
                    } catch (ErrnoException2 e) {
                        // On failure the commit store stays empty, and drawing keeps using the
                        // source bitmap.
                        e.printStackTrace();
                    }
                    Logger.debug(this, "resize for commit: " + lastWidth + "x" + lastHeight +
                            " -> " + width + "x" + height + ",result=" + (commitBitmap.hasBitmap() ? "OK" : "FAILED"));
                } else {
                    Logger.debug(this, "resize for commit: NO");
                }
            }
        }
    }

    @Override
    public void onTouchEnd() {
        commitBitmap.recycle();
    }

    @Override
    public boolean isFixed() {
        return keepAspectRatio;
    }

    @Override
    public void clearLockRatio(boolean lockRatio) {
        super.clearLockRatio(lockRatio);
        if (lockRatio != keepAspectRatio) {
            keepAspectRatio = lockRatio;
            if (keepAspectRatio) fitToBounds();
        }
    }


    @Override
    protected void applyLockRatio(RectF boundsRect, RectF cropRect, int anchor, boolean bHold) {
        if (!keepAspectRatio) {
            super.applyLockRatio(boundsRect, cropRect, anchor, bHold);
        } else {
            // 根据 baseWidth、baseHeight 来计算变化后的 比率
            float bW = this.baseWidth;
            float bH = this.baseHeight;
            if (bW <= 0 || bH <= 0) return;

            adjustRatio(boundsRect, cropRect, anchor, bW, bH);
        }
    }

    public int getBackgroundRound() {
        return backgroundRound;
    }

    public int getBackgroundRoundCorners() {
        return backgroundRoundCorners;
    }

    /**
     * Returns the live background object, so edits to it change this item.
     */
    public GradientSpec applyHandleMask() {
        return background;
    }

    public boolean isInverted() {
        return inverted;
    }

    public int getPaddingX() {
        return paddingX;
    }

    public int getPaddingY() {
        return paddingY;
    }

    public boolean isFlipX2() {
        return flipX2;
    }

    public boolean isFlipY2() {
        return flipY2;
    }

    public boolean isFitToMainSize() {
        return fitToMainSize;
    }

    @Override
    public EditableItem newInstance(Context context) {
        ImageItem item = new ImageItem(context);
        item.copyStateFrom(this);
        item.redraw();
        return item;
    }

    /**
     * Re-renders the mask bitmap.
     */
    public void redraw() {
        this.renderMask(true);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Stroke> getBrushStrokes() {
        return brushStrokes;
    }

    /**
     * 写该对象的 各个属性值 到 {@link ParamStore} 中
     *
     * @param params Target store object
     */
    @Override
    protected void writeProperties(ParamStore params) {
        super.writeProperties(params);

        // ---- padding ----
        params.putInt("paddingX", this.paddingX);
        params.putInt("paddingY", this.paddingY);

        // ---- background ----
        params.putString("backgroundColor", this.background.serialize());
        params.putInt("backgroundRound", this.backgroundRound);
        params.putInt("backgroundRoundCorners", this.backgroundRoundCorners);

        // ---- initialPosition ----
        params.putString("initialPosition", this.positioner.serialize());

        // ---- flip ----
        params.putBoolean("flipBitmapX", this.flipX2);
        params.putBoolean("flipBitmapY", this.flipY2);
        params.putBoolean("keepAspectRatio", this.keepAspectRatio);
        params.putBoolean("fitToMainSize", this.fitToMainSize);

        // ---- ColorFilter ----
        params.putString("colorFilter", this.colorFilter.serialize(false));

        // crop
        params.putInt("cropMode", this.cropMode);
        params.putRect("cropRect", this.cropRect);
        {
            if (this.shape != null) {
                params.putString("shapeState", this.shape.createState().serialize());
            }
            if (this.brushStrokes.size() > 0) {
                StringBuilder text = new StringBuilder();
                ParamStore brushState;
                for (Stroke stroke : this.brushStrokes) {
                    // Joined with '|', matching the split in readProperties and hasStrokeChanges.
                    if (text.length() > 0) text.append('|');
                    brushState = stroke.toParams();
                    text.append(brushState.serialize());
                }
                params.putString("brushStrokeList", text.toString());
            }
            params.putBoolean("inverted", this.inverted);
            params.putUri("uri", this.imageUri);
            // 保存原始图片的大小，方便之后按比例缩放
            params.putInt("imageWidth", this.imageBitmap.getWidth());
            params.putInt("imageHeight", this.imageBitmap.getHeight());
        }
    }

    /**
     * The strokes are deep-copied and the shape is recreated through newInstance, but
     * strokeMaskFilter is the same object as the other item's. updateCropSize is needed because
     * cropRect is set directly. The image is shared through BitmapCache by URI, and the mask is
     * left for the caller to render.
     */
    public void copyStateFrom(ImageItem other) {
        super.copyFrom(other);
        paddingX = other.paddingX;
        paddingY = other.paddingY;
        background.copyFrom(other.background);
        backgroundRound = other.backgroundRound;
        backgroundRoundCorners = other.backgroundRoundCorners;
        positioner.copyFrom(other.positioner);
        flipX2 = other.flipX2;
        flipY2 = other.flipY2;
        keepAspectRatio = other.keepAspectRatio;
        fitToMainSize = other.fitToMainSize;
        colorFilter.copyFrom(other.colorFilter);
        cropMode = other.cropMode;
        cropRect.set(other.cropRect);
        updateCropSize();
        if (other.shape != null) shape = (ShapeLayer) other.shape.newInstance(getContext());
        else shape = null;
        strokeMaskFilter = other.strokeMaskFilter;
        brushStrokes.clear();
        for (Stroke stroke : other.brushStrokes) brushStrokes.add(new Stroke(stroke));
        inverted = other.inverted;
        setImageFrom(other);
    }
}
