package app.photo.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.exception.ErrnoException2;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.filesave.AutoFileSaver;
import app.metadata.Dimension;
import app.effect.filter.ImageFilter;
import app.shape.ColorAdjuster;
import app.shape.GradientSpec;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.BitmapStore;

/**
 * The photo view and editing engine: holds the current bitmap within the memory budget, shows it
 * zoomed and panned, keeps the edit history on disk (BitmapStore) for undo and redo, writes the
 * session for autosave and sends PhotoEvents to the tools that registered for them.
 */
public class HostView extends View implements AutoFileSaver.DataSource {

    /**
     * What a tool implements to receive the events it registered for.
     */
    public interface Listener {
        void onEvent(PhotoEvent event);
    }

    private static class Registration {
        final String toolName;
        final int toolId;
        final int type;
        final Listener listener;

        Registration(String toolName, int toolId, int type, Listener listener) {
            this.toolName = toolName;
            this.toolId = toolId;
            this.type = type;
            this.listener = listener;
        }
    }

    private final ArrayList<Registration> registrations = new ArrayList<Registration>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BitmapStore image;
    private final ImageInfo imageInfo = new ImageInfo();
    private final AutoFileSaver autoFileSaver;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final RectF drawRect = new RectF();

    // history: the ids of the stored steps and the index of the one shown
    private final ArrayList<Long> steps = new ArrayList<Long>();
    private int stepIndex = -1;
    private long nextStepId = System.currentTimeMillis();
    private int undoMode = 1;
    private int losslessThreshold = 0;

    private String activeToolName;
    private long maxMemorySize = 64L * 1024 * 1024;
    private int maxRecent = 5;
    private boolean loaded = false;
    private boolean modified = false;
    private boolean paused = false;
    private long bitmapId = 0;
    private Dimension density;

    // view state: 1 normal, 2 full screen; scale 0 means fit to the view
    private int viewMode = 1;
    private boolean compareWithOriginal = true;
    private Bitmap compareBitmap;
    private float scale = 0.0f;
    private float minScale = 0.1f;
    private float maxScale = 3.0f;
    private float panX = 0.0f;
    private float panY = 0.0f;
    private float lastTouchX;
    private float lastTouchY;

    private int canvasBackgroundColor = Color.BLACK;
    private boolean forceBitmapInterpolation = false;
    private int backgroundMode = 0;
    private int checkerboardScale = 100;
    private int[] checkerboardColors = {Color.WHITE, Color.LTGRAY};
    private int gridWidth = 32;
    private int gridHeight = 32;
    private int[] gridColors = {Color.GRAY, Color.DKGRAY};
    private int gridPositionX = 0;
    private int gridPositionY = 0;

    public HostView(Context context) {
        super(context);
        this.image = new BitmapStore(context);
        this.autoFileSaver = new AutoFileSaver(context, this);
        this.autoFileSaver.configure("session", 30000);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds the uri of a new blank image; load() creates it.
     */
    public static Uri create(String scheme, String authority, String name, int width, int height, int color, GradientSpec gradient, Dimension density) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(authority).appendPath(name)
                .appendQueryParameter("width", "" + width)
                .appendQueryParameter("height", "" + height)
                .appendQueryParameter("color", "" + color);
        if (gradient != null) {
            builder.appendQueryParameter("gradient", gradient.serialize());
        }
        if (density != null) {
            builder.appendQueryParameter("density", density.toStorageString());
        }
        return builder.build();
    }

    // events

    public void registerListener(String toolName, int toolId, int type, Listener listener) {
        registrations.add(new Registration(toolName, toolId, type, listener));
    }

    // the other spellings the tools use for registerListener

    public void addEventListener(String toolName, int toolId, int type, Listener listener) {
        registerListener(toolName, toolId, type, listener);
    }

    public void registerEventListener(String toolName, int toolId, int type, Listener listener) {
        registerListener(toolName, toolId, type, listener);
    }

    public void addCallback(String toolName, int toolId, int type, Listener listener) {
        registerListener(toolName, toolId, type, listener);
    }

    public void subscribe(String toolName, int toolId, int type, Listener listener) {
        registerListener(toolName, toolId, type, listener);
    }

    public void registerAction(String toolName, int toolId, int type, Listener listener) {
        registerListener(toolName, toolId, type, listener);
    }

    public void registerEvent(String toolName, int toolId, int type, Listener listener) {
        registerListener(toolName, toolId, type, listener);
    }

    public void addListener(String toolName, int toolId, int type, Listener listener) {
        registerListener(toolName, toolId, type, listener);
    }

    /**
     * The tool whose listeners get the events; listeners registered without a name get all.
     */
    public void setActiveTool(String toolName) {
        this.activeToolName = toolName;
        PhotoEvent event = new PhotoEvent(1);
        event.bitmap = image.getBitmap();
        event.width = getBitmapWidth();
        event.height = getBitmapHeight();
        dispatch(event);
    }

