package app.photo.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import app.exception.ErrnoException2;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.filesave.AutoFileSaver;
import app.metadata.Dimension;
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

    private void notifyBitmapChanged() {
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

    public boolean isLoaded() {
        return loaded;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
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

    public void setShowOriginal(boolean show) {
        this.showOriginal = show;
        if (show && compareWithOriginal && steps.size() > 0) {
            BitmapStore first = new BitmapStore(getContext());
            compareBitmap = first.restore(steps.get(0), Bitmap.Config.ARGB_8888, true, null) ? first.takeBitmap() : compareBitmap;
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
        Bitmap bitmap = showOriginal && compareBitmap != null ? compareBitmap : image.getBitmap();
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
        bitmapPaint.setFilterBitmap(forceBitmapInterpolation || s < 1.0f);
        canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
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