    private void dispatch(final PhotoEvent event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
            return;
        }
        for (Registration r : new ArrayList<Registration>(registrations)) {
            if (r.type == event.type && (r.toolName == null || r.toolName.equals(activeToolName))) {
                try {
                    r.listener.onEvent(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends an event of the given type with its data to the tools registered for it.
     */
    public void dispatchEvent(int type, Object data) {
        PhotoEvent event = new PhotoEvent(type);
        event.data = data;
        dispatch(event);
    }

    private void notifyBitmapChanged() {
        bitmapId++;
        PhotoEvent event = new PhotoEvent(4);
        event.bitmap = image.getBitmap();
        event.width = getBitmapWidth();
        event.height = getBitmapHeight();
        dispatch(event);
        postInvalidate();
    }

    private void notifyZoom() {
        PhotoEvent event = new PhotoEvent(5);
        event.scale = getScale();
        event.zoom = Math.round(event.scale * 100);
        event.value = event.zoom;
        event.arg = event.zoom;
        dispatch(event);
    }

    // loading

    /**
     * Reads the size of the image and works out the sampling that fits the memory budget.
     */
    public PhotoBitmapLoadInfo loadInfo(Uri uri) {
        BitmapFactory.Options options = BitmapHelper.createOptions(Bitmap.Config.ARGB_8888, true);
        BitmapHelper.loadBitmapFromUri(getContext(), uri, options, true, false, null);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new FileDecodeException(null, null);
        }
        return new PhotoBitmapLoadInfo(uri, uri.toString(), options, maxMemorySize);
    }

    /**
     * Decodes the photo with the chosen sampling; setModified marks it as not saved yet.
     */
    public void loadPhoto(PhotoBitmapLoadInfo info, boolean setModified) {
        Bitmap bitmap = BitmapHelper.loadBitmapFromUri(getContext(), info.getUri(), info.getDecodeOptions(), true, false, null);
        if (bitmap == null) {
            throw new FileDecodeException(null, null);
        }
        imageInfo.loadInfo(getContext(), info.getUri(), null, 0, 0);
        startSession(bitmap, setModified);
    }

    /**
     * Creates the blank image of a create:// uri.
     */
    public boolean load(Uri uri) {
        int width = Integer.parseInt(uri.getQueryParameter("width"));
        int height = Integer.parseInt(uri.getQueryParameter("height"));
        if ((long) width * height * 4 > maxMemorySize) {
            throw new app.exception.OutOfMemoryException();
        }
        Bitmap bitmap = BitmapHelper.createBlankBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Integer.parseInt(uri.getQueryParameter("color")));
        String spec = uri.getQueryParameter("gradient");
        if (spec != null) {
            GradientSpec gradient = new GradientSpec();
            gradient.parseSpec(spec);
            Paint paint = new Paint();
            paint.setShader(gradient.getShader(0, 0, width, height, 0));
            new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        }
        imageInfo.setBasicInfo(getContext(), uri, "image/png", 0, 0);
        startSession(bitmap, true);
        return true;
    }

    /**
     * Reopens a recent copy (recent://cook.myphoto.editor/<id>).
     */
    public void cacheFile(Uri uri) {
        String base = RecentPhotoStore.getInstance().getBasePath(getContext(), uri.getLastPathSegment());
        if (base == null || !new File(base + "-b").exists()) {
            throw new FileMissingException(null, null);
        }
        BitmapStore store = new BitmapStore(getContext());
        if (!store.restoreFromPath(base, new File(base + "-a").exists())) {
            throw new FileDecodeException(null, null);
        }
        imageInfo.setBasicInfo(getContext(), uri, "image/png", 0, 0);
        startSession(store.takeBitmap(), true);
    }

    private void startSession(Bitmap bitmap, boolean setModified) {
        synchronized (this) {
            compareBitmap = null;
            steps.clear();
            stepIndex = -1;
            image.setBitmap(bitmap);
            loaded = true;
            modified = setModified;
            scale = 0.0f;
        }
        RecentPhotoStore.getInstance().setCurrentName(imageInfo.getFileName());
        storeStep();
        autoFileSaver.setDirty(setModified);
        autoFileSaver.start();
        notifyBitmapChanged();
        PhotoEvent event = new PhotoEvent(3);
        event.payload = imageInfo;
        dispatch(event);
    }

    // history

    /**
     * Mode 0 keeps no history, 1 stores each step as JPEG (small images losslessly), 2 as LZ4.
     */
    public void setUndoEnabled(int mode) {
        this.undoMode = mode;
    }

    public void setUndoStoreEngineLosslessThreshold(int pixels) {
        this.losslessThreshold = pixels;
    }

    private void storeStep() {
        // steps after the shown one are dropped by a new step
        while (steps.size() > stepIndex + 1) {
            steps.remove(steps.size() - 1);
        }
        if (undoMode == 0) {
            return;
        }
        int mode = undoMode == 1 && image.getPixelCount() <= losslessThreshold ? 2 : undoMode;
        long id = nextStepId++;
        boolean alpha = image.getBitmap().hasAlpha();
        if (image.store(id, alpha, mode, maxRecent > 0 ? RecentPhotoStore.getInstance() : null)) {
            steps.add(id);
            stepIndex = steps.size() - 1;
        }
    }

    /**
     * Shows a tool's result as a new history step.
     */
    public void applyResult(Bitmap result) {
        synchronized (this) {
            compareBitmap = image.getBitmap() != null ? image.getBitmap().copy(image.getBitmap().getConfig(), false) : null;
            image.setBitmap(result);
            modified = true;
        }
        storeStep();
        autoFileSaver.setDirty(true);
        notifyBitmapChanged();
    }

    private boolean restoreStep(int index) {
        Bitmap.Config config = image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888;
        boolean alpha = image.getBitmap() != null && image.getBitmap().hasAlpha();
        if (!image.restore(steps.get(index), config, alpha, null)) {
            return false;
        }
        stepIndex = index;
        modified = true;
        autoFileSaver.setDirty(true);
        notifyBitmapChanged();
        return true;
    }

    public boolean undo() {
        return getUndoCount() > 0 && restoreStep(stepIndex - 1);
    }

    public boolean redo() {
        return getRedoCount() > 0 && restoreStep(stepIndex + 1);
    }

    public int getUndoCount() {
        return stepIndex > 0 ? stepIndex : 0;
    }

    public int getRedoCount() {
        return stepIndex >= 0 ? steps.size() - 1 - stepIndex : 0;
    }

    // session

    public AutoFileSaver getAutoFileSaver() {
        return autoFileSaver;
    }

    public long getAutoSaveLastModified() {
        return autoFileSaver.getLastSaveTime();
    }

    /**
     * Hands the session bytes (the current image as PNG) to the auto saver.
     */
    @Override
    public boolean hasData(AutoFileSaver caller) {
        Bitmap bitmap = image.getBitmap();
        if (!loaded || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        caller.setPendingData(out.toByteArray());
        return true;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
        autoFileSaver.setDirty(modified);
        if (!modified) {
            autoFileSaver.deleteAutosave();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setMaxMemorySize(long bytes) {
        this.maxMemorySize = bytes;
    }

    public void setMaxRecent(int max) {
        this.maxRecent = max;
        RecentPhotoStore.getInstance().setMaxCount(max);
    }

    // image

    public Bitmap getBitmap() {
        return image.getBitmap();
    }

    public int getBitmapWidth() {
        return image.getWidth();
    }

    public int getBitmapHeight() {
        return image.getHeight();
    }

    public Bitmap.Config getBitmapConfig() {
        return image.getConfig();
    }

    /**
     * Whether the image holds changes that are not saved yet.
     */
    public boolean isModified() {
        return loaded && modified;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /**
     * Changes with every new bitmap, so a saver can tell a source it has seen before.
     */
    public String getBitmapId() {
        return "" + bitmapId;
    }

    public Dimension getDensity() {
        return density;
    }

    public void setCurrentDensityHolder(Dimension density) {
        this.density = density;
    }

    // view

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int mode, boolean compareWithOriginal) {
        this.viewMode = mode;
        this.compareWithOriginal = compareWithOriginal;
        postInvalidate();
    }

    /**
     * Whether there is an original (or a previous step) to compare with.
     */
    public boolean canCompare(boolean original) {
        return original ? stepIndex > 0 : compareBitmap != null;
    }

    private boolean showOriginal = false;
    private Bitmap originalBitmap;

    public void setShowOriginal(boolean show) {
        this.showOriginal = show;
        if (show && compareWithOriginal && steps.size() > 0) {
            BitmapStore first = new BitmapStore(getContext());
            originalBitmap = first.restore(steps.get(0), Bitmap.Config.ARGB_8888, true, null) ? first.takeBitmap() : null;
        }
        postInvalidate();
    }

    public float getScale() {
        return scale > 0 ? scale : fitScale();
    }

    /**
     * 0 fits the image to the view.
     */
    public void setScale(float scale) {
        this.scale = scale > 0 ? Math.max(minScale, Math.min(maxScale, scale)) : 0.0f;
        notifyZoom();
        postInvalidate();
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void startZoom(Runnable ignored) {
    }

    public void finishZoom() {
        notifyZoom();
    }

    private float fitScale() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || getBitmapWidth() <= 0 || getBitmapHeight() <= 0) {
            return 1.0f;
        }
        return Math.min((float) w / getBitmapWidth(), (float) h / getBitmapHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (overlayController != null) {
            return overlayController.onTouch(event.getActionMasked(), event.getX() - getPaddingLeft(), event.getY() - getPaddingTop());
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            panX += event.getX() - lastTouchX;
            panY += event.getY() - lastTouchY;
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(canvasBackgroundColor);
        Bitmap shown = compareWithOriginal ? originalBitmap : compareBitmap;
        Bitmap bitmap = showOriginal && shown != null ? shown : image.getBitmap();
        if (paused || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float s = getScale();
        float w = bitmap.getWidth() * s;
        float h = bitmap.getHeight() * s;
        float left = (getWidth() - w) / 2 + panX;
        float top = (getHeight() - h) / 2 + panY;
        drawRect.set(left, top, left + w, top + h);
        if (backgroundMode == 1) {
            backgroundPaint.setColor(checkerboardColors[0]);
            canvas.drawRect(drawRect, backgroundPaint);
        }
        if (isRotationChanged()) {
            canvas.save();
            canvas.rotate(getRotationAngle(), drawRect.centerX(), drawRect.centerY());
            canvas.scale(getRotationFlipX() ? -1 : 1, getRotationFlipY() ? -1 : 1, drawRect.centerX(), drawRect.centerY());
        }
        bitmapPaint.setFilterBitmap(forceBitmapInterpolation || s < 1.0f);
        bitmapPaint.setColorFilter(colorTuner.isDefault() ? null : colorTuner.getFilter());
        canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
        if (isRotationChanged()) {
            canvas.restore();
        }
        if (overlayController != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            overlayController.draw(canvas);
            canvas.restore();
        }
    }

    private EditorControl overlayController;
    private BrushHandle brushHandle;
    private final ColorAdjuster colorTuner = new ColorAdjuster();

    /**
     * The colour adjustments of the Color tool, shown live and applied by commit().
     */
    public ColorAdjuster getColorTuner() {
        return colorTuner;
    }

    public BrushHandle getBrushHandle() {
        if (brushHandle == null) {
            brushHandle = new BrushHandle(getContext());
        }
        return brushHandle;
    }

    /**
     * Shows a control (curves, levels) over the photo and hands it the touches; null removes it.
     */
    public void setOverlayController(EditorControl controller) {
        this.overlayController = controller;
        postInvalidate();
    }

    // canvas background settings

    public int getCanvasBackgroundColor() {
        return canvasBackgroundColor;
    }

    public void setCanvasBackgroundColor(int color) {
        this.canvasBackgroundColor = color;
        postInvalidate();
    }

    public boolean getCanvasForceBitmapInterpolation() {
        return forceBitmapInterpolation;
    }

    public void setCanvasForceBitmapInterpolation(boolean force) {
        this.forceBitmapInterpolation = force;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int mode) {
        this.backgroundMode = mode;
    }

    public int getBackgroundCheckerboardScale() {
        return checkerboardScale;
    }

    public void setBackgroundCheckerboardScale(int scale) {
        this.checkerboardScale = scale;
    }

    public int getCheckerboardColor(int index) {
        return checkerboardColors[index];
    }

    public void setBackgroundCheckerboardColor(int color0, int color1) {
        checkerboardColors = new int[] {color0, color1};
    }

    /**
     * "color0,color1" as written by getBackgroundCheckerboardColor; anything else keeps the colours.
     */
    public void setBackgroundCheckerboardColor(String colors) {
        int[] c = parsePair(colors);
        if (c != null) {
            checkerboardColors = c;
        }
    }

    public String getBackgroundCheckerboardColor() {
        return checkerboardColors[0] + "," + checkerboardColors[1];
    }

    public int getBackgroundGridWidth() {
        return gridWidth;
    }

    public int getBackgroundGridHeight() {
        return gridHeight;
    }

    public void setBackgroundGridSize(int width, int height) {
        this.gridWidth = width;
        this.gridHeight = height;
    }

    public void setBackgroundGridSize(String size) {
        int[] c = parsePair(size);
        if (c != null) {
            setBackgroundGridSize(c[0], c[1]);
        }
    }

    public String getBackgroundGridSize() {
        return gridWidth + "," + gridHeight;
    }

    public int getGridColor(int index) {
        return gridColors[index];
    }

    public void setBackgroundGridColor(int color0, int color1) {
        gridColors = new int[] {color0, color1};
    }

    public void setBackgroundGridColor(String colors) {
        int[] c = parsePair(colors);
        if (c != null) {
            gridColors = c;
        }
    }

    public String getBackgroundGridColor() {
        return gridColors[0] + "," + gridColors[1];
    }

    public int getBackgroundGridPositionX() {
        return gridPositionX;
    }

    public int getBackgroundGridPositionY() {
        return gridPositionY;
    }

    public void setBackgroundGridAnchor(int x, int y) {
        this.gridPositionX = x;
        this.gridPositionY = y;
    }

    // tool settings: the tools set their brush, mode and option values here and read them back

    private final HashMap<String, Object> toolValues = new HashMap<String, Object>();
    private final Rect cropRect = new Rect();
    private final float[] cropRatio = new float[2];
    private ImageFilter filter;
    private Object overlayObject;

    private int intValue(String key, int def) {
        Object v = toolValues.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    private boolean boolValue(String key, boolean def) {
        Object v = toolValues.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    private String stringValue(String key) {
        Object v = toolValues.get(key);
        return v instanceof String ? (String) v : null;
    }

    private void setValue(String key, Object value) {
        toolValues.put(key, value);
        postInvalidate();
    }

    public int getCloneBrushAlpha() { return intValue("CloneBrushAlpha", 255); }
    public void setCloneBrushAlpha(int v) { setValue("CloneBrushAlpha", v); }
    public int getCloneBrushHardness() { return intValue("CloneBrushHardness", 100); }
    public void setCloneBrushHardness(int v) { setValue("CloneBrushHardness", v); }
    public int getCloneBrushSize() { return intValue("CloneBrushSize", 40); }
    public void setCloneBrushSize(int v) { setValue("CloneBrushSize", v); }
    public int getCloneEraserHardness() { return intValue("CloneEraserHardness", 100); }
    public void setCloneEraserHardness(int v) { setValue("CloneEraserHardness", v); }
    public int getCloneEraserSize() { return intValue("CloneEraserSize", 40); }
    public void setCloneEraserSize(int v) { setValue("CloneEraserSize", v); }
    public int getCloneMode() { return intValue("CloneMode", 0); }
    public void setCloneMode(int v) { setValue("CloneMode", v); }
    public boolean getCloneSourceFixed() { return boolValue("CloneSourceFixed", false); }
    public void setCloneSourceFixed(boolean v) { setValue("CloneSourceFixed", v); }
    public boolean getCloneSourceReturnEnabled() { return boolValue("CloneSourceReturnEnabled", false); }
    public void setCloneSourceReturnEnabled(boolean v) { setValue("CloneSourceReturnEnabled", v); }
    public boolean getCloneSourceLock() { return getCloneSourceFixed(); }
    public int getCloneUndoCount() { return intValue("CloneUndoCount", 0); }
    public int getCloneRedoCount() { return intValue("CloneRedoCount", 0); }

    public boolean getCutoutAntialias() { return boolValue("CutoutAntialias", true); }
    public void setCutoutAntialias(boolean v, boolean refresh) { setValue("CutoutAntialias", v); }
    public int getCutoutMinusBrushSize() { return intValue("CutoutMinusBrushSize", 40); }
    public void setCutoutMinusBrushSize(int v) { setValue("CutoutMinusBrushSize", v); }
    public int getCutoutPlusBrushSize() { return intValue("CutoutPlusBrushSize", 40); }
    public void setCutoutPlusBrushSize(int v) { setValue("CutoutPlusBrushSize", v); }
    public int getCutoutMode() { return intValue("CutoutMode", 0); }
    public void setCutoutMode(int v) { setValue("CutoutMode", v); }
    public int getCutoutTolerance() { return intValue("CutoutTolerance", 50); }
    public void setCutoutTolerance(int v, boolean refresh) { setValue("CutoutTolerance", v); }
    public boolean getCutoutTrim() { return boolValue("CutoutTrim", true); }
    public void setCutoutTrim(boolean v, boolean refresh) { setValue("CutoutTrim", v); }
    public int getCutoutUndoCount() { return intValue("CutoutUndoCount", 0); }
    public int getCutoutRedoCount() { return intValue("CutoutRedoCount", 0); }
    public boolean isMagicEraserActive() { return getCutoutMode() == 3; }

    public boolean getDrawingAntialias() { return boolValue("DrawingAntialias", true); }
    public void setDrawingAntialias(boolean v) { setValue("DrawingAntialias", v); }
    public void setDrawingBrushHardness(int v) { setValue("DrawingBrushHardness", v); }
    public void setDrawingBrushSize(int v) { setValue("DrawingBrushSize", v); }
    public int getDrawingColor() { return intValue("DrawingColor", Color.WHITE); }
    public void setDrawingColor(int v) { setValue("DrawingColor", v); }
    public void setDrawingEraserHardness(int v) { setValue("DrawingEraserHardness", v); }
    public void setDrawingEraserSize(int v) { setValue("DrawingEraserSize", v); }
    public void setDrawingLassoHardness(int v) { setValue("DrawingLassoHardness", v); }
    public int getDrawingMode() { return intValue("DrawingMode", 0); }
    public void setDrawingMode(int v) { setValue("DrawingMode", v); }
    public int getDrawingUndoCount() { return intValue("DrawingUndoCount", 0); }
    public int getDrawingRedoCount() { return intValue("DrawingRedoCount", 0); }

    public int getFilterBrushHardness() { return intValue("FilterBrushHardness", 100); }
    public void setFilterBrushHardness(int v) { setValue("FilterBrushHardness", v); }
    public int getFilterBrushMode() { return intValue("FilterBrushMode", 0); }
    public void setFilterBrushMode(int v) { setValue("FilterBrushMode", v); }
    public int getFilterBrushSize() { return intValue("FilterBrushSize", 40); }
    public void setFilterBrushSize(int v) { setValue("FilterBrushSize", v); }
    public int getFilterEraserHardness() { return intValue("FilterEraserHardness", 100); }
    public void setFilterEraserHardness(int v) { setValue("FilterEraserHardness", v); }
    public int getFilterEraserSize() { return intValue("FilterEraserSize", 40); }
    public void setFilterEraserSize(int v) { setValue("FilterEraserSize", v); }
    public int getFilterLassoHardness() { return intValue("FilterLassoHardness", 100); }
    public void setFilterLassoHardness(int v) { setValue("FilterLassoHardness", v); }
    public int getFilterMode() { return intValue("FilterMode", 0); }
    public void setFilterMode(int v) { setValue("FilterMode", v); }
    public boolean isFilterInverted() { return boolValue("FilterInverted", false); }
    public void setFilterInverted(boolean v) { setValue("FilterInverted", v); }
    public String getFilterShapeAlignGuide() { return stringValue("FilterShapeAlignGuide"); }
    public void setFilterShapeAlignGuide(String v) { setValue("FilterShapeAlignGuide", v); }
    public String getFilterShapeDisabledHandles() { return stringValue("FilterShapeDisabledHandles"); }
    public void setFilterShapeDisabledHandles(String v) { setValue("FilterShapeDisabledHandles", v); }
    public int getFilterShapeHardness() { return intValue("FilterShapeHardness", 100); }
    public void setFilterShapeHardness(int v) { setValue("FilterShapeHardness", v); }
    public void setFilterShapeMaskColor(int v) { setValue("FilterShapeMaskColor", v); }
    public int getFilterBrushUndoCount() { return intValue("FilterBrushUndoCount", 0); }
    public int getFilterBrushRedoCount() { return intValue("FilterBrushRedoCount", 0); }

    public String getObjectAlignGuide() { return stringValue("ObjectAlignGuide"); }
    public void setObjectAlignGuide(String v) { setValue("ObjectAlignGuide", v); }
    public String getObjectDisabledHandles() { return stringValue("ObjectDisabledHandles"); }
    public void setObjectDisabledHandles(String v) { setValue("ObjectDisabledHandles", v); }
    public String getObjectOptions() { return stringValue("ObjectOptions"); }
    public void setObjectOptions(String v) { setValue("ObjectOptions", v); }
    public int getObjectCanvasWidth() { return getBitmapWidth(); }
    public int getObjectCanvasHeight() { return getBitmapHeight(); }
    public String getOverlayObjectAlignGuide() { return stringValue("OverlayObjectAlignGuide"); }
    public void setOverlayObjectAlignGuide(String v) { setValue("OverlayObjectAlignGuide", v); }
    public String getOverlayObjectDisabledHandles() { return stringValue("OverlayObjectDisabledHandles"); }
    public void setOverlayObjectDisabledHandles(String v) { setValue("OverlayObjectDisabledHandles", v); }
    public void setOverlayObjectEnabled(boolean v) { setValue("OverlayObjectEnabled", v); }
    public void setOverlayFixed(boolean v) { setValue("OverlayFixed", v); }
    public void setOverlayEditing(boolean v, boolean refresh) { setValue("OverlayEditing", v); }
    public void setOverlayObject(Object object) { this.overlayObject = object; postInvalidate(); }

    public int getPixelBrushSize() { return intValue("PixelBrushSize", 1); }
    public void setPixelBrushSize(int v) { setValue("PixelBrushSize", v); }
    public int getPixelColor() { return intValue("PixelColor", Color.WHITE); }
    public void setPixelColor(int v) { setValue("PixelColor", v); }
    public int getPixelEraserSize() { return intValue("PixelEraserSize", 1); }
    public void setPixelEraserSize(int v) { setValue("PixelEraserSize", v); }
    public int getPixelMode() { return intValue("PixelMode", 4); }
    public void setPixelMode(int v) { setValue("PixelMode", v); }
    public int getPixelScale() { return intValue("PixelScale", 16); }
    public void setPixelScale(int v) { setValue("PixelScale", v); }

    /**
     * Picks the pixel at x, y of the image: event 14 carries its colour.
     */
    public void selectPixel(int x, int y) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) {
            return;
        }
        PhotoEvent event = new PhotoEvent(14);
        event.value = bitmap.getPixel(x, y);
        event.arg1 = x;
        event.arg2 = y;
        dispatch(event);
    }

    public int getResizeFitBackgroundColor() { return intValue("ResizeFitBackgroundColor", Color.BLACK); }
    public void setResizeFitBackgroundColor(int v) { setValue("ResizeFitBackgroundColor", v); }
    public int getResizeFitOffsetX() { return intValue("ResizeFitOffsetX", 50); }
    public void setResizeFitOffsetX(int v) { setValue("ResizeFitOffsetX", v); }
    public int getResizeFitOffsetY() { return intValue("ResizeFitOffsetY", 50); }
    public void setResizeFitOffsetY(int v) { setValue("ResizeFitOffsetY", v); }
    public boolean getResizeFitScaleUpEnabled() { return boolValue("ResizeFitScaleUpEnabled", false); }
    public void setResizeFitScaleUpEnabled(boolean v) { setValue("ResizeFitScaleUpEnabled", v); }
    public int getResizeInterpolation() { return intValue("ResizeInterpolation", 1); }
    public void setResizeInterpolation(int v) { setValue("ResizeInterpolation", v); }
    public void setResizeMode(int v) { setValue("ResizeMode", v); }
    public void setResizeByRatio(int percent) { setValue("ResizePercent", percent); }

    public void setFitSize(int width, int height) {
        setValue("ResizeWidth", width);
        setValue("ResizeHeight", height);
    }

    /**
     * The largest pixel count a resize may produce within the memory budget.
     */
    public long getMaxResizePixels() {
        return maxMemorySize / 4;
    }

    /**
     * The image size scaled by percent, into size[0] and size[1].
     */
    public void computeSizeForRatio(int percent, int[] size) {
        size[0] = Math.max(1, (int) ((long) getBitmapWidth() * percent / 100));
        size[1] = Math.max(1, (int) ((long) getBitmapHeight() * percent / 100));
    }

    public void computeRatioSize(int percent, int[] size) {
        computeSizeForRatio(percent, size);
    }

    public void getCropRatio(float[] ratio) {
        ratio[0] = cropRatio[0];
        ratio[1] = cropRatio[1];
    }

    public void setCropRatio(float x, float y) {
        cropRatio[0] = x;
        cropRatio[1] = y;
        postInvalidate();
    }

    public boolean getCropRatioLock() { return boolValue("CropRatioLock", false); }
    public boolean getCropSizeLock() { return boolValue("CropSizeLock", false); }
    public int getCropTouchScaleDown() { return intValue("CropTouchScaleDown", 1); }
    public void setCropTouchScaleDown(int v) { setValue("CropTouchScaleDown", v); }

    /**
     * The crop rectangle in image pixels; the whole image until a tool changes it.
     */
    public Rect getCroppingRect() {
        if (cropRect.isEmpty()) {
            cropRect.set(0, 0, getBitmapWidth(), getBitmapHeight());
        }
        return cropRect;
    }

    public boolean isCropChanged() {
        return !getCroppingRect().equals(new Rect(0, 0, getBitmapWidth(), getBitmapHeight()));
    }

    public void updateCropRect(boolean reset, boolean refresh) {
        if (reset) {
            cropRect.setEmpty();
        }
        postInvalidate();
    }

    public void setFilter(ImageFilter filter) { this.filter = filter; postInvalidate(); }
    public void applyFilter(ImageFilter filter) { setFilter(filter); }
    public ImageFilter getFilter() { return filter; }

    public void setBrushEnabled(boolean v) { setValue("BrushEnabled", v); }
    public void setPreviewEnabled(boolean v) { setValue("PreviewEnabled", v); }
    public void setPreviewState(boolean v, boolean refresh) { setValue("PreviewEnabled", v); }
    public void setColorPickerEnabled(boolean v, boolean alpha) { setValue("ColorPickerEnabled", v); }
    public void setSelectionMode(boolean v, boolean refresh) { setValue("SelectionMode", v); }
    public boolean isSelectionActive() { return boolValue("SelectionMode", false); }
    public boolean isEditing() { return boolValue("OverlayEditing", false); }
    public boolean isBusy() { return paused; }

    public void refresh() { postInvalidate(); }
    public void refreshFilter() { postInvalidate(); }
    public void refreshImage() { postInvalidate(); }
    public void refreshObjects() { postInvalidate(); }
    public void refreshOverlayObject() { postInvalidate(); }
    public void refreshPreview() { postInvalidate(); }
    public void invalidateFilterShape() { postInvalidate(); }

    /**
     * Drops what the active tool changed on the view (not the image): settings back to the
     * defaults of the current image.
     */
    public void resetState(boolean keepSettings, boolean refresh) {
        cropRect.setEmpty();
        overlayObject = null;
        filter = null;
        postInvalidate();
    }

    public void resetView() {
        scale = 0.0f;
        panX = 0.0f;
        panY = 0.0f;
        notifyZoom();
        postInvalidate();
    }

    /**
     * Applies the active tool's pending change to the image as a new history step: the filter,
     * else a changed crop rectangle, else a resize (mode 1 to a size, mode 2 fitted into a frame).
     * Returns false when there is nothing to apply.
     */
    public boolean commit() {
        Bitmap src = getBitmap();
        if (src == null) {
            return false;
        }
        int mode = intValue("ResizeMode", 0);
        int[] size = {intValue("ResizeWidth", 0), intValue("ResizeHeight", 0)};
        if (size[0] <= 0 && toolValues.containsKey("ResizePercent")) {
            computeSizeForRatio(intValue("ResizePercent", 100), size);
        }
        Bitmap result;
        if (filter != null) {
            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            filter.apply(src, result, false);
        } else if (isRotationChanged()) {
            result = rotateBitmap(src);
            toolValues.remove("RotationAngle");
            toolValues.remove("RotationFlipX");
            toolValues.remove("RotationFlipY");
        } else if (!colorTuner.isDefault()) {
            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(colorTuner.getFilter());
            new Canvas(result).drawBitmap(src, 0, 0, paint);
            colorTuner.reset2();
        } else if (isCropChanged()) {
            Rect r = getCroppingRect();
            result = Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
        } else if (mode == 1 && size[0] > 0 && size[1] > 0) {
            result = Bitmap.createScaledBitmap(src, size[0], size[1], getResizeInterpolation() != 0);
        } else if (mode == 2 && size[0] > 0 && size[1] > 0) {
            float f = Math.min((float) size[0] / src.getWidth(), (float) size[1] / src.getHeight());
            if (!getResizeFitScaleUpEnabled()) {
                f = Math.min(f, 1.0f);
            }
            int w = Math.max(1, Math.round(src.getWidth() * f));
            int h = Math.max(1, Math.round(src.getHeight() * f));
            result = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            result.eraseColor(getResizeFitBackgroundColor());
            int left = (size[0] - w) * getResizeFitOffsetX() / 100;
            int top = (size[1] - h) * getResizeFitOffsetY() / 100;
            new Canvas(result).drawBitmap(src, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            return false;
        }
        resetState(true, false);
        toolValues.remove("ResizeWidth");
        toolValues.remove("ResizeHeight");
        toolValues.remove("ResizePercent");
        applyResult(result);
        return true;
    }

    public void commitChanges() {
        commit();
    }

    // rotation and straighten: the angle in degrees and the flips are previewed and applied by commit()

    public float getRotationAngle() { return toolValues.get("RotationAngle") instanceof Float ? (Float) toolValues.get("RotationAngle") : 0.0f; }
    public boolean getRotationFlipX() { return boolValue("RotationFlipX", false); }
    public void setRotationFlipX(boolean v) { setValue("RotationFlipX", v); notifyRotation(); }
    public boolean getRotationFlipY() { return boolValue("RotationFlipY", false); }
    public void setRotationFlipY(boolean v) { setValue("RotationFlipY", v); notifyRotation(); }
    public boolean getRotationAutoCropEnabled() { return boolValue("RotationAutoCrop", false); }
    public void setRotationAutoCropEnabled(boolean v) { setValue("RotationAutoCrop", v); }
    public int getRotationBackgroundColor() { return intValue("RotationBackgroundColor", Color.BLACK); }
    public void setRotationBackgroundColor(int v) { setValue("RotationBackgroundColor", v); }

    public void setRotationAngle(float angle) {
        setValue("RotationAngle", angle);
        notifyRotation();
    }

    // event 18 tells the rotation tools the angle (scale) after each change
    private void notifyRotation() {
        PhotoEvent event = new PhotoEvent(18);
        event.scale = getRotationAngle();
        dispatch(event);
    }

    private boolean isRotationChanged() {
        return getRotationAngle() != 0 || getRotationFlipX() || getRotationFlipY();
    }

    /**
     * The photo rotated about its centre and flipped: with auto crop cut to the largest rectangle
     * of its proportions that the rotated photo covers, else grown to hold all of it on the
     * background colour.
     */
    private Bitmap rotateBitmap(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        double a = Math.toRadians(getRotationAngle());
        double c = Math.abs(Math.cos(a));
        double sn = Math.abs(Math.sin(a));
        int outW;
        int outH;
        if (getRotationAutoCropEnabled()) {
            double k = Math.min(w / (w * c + h * sn), h / (w * sn + h * c));
            outW = Math.max(1, (int) Math.floor(w * k));
            outH = Math.max(1, (int) Math.floor(h * k));
        } else {
            outW = Math.max(1, (int) Math.ceil(w * c + h * sn - 0.001));
            outH = Math.max(1, (int) Math.ceil(w * sn + h * c - 0.001));
        }
        Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        result.eraseColor(getRotationBackgroundColor());
        Canvas canvas = new Canvas(result);
        canvas.translate(outW / 2.0f, outH / 2.0f);
        canvas.rotate(getRotationAngle());
        canvas.scale(getRotationFlipX() ? -1 : 1, getRotationFlipY() ? -1 : 1);
        canvas.drawBitmap(src, -w / 2.0f, -h / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private static int[] parsePair(String s) {
        String[] parts = s != null ? s.split(",") : new String[0];
        if (parts.length != 2) {
            return null;
        }
        try {
            return new int[] {Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
