/*
 * Holds one photo in a BitmapStore, draws it centred, scaled and panned inside the view, and hands
 * each touch to the handler of the tool named as active. Each tool's unapplied edit lives in its
 * own fields: crop rectangle, drawing paths, cutout and filter masks, clone layer, pixel copy,
 * rotation values, colour adjuster, filter preview and layers. commit() turns the first pending
 * edit it finds into a new bitmap, and applyResult stores that bitmap as a history step by id for
 * undo and redo. A load method (loadPhoto, load or cacheFile) must run first, since startSession
 * records step 0 and starts the auto saver, which pulls the layer bytes back through hasData.
 * Every notification goes through dispatch, which moves to the main thread and delivers by event
 * type and active tool name.
 */
package app.photo.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.exception.ErrnoException2;
import app.exception.FileDecodeException;
import app.exception.FileMissingException;
import app.filesave.AutoFileSaver;
import app.metadata.Dimension;
import app.metadata.ExifOrientationReader;
import app.effect.filter.ImageFilter;
import app.shape.BitmapShape;
import app.shape.ColorAdjuster;
import app.shape.EditableItem;
import app.shape.LayerCanvas;
import app.shape.ShapeLayer;
import app.shape.Stroke;
import app.shape.TextElement;
import core.editor.state.EditState;
import app.shape.GradientSpec;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.BitmapStore;

/**
 * The photo view and editing engine: holds the current bitmap within the memory budget, shows it
 * zoomed and panned, keeps the edit history on disk (BitmapStore) for undo and redo, writes the
 * session for autosave and sends PhotoEvents to the tools that registered for them.
 */
public class HostView extends View implements AutoFileSaver.DataSource, LayerCanvas.LayerListener {

    /**
     * What a tool implements to receive the events it registered for.
     */
    public interface Listener {
        /**
         * Called on the main thread by dispatch; an exception thrown here is printed and the
         * remaining listeners still get the event.
         */
        void onEvent(PhotoEvent event);
    }

    /**
     * One entry per register call; dispatch matches an entry on its type and, when toolName is not
     * null, on the active tool name.
     */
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

    /**
     * Duplicates are kept, so a listener registered twice for one type receives each event twice,
     * in registration order.
     */
    private final ArrayList<Registration> registrations = new ArrayList<Registration>();
    /**
     * Used to move event delivery and the second half of a layer undo or redo onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The current bitmap, plus the store that writes each history step under its id and reads it
     * back in restoreStep.
     */
    private final BitmapStore image;
    private final ImageInfo imageInfo = new ImageInfo();
    private final AutoFileSaver autoFileSaver;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final RectF drawRect = new RectF();

    // history: the ids of the stored steps and the index of the one shown
    private final ArrayList<Long> steps = new ArrayList<Long>();
    /**
     * Index into steps of the bitmap shown; -1 before any step is stored; step 0 is the image as
     * loaded, which undo can return to and setShowOriginal reads.
     */
    private int stepIndex = -1;
    /**
     * Step ids count up by one from the clock value at construction; a store that fails still uses
     * up its id.
     */
    private long nextStepId = System.currentTimeMillis();
    private int undoMode = 1;
    /**
     * With undo mode 1 an image whose pixel count is at or below this value is stored in mode 2
     * instead; see storeStep.
     */
    private int losslessThreshold = 0;

    private String activeToolName;
    /**
     * 64 MiB by default; load rejects blank images of width × height × 4 bytes above it, and
     * getMaxResizePixels divides it by 4.
     */
    private long maxMemorySize = 64L * 1024 * 1024;
    /**
     * When above 0, each stored step is also handed to RecentPhotoStore.
     */
    private int maxRecent = 5;
    private boolean loaded = false;
    private boolean modified = false;
    /**
     * While true, onDraw draws only the background colour, and isBusy reports true.
     */
    private boolean paused = false;
    /**
     * Increased by notifyBitmapChanged, so each new bitmap gets a new id string.
     */
    private long bitmapId = 0;
    private Dimension density;

    // view state: 1 normal, 2 full screen; scale 0 means fit to the view
    private int viewMode = 1;
    /**
     * Picks which bitmap onDraw shows while showOriginal is on: true gives step 0
     * (originalBitmap), false the bitmap from before the last applyResult (compareBitmap).
     */
    private boolean compareWithOriginal = true;
    private Bitmap compareBitmap;
    /**
     * setScale keeps a non-zero scale between minScale and maxScale; selectPixel writes the pixel
     * scale here directly.
     */
    private float scale = 0.0f;
    private float minScale = 0.1f;
    private float maxScale = 3.0f;
    /**
     * Pan offsets in view pixels, added to the centred position in placeImage; the fallback touch
     * drag changes them.
     */
    private float panX = 0.0f;
    private float panY = 0.0f;
    private float lastTouchX;
    private float lastTouchY;

    private int canvasBackgroundColor = Color.BLACK;
    private boolean forceBitmapInterpolation = false;
    /**
     * With mode 1, onDraw fills the image rectangle with the first checkerboard colour before
     * drawing the photo.
     */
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
        // The saver was built with this view as its DataSource, so while it runs it calls hasData
        // to get the bytes to write.
        this.autoFileSaver.configure("session", 30000);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds the uri of a new blank image; load() creates it.
     */
    public static Uri create(String scheme, String authority, String name, int width, int height, int color, GradientSpec gradient, Dimension density) {
        // A zero or negative size gives no uri; otherwise each value is written as decimal text
        // that load() parses back, an opaque white colour for example as "-1".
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
        // Appended in order; dispatch delivers in this order, and nothing in this class removes an
        // entry.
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
        // what the previous tool left unapplied is dropped
        resetState(true, false);
        // Dropped with all set, so any pixel work goes too; a new tool starts from the committed
        // image only.
        this.activeToolName = toolName;
        // Event 1 tells the new tool the current bitmap and its size, with arg1 and arg2 holding
        // the width and height again.
        PhotoEvent event = new PhotoEvent(1);
        event.bitmap = image.getBitmap();
        event.width = getBitmapWidth();
        event.height = getBitmapHeight();
        event.arg1 = event.width;
        event.arg2 = event.height;
        dispatch(event);
    }

    private void dispatch(final PhotoEvent event) {
        // Calls from other threads are reposted to the main looper, so listeners always run on the
        // UI thread; the same event object is delivered later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
            return;
        }
        // Iterating a copy lets a listener register during delivery without a
        // ConcurrentModificationException; the new entry only receives later events.
        for (Registration r : new ArrayList<Registration>(registrations)) {
            // With no active tool (null) only listeners registered without a name match, since
            // equals(null) is false.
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
        // The data object is passed as is; receivers cast it according to the type.
        PhotoEvent event = new PhotoEvent(type);
        event.data = data;
        dispatch(event);
    }

    private void notifyBitmapChanged() {
        // Order matters: the id changes first, the layers are resized to the new bitmap,
        // onSizeChanged(0, 0) clears any layer canvas size so the getObjectCanvas sizes fall back
        // to the photo's, and only then event 4 goes out with the new bitmap.
        bitmapId++;
        if (objectManager != null) {
            objectManager.setSize(getBitmapWidth(), getBitmapHeight());
        }
        onSizeChanged(0, 0);
        PhotoEvent event = new PhotoEvent(4);
        event.bitmap = image.getBitmap();
        event.width = getBitmapWidth();
        event.height = getBitmapHeight();
        event.arg1 = event.width;
        event.arg2 = event.height;
        dispatch(event);
        postInvalidate();
    }

    private void notifyZoom() {
        // Event 5 carries the effective scale and the zoom as a rounded percent, e.g. scale 0.756
        // gives 76 in zoom, value, arg and arg3; a fit scale is reported by its computed value,
        // not as 0.
        PhotoEvent event = new PhotoEvent(5);
        event.scale = getScale();
        event.zoom = Math.round(event.scale * 100);
        event.value = event.zoom;
        event.arg = event.zoom;
        event.arg3 = event.zoom;
        dispatch(event);
    }

    // loading

    /**
     * Reads the size of the image and works out the sampling that fits the memory budget.
     */
    public PhotoBitmapLoadInfo loadInfo(Uri uri) {
        // Only the bounds are needed here: after the call the options hold outWidth and outHeight,
        // and a size of 0 or less means the image could not be read, reported as
        // FileDecodeException.
        BitmapFactory.Options options = BitmapHelper.createOptions(Bitmap.Config.ARGB_8888, true);
        BitmapHelper.loadBitmapFromUri(getContext(), uri, options, true, false, null);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new FileDecodeException(null, null);
        }
        // The load info works out the decode options from this size and the memory budget;
        // loadPhoto decodes with them.
        return new PhotoBitmapLoadInfo(uri, uri.toString(), options, maxMemorySize);
    }

    /**
     * Decodes the photo with the chosen sampling; setModified marks it as not saved yet.
     */
    public void loadPhoto(PhotoBitmapLoadInfo info, boolean setModified) {
        // A null bitmap after decoding is reported as FileDecodeException before anything of the
        // session changes.
        Bitmap bitmap = BitmapHelper.loadBitmapFromUri(getContext(), info.getUri(), info.getDecodeOptions(), true, false, null);
        if (bitmap == null) {
            throw new FileDecodeException(null, null);
        }
        int orientation = 0;
        // The EXIF orientation is read from a second stream; a failure is printed and leaves
        // orientation 0, so the photo is shown as decoded.
        try (InputStream in = getContext().getContentResolver().openInputStream(info.getUri())) {
            orientation = ExifOrientationReader.readOrientation(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a valid orientation turns the bitmap; the decoded bitmap is recycled and the turned
        // one replaces it.
        if (ExifOrientationReader.isValidOrientation(orientation)) {
            Bitmap turned = BitmapHelper.applyExifOrientation(bitmap, orientation);
            BitmapHelper.recycleBitmap(bitmap);
            bitmap = turned;
        }
        // The size recorded is that of the turned bitmap, so it matches what the view shows.
        imageInfo.loadInfo(getContext(), info.getUri(), null, bitmap.getWidth(), bitmap.getHeight());
        startSession(bitmap, setModified);
    }

    /**
     * Creates the blank image of a create:// uri.
     */
    public boolean load(Uri uri) {
        // A missing width or height parameter makes Integer.parseInt(null) throw
        // NumberFormatException.
        int width = Integer.parseInt(uri.getQueryParameter("width"));
        int height = Integer.parseInt(uri.getQueryParameter("height"));
        // The product is taken in long, so a 30000 × 30000 request (3.6 billion bytes) is rejected
        // instead of wrapping round in int; with the default budget 4096 × 4096 × 4 is exactly 64
        // MiB and allowed, 4097 × 4096 is not.
        if ((long) width * height * 4 > maxMemorySize) {
            throw new app.exception.OutOfMemoryException();
        }
        Bitmap bitmap = BitmapHelper.createBlankBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Integer.parseInt(uri.getQueryParameter("color")));
        String spec = uri.getQueryParameter("gradient");
        // The gradient is drawn over the whole erased bitmap, so the colour only shows where the
        // gradient's shader is not opaque.
        if (spec != null) {
            GradientSpec gradient = new GradientSpec();
            gradient.parseSpec(spec);
            Paint paint = new Paint();
            paint.setShader(gradient.getShader(0, 0, width, height, 0));
            new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        }
        imageInfo.setBasicInfo(getContext(), uri, "image/png", width, height);
        startSession(bitmap, true);
        return true;
    }

    /**
     * Reopens a recent copy (recent://cook.myphoto.editor/<id>).
     */
    public void cacheFile(Uri uri) {
        // The recent copy needs a base path and its "-b" file; whether an "-a" file exists is
        // passed to restoreFromPath as its flag.
        String base = RecentPhotoStore.getInstance().getBasePath(getContext(), uri.getLastPathSegment());
        if (base == null || !new File(base + "-b").exists()) {
            throw new FileMissingException(null, null);
        }
        BitmapStore store = new BitmapStore(getContext());
        if (!store.restoreFromPath(base, new File(base + "-a").exists())) {
            throw new FileDecodeException(null, null);
        }
        // The bitmap is taken from a store of its own and becomes the session's bitmap in
        // startSession, marked as modified.
        Bitmap bitmap = store.takeBitmap();
        imageInfo.setBasicInfo(getContext(), uri, "image/png", bitmap.getWidth(), bitmap.getHeight());
        startSession(bitmap, true);
    }

    private void startSession(Bitmap bitmap, boolean setModified) {
        // The synchronized block resets the history and swaps the bitmap together; compareBitmap
        // is cleared so compare never shows a step of the previous photo, and scale 0 fits the new
        // photo to the view.
        synchronized (this) {
            compareBitmap = null;
            steps.clear();
            stepIndex = -1;
            image.setBitmap(bitmap);
            loaded = true;
            modified = setModified;
            scale = 0.0f;
        }
        // The name is set before storeStep, which may hand RecentPhotoStore to image.store.
        RecentPhotoStore.getInstance().setCurrentName(imageInfo.getFileName());
        // Records the loaded image as step 0, the base for undo and for compare with original.
        storeStep();
        // A freshly opened photo (setModified false) starts with a clean autosave state.
        autoFileSaver.setDirty(setModified);
        autoFileSaver.start();
        notifyBitmapChanged();
        // Event 3 with the image info follows event 4 from notifyBitmapChanged, so the tools see
        // the bitmap before the info.
        PhotoEvent event = new PhotoEvent(3);
        event.payload = imageInfo;
        dispatch(event);
    }

    // history

    /**
     * Mode 0 keeps no history, 1 stores each step as JPEG (small images losslessly), 2 as LZ4.
     */
    public void setUndoEnabled(int mode) {
        // A mode change applies from the next stored step; with mode 0 no step is added, so after
        // a load with mode 0 both undo and redo counts stay 0.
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
        // Example: threshold 1,000,000 and an 800 × 600 photo (480,000 pixels) in mode 1 is stored
        // in mode 2; a mode 2 setting is used as is.
        int mode = undoMode == 1 && image.getPixelCount() <= losslessThreshold ? 2 : undoMode;
        long id = nextStepId++;
        boolean alpha = image.getBitmap().hasAlpha();
        // A failed store adds no step and leaves stepIndex where it was.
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
            // The bitmap being replaced is kept as an immutable copy for compare with previous.
            compareBitmap = image.getBitmap() != null ? image.getBitmap().copy(image.getBitmap().getConfig(), false) : null;
            image.setBitmap(result);
            modified = true;
        }
        // Stored after the swap, so the new step holds the result rather than the previous image.
        storeStep();
        autoFileSaver.setDirty(true);
        notifyBitmapChanged();
    }

    private boolean restoreStep(int index) {
        // The step is read back with the config and alpha of the bitmap shown, ARGB_8888 when
        // there is none.
        Bitmap.Config config = image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888;
        boolean alpha = image.getBitmap() != null && image.getBitmap().hasAlpha();
        if (!image.restore(steps.get(index), config, alpha, null)) {
            return false;
        }
        // Only a successful restore moves stepIndex; the image is marked modified even when it
        // returns to step 0.
        stepIndex = index;
        modified = true;
        autoFileSaver.setDirty(true);
        notifyBitmapChanged();
        return true;
    }

    public boolean undo() {
        // Short-circuit: restoreStep runs only when stepIndex is at least 1.
        return getUndoCount() > 0 && restoreStep(stepIndex - 1);
    }

    public boolean redo() {
        return getRedoCount() > 0 && restoreStep(stepIndex + 1);
    }

    public int getUndoCount() {
        // Example: three steps with stepIndex 1 gives one undo and one redo; stepIndex 0 or -1
        // gives 0.
        return stepIndex > 0 ? stepIndex : 0;
    }

    public int getRedoCount() {
        // With stepIndex -1 (nothing stored) the count is 0 rather than the size of steps.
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
     * Hands the session bytes (the object layers, in the text LayerCanvas.loadFromFile reads back)
     * to the auto saver; with no layers there is nothing to save.
     */
    @Override
    public boolean hasData(AutoFileSaver caller) throws ErrnoException2 {
        // No layer manager, or no bytes from it, means nothing is handed over and false is
        // returned.
        byte[] data = objectManager != null ? objectManager.toBytes(getContext()) : null;
        if (data == null) {
            return false;
        }
        caller.setPendingData(data);
        return true;
    }

    // A layer change marks the autosave session dirty.
    @Override
    public void onModified() {
        // Each layer change also resends the selected layer count to the tools.
        autoFileSaver.setDirty(true);
        notifySelection();
    }

    // event 17 to the Object tool: value 1 hands undo << 8 | redo, value 0 the selected layer count
    @Override
    public void onHistoryChanged(int undoCount, int redoCount) {
        // Example: 3 undo and 2 redo steps give 3 << 8 | 2 = 770; the redo count occupies the low
        // 8 bits.
        autoFileSaver.setDirty(true);
        PhotoEvent event = new PhotoEvent(17);
        event.value = 1;
        event.data = undoCount << 8 | redoCount;
        dispatch(event);
        notifySelection();
    }

    private void notifySelection() {
        // getObjectManager creates the layer manager when there is none, so this call always has
        // one to count.
        dispatchEvent(17, getObjectManager().countSelected());
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onLoaded() {
    }

    // the layers' canvas size (0: the photo's), set by the Object tool's canvas size and its undo/redo
    @Override
    public void onSizeChanged(int width, int height) {
        // notifyBitmapChanged calls this with 0, 0, so every new bitmap drops a layer canvas size
        // set before.
        objectCanvasWidth = width;
        objectCanvasHeight = height;
    }

    public void setModified(boolean modified) {
        // Clearing the flag, after a save for example, also deletes the autosave copy.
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
        // Before any load this is false whatever the flag holds.
        return loaded && modified;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /**
     * Changes with every new bitmap, so a saver can tell a source it has seen before.
     */
    public String getBitmapId() {
        // Example: after a load and two applied results it returns "3".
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
        // Comparing with the original needs a step after step 0; comparing with the previous needs
        // a bitmap kept by applyResult.
        return original ? stepIndex > 0 : compareBitmap != null;
    }

    private boolean showOriginal = false;
    private Bitmap originalBitmap;

    public void setShowOriginal(boolean show) {
        this.showOriginal = show;
        // Each time it is shown, step 0 is read into a separate store as ARGB_8888 with alpha; a
        // failed read leaves originalBitmap null and onDraw shows the current bitmap instead.
        if (show && compareWithOriginal && steps.size() > 0) {
            BitmapStore first = new BitmapStore(getContext());
            originalBitmap = first.restore(steps.get(0), Bitmap.Config.ARGB_8888, true, null) ? first.takeBitmap() : null;
        }
        postInvalidate();
    }

    public float getScale() {
        // A scale of 0 means fit, computed from the view and bitmap sizes on each call.
        return scale > 0 ? scale : fitScale();
    }

    /**
     * 0 fits the image to the view.
     */
    public void setScale(float scale) {
        // Example with the default limits: 5 becomes 3.0, 0.05 becomes 0.1, and 0 or a negative
        // value means fit.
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
        // Sends the zoom in effect once a gesture ends.
        notifyZoom();
    }

    private float fitScale() {
        // Example: a 1080 × 1920 view and a 4000 × 3000 photo give min(0.27, 0.64) = 0.27; before
        // layout or with no bitmap the scale is 1.
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || getBitmapWidth() <= 0 || getBitmapHeight() <= 0) {
            return 1.0f;
        }
        return Math.min((float) w / getBitmapWidth(), (float) h / getBitmapHeight());
    }

    // the lens of Settings > Magnifier, at its size
    private final Magnifier magnifier = new Magnifier(getContext());

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Recomputes drawRect for the current bitmap before any touch is mapped to image pixels.
        placeImage(getBitmapWidth(), getBitmapHeight());
        if (activeToolName != null && getBitmap() != null && app.activity.AppSettings.isMagnifierListContaining(activeToolName)) {
            // in the tools chosen there it shows the photo under the finger until the finger lifts
            magnifier.setVisible(this);
            magnifier.setZoomSource(image);
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                magnifier.hide();
            } else {
                // View to image: (touch − drawRect.left) / scale; e.g. left 40, scale 0.5 and
                // touch x 240 give image x 400.
                magnifier.moveTo((event.getX() - drawRect.left) / getScale(), (event.getY() - drawRect.top) / getScale(), getScale(), getScale());
            }
        }
        if (boolValue("ColorPickerEnabled", false) && getBitmap() != null) {
            // the colour picker: event 21 carries the colour under the finger
            int x = (int) ((event.getX() - drawRect.left) / getScale());
            int y = (int) ((event.getY() - drawRect.top) / getScale());
            if (x >= 0 && y >= 0 && x < getBitmapWidth() && y < getBitmapHeight()) {
                PhotoEvent picked = new PhotoEvent(21);
                picked.value = getBitmap().getPixel(x, y);
                picked.arg = picked.value;
                dispatch(picked);
            }
            return true;
        }
        // Handlers run in this order and the first one that returns true takes the touch; each
        // returns false unless its tool is active, so at most the active tool's handler takes it.
        if (pixelTouch(event) || drawingTouch(event) || cutoutTouch(event) || cloneTouch(event) || filterMaskTouch(event) || filterShapeTouch(event) || cropTouch(event) || objectTouch(event)) {
            return true;
        }
        if (overlayController != null) {
            // Coordinates are relative to the padding, matching the translation onDraw uses to
            // draw the controller; its answer is returned as is.
            return overlayController.onTouch(event.getActionMasked(), event.getX() - getPaddingLeft(), event.getY() - getPaddingTop());
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Pan by the distance moved since the last event; invalidate is called directly as
            // touches arrive on the UI thread.
            panX += event.getX() - lastTouchX;
            panY += event.getY() - lastTouchY;
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            invalidate();
        }
        return true;
    }

    // where the image of the given size is shown in the view
    private void placeImage(int width, int height) {
        float s = getScale();
        // Centred then shifted by the pan; e.g. a 1080 wide view showing a 4000 wide photo at 0.27
        // gives a 1080 wide rectangle starting at 0 + panX.
        float left = (getWidth() - width * s) / 2 + panX;
        float top = (getHeight() - height * s) / 2 + panY;
        drawRect.set(left, top, left + width * s, top + height * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap shown is chosen in order: original or previous while showOriginal and
        // available, else the filter preview (mixed with the photo through the mask when masked),
        // else the pixel tool's copy, else the current image.
        canvas.drawColor(canvasBackgroundColor);
        Bitmap shown = compareWithOriginal ? originalBitmap : compareBitmap;
        Bitmap bitmap = showOriginal && shown != null ? shown : filterPreview != null ? (isFilterMasked() ? maskedFilterResult(image.getBitmap(), filterPreview) : filterPreview) : pixelWork != null ? pixelWork : image.getBitmap();
        // Only the plain image gets the cutout preview, so filter and pixel previews are never
        // masked by it.
        if (cutoutMask != null && !showOriginal && bitmap == image.getBitmap()) {
            bitmap = cutoutBitmapPreview(bitmap);
        }
        if (paused || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float s = getScale();
        // drawRect is recomputed for the shown bitmap, which may differ in size from the current
        // one, e.g. the original before a crop.
        placeImage(bitmap.getWidth(), bitmap.getHeight());
        if (backgroundMode == 1) {
            backgroundPaint.setColor(checkerboardColors[0]);
            canvas.drawRect(drawRect, backgroundPaint);
        }
        // The rotation preview turns and flips the canvas about the image centre; everything drawn
        // until the matching restore, layers and shape handles included, turns with it.
        if (isRotationChanged()) {
            canvas.save();
            canvas.rotate(getRotationAngle(), drawRect.centerX(), drawRect.centerY());
            canvas.scale(getRotationFlipX() ? -1 : 1, getRotationFlipY() ? -1 : 1, drawRect.centerX(), drawRect.centerY());
        }
        // Scaled-up images (scale 1 and above, e.g. the pixel tool's 16) are drawn with sharp
        // pixels unless interpolation is forced.
        bitmapPaint.setFilterBitmap(forceBitmapInterpolation || s < 1.0f);
        // The colour adjustments are only a paint filter here; commit() bakes them into a new
        // bitmap.
        bitmapPaint.setColorFilter(colorTuner.isDefault() ? null : colorTuner.getFilter());
        canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
        if ("Clone".equals(activeToolName)) {
            drawClone(canvas, s);
        }
        if ("Crop".equals(activeToolName)) {
            drawCrop(canvas, s);
        }
        // Strokes are kept in image pixels, so the canvas is moved to the image corner and scaled
        // before they are drawn.
        if (!drawingSteps.isEmpty() || drawingStroke != null) {
            canvas.save();
            canvas.translate(drawRect.left, drawRect.top);
            canvas.scale(s, s);
            drawDrawingSteps(canvas, bitmap.getWidth(), bitmap.getHeight());
            canvas.restore();
        }
        drawObjects(canvas, bitmap, s);
        // filterShape returns a shape only in filter mode 2, so the handles appear only for a
        // shape mask.
        if (isFilterMasked() && filterShape(image.getBitmap()) != null) {
            filterShapeObject.drawWithHandles(canvas, s, drawRect.left, drawRect.top, false);
        }
        if (isRotationChanged()) {
            canvas.restore();
        }
        // The overlay controller is drawn after the rotation restore, so it never turns with the
        // photo.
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

    {
        // a slider change redraws the photo and tells the Color tool (event 6)
        colorTuner.setListener(new ColorAdjuster.Listener() {
            @Override
            public void onValueChanged(String param, int value) {
                // A slider change sends event 6 with no data and redraws with the new filter.
                dispatchEvent(6, null);
                postInvalidate();
            }
        });
    }

    /**
     * The colour adjustments of the Color tool, shown live and applied by commit().
     */
    public ColorAdjuster getColorTuner() {
        return colorTuner;
    }

    public BrushHandle getBrushHandle() {
        // Created on first use and kept for the life of the view.
        if (brushHandle == null) {
            brushHandle = new BrushHandle(getContext());
        }
        return brushHandle;
    }

    /**
     * Shows a control (curves, levels) over the photo and hands it the touches; null removes it.
     */
    public void setOverlayController(EditorControl controller) {
        // While set, touches that no tool handler takes go to the controller instead of panning
        // the view.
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
        // Only indexes 0 and 1 exist; any other index throws ArrayIndexOutOfBoundsException.
        return checkerboardColors[index];
    }

    public void setBackgroundCheckerboardColor(int color0, int color1) {
        checkerboardColors = new int[] {color0, color1};
    }

    /**
     * "color0,color1" as written by getBackgroundCheckerboardColor; anything else keeps the colours.
     */
    public void setBackgroundCheckerboardColor(String colors) {
        // Example: "-1,-3355444" sets two colours; text that is null, has not exactly two parts or
        // holds a non-number leaves them unchanged.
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
        // Same pair format as the colours; the values are used without a range check.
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
    /**
     * In image pixels; empty means the whole image, and getCroppingRect fills it in on first read.
     */
    private final Rect cropRect = new Rect();
    private final float[] cropRatio = new float[2];
    private ImageFilter filter;
    private Bitmap filterPreview;
    private Object overlayObject;

    private int intValue(String key, int def) {
        // Tool values live in one map; a key that is absent or holds another type, e.g. a Float
        // under an int key, reads as the default.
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
        // Every stored value triggers a redraw, so previews follow setting changes.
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
    public boolean isMagicEraserActive() { return getCutoutMode() == 3; }

    public boolean getDrawingAntialias() { return boolValue("DrawingAntialias", true); }
    public void setDrawingAntialias(boolean v) { setValue("DrawingAntialias", v); }
    public int getDrawingBrushHardness() { return intValue("DrawingBrushHardness", 100); }
    public void setDrawingBrushHardness(int v) { setValue("DrawingBrushHardness", v); }
    public int getDrawingBrushSize() { return intValue("DrawingBrushSize", 20); }
    public void setDrawingBrushSize(int v) { setValue("DrawingBrushSize", v); }
    public int getDrawingColor() { return intValue("DrawingColor", Color.WHITE); }
    public void setDrawingColor(int v) { setValue("DrawingColor", v); }
    public int getDrawingEraserHardness() { return intValue("DrawingEraserHardness", 100); }
    public void setDrawingEraserHardness(int v) { setValue("DrawingEraserHardness", v); }
    public int getDrawingEraserSize() { return intValue("DrawingEraserSize", 20); }
    public void setDrawingEraserSize(int v) { setValue("DrawingEraserSize", v); }
    public int getDrawingLassoHardness() { return intValue("DrawingLassoHardness", 100); }
    public void setDrawingLassoHardness(int v) { setValue("DrawingLassoHardness", v); }
    public int getDrawingMode() { return intValue("DrawingMode", 0); }
    public void setDrawingMode(int v) { setValue("DrawingMode", v); }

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

    public String getObjectAlignGuide() { return stringValue("ObjectAlignGuide"); }
    public void setObjectAlignGuide(String v) { setValue("ObjectAlignGuide", v); }
    public String getObjectDisabledHandles() { return stringValue("ObjectDisabledHandles"); }
    public void setObjectDisabledHandles(String v) { setValue("ObjectDisabledHandles", v); }
    public String getObjectOptions() { return stringValue("ObjectOptions"); }
    public void setObjectOptions(String v) { setValue("ObjectOptions", v); }
    /**
     * A layer canvas size of 0 means the photo's size.
     */
    public int getObjectCanvasWidth() { return objectCanvasWidth > 0 ? objectCanvasWidth : getBitmapWidth(); }
    public int getObjectCanvasHeight() { return objectCanvasHeight > 0 ? objectCanvasHeight : getBitmapHeight(); }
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

    // pixel editing (tool "Pixel"): mode 4 picks a pixel (event 22 with int[] {x, y}), which
    // selectPixel magnifies; 1 paints pixels, 2 erases them, 3 moves the view. An edit sends event 14.

    private Bitmap pixelWork;

    /**
     * Shows the pixel at x, y in the middle of the view, magnified by the pixel scale.
     */
    public void selectPixel(int x, int y) {
        scale = getPixelScale();
        // The pan centres pixel (x, y): view 1080 wide, bitmap 100 wide, scale 16 and x 10 give
        // panX = 540 − 168 + 260 = 632, so the left edge is 372 and the pixel centre 372 + 168 =
        // 540, the middle of the view.
        panX = getWidth() / 2.0f - (x + 0.5f) * scale - (getWidth() - getBitmapWidth() * scale) / 2;
        panY = getHeight() / 2.0f - (y + 0.5f) * scale - (getHeight() - getBitmapHeight() * scale) / 2;
        notifyZoom();
        postInvalidate();
    }

    private boolean pixelTouch(MotionEvent event) {
        int mode = getPixelMode();
        Bitmap src = getBitmap();
        // Mode 3 returns false, so the touch reaches the overlay controller or the pan fallback.
        if (!"Pixel".equals(activeToolName) || mode == 3 || src == null) {
            return false;
        }
        float s = getScale();
        // floor rather than an int cast, so a touch half a pixel left of the image gives -1
        // instead of 0.
        int x = (int) Math.floor((event.getX() - drawRect.left) / s);
        int y = (int) Math.floor((event.getY() - drawRect.top) / s);
        if (mode == 4) {
            // The pick is reported once, on lift, and its coordinates may lie outside the image.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dispatchEvent(22, new int[] {x, y});
            }
            return true;
        }
        if (pixelWork == null) {
            // The first edit copies the photo into a mutable ARGB bitmap; later touches paint the
            // same copy until commit() takes it or resetState(true) drops it.
            pixelWork = src.copy(Bitmap.Config.ARGB_8888, true);
        }
        int size = mode == 2 ? getPixelEraserSize() : getPixelBrushSize();
        int color = mode == 2 ? Color.TRANSPARENT : getPixelColor();
        // A square of size pixels around the touch: size 3 at x 10 covers 9 to 11, size 2 covers
        // 10 and 11; the loops clip it to the bitmap.
        int x0 = x - (size - 1) / 2;
        int y0 = y - (size - 1) / 2;
        for (int i = Math.max(0, x0); i < Math.min(pixelWork.getWidth(), x0 + size); i++) {
            for (int j = Math.max(0, y0); j < Math.min(pixelWork.getHeight(), y0 + size); j++) {
                pixelWork.setPixel(i, j, color);
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Event 14 goes out once per touch, on down, while painting continues on every move.
            dispatchEvent(14, null);
        }
        postInvalidate();
        return true;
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
    public void setResizeMode(int v) { setValue("ResizeMode", v); notifyResize(); }

    public void setResizeByRatio(int percent) {
        // A ratio replaces any explicit size, since resizeTarget uses the percent only while no
        // width is set.
        toolValues.remove("ResizeWidth");
        toolValues.remove("ResizeHeight");
        setValue("ResizePercent", percent);
        notifyResize();
    }

    public void setSize(int width, int height) {
        setFitSize(width, height);
    }

    public void setFitSize(int width, int height) {
        // An explicit size replaces any ratio.
        toolValues.remove("ResizePercent");
        setValue("ResizeWidth", width);
        setValue("ResizeHeight", height);
        notifyResize();
    }

    // the size a resize would give, or 0 x 0 when none is set
    private int[] resizeTarget() {
        // An explicit width wins; without one a stored percent is scaled, e.g. 50 on a 4000 × 3000
        // photo gives 2000 × 1500.
        int[] size = {intValue("ResizeWidth", 0), intValue("ResizeHeight", 0)};
        if (size[0] <= 0 && toolValues.containsKey("ResizePercent")) {
            computeSizeForRatio(intValue("ResizePercent", 100), size);
        }
        return size;
    }

    // event 20: the resulting size in data, flag and arg set when it would change the photo
    private void notifyResize() {
        int[] size = resizeTarget();
        PhotoEvent event = new PhotoEvent(20);
        // A fit (mode 2) counts as a change even at the photo's own size; otherwise the size must
        // differ from the photo's.
        boolean changed = size[0] > 0 && size[1] > 0 && (size[0] != getBitmapWidth() || size[1] != getBitmapHeight() || intValue("ResizeMode", 0) == 2);
        event.data = changed ? size : new int[] {getBitmapWidth(), getBitmapHeight()};
        event.flag = changed ? 1 : 0;
        event.arg = event.flag;
        dispatch(event);
    }

    /**
     * The largest pixel count a resize may produce within the memory budget.
     */
    public long getMaxResizePixels() {
        // Four bytes per pixel: the default budget allows 16,777,216 pixels.
        return maxMemorySize / 4;
    }

    /**
     * The image size scaled by percent, into size[0] and size[1].
     */
    public void computeSizeForRatio(int percent, int[] size) {
        // Products are taken in long and each side is at least 1; e.g. a 3 pixel side at 10 %
        // gives 1, not 0.
        size[0] = Math.max(1, (int) ((long) getBitmapWidth() * percent / 100));
        size[1] = Math.max(1, (int) ((long) getBitmapHeight() * percent / 100));
    }

    public void getCropRatio(float[] ratio) {
        ratio[0] = cropRatio[0];
        ratio[1] = cropRatio[1];
    }

    /**
     * A ratio x:y sets the crop rectangle to the largest one of that ratio in the middle of the
     * image; 0:0 leaves it free.
     */
    public void setCropRatio(float x, float y) {
        cropRatio[0] = x;
        cropRatio[1] = y;
        if (x > 0 && y > 0 && getBitmapWidth() > 0) {
            // The largest rectangle of the ratio that fits: 4000 × 3000 at 1:1 gives 3000 × 3000,
            // at 16:9 k = min(250, 333.3) = 250 gives 4000 × 2250.
            float k = Math.min(getBitmapWidth() / x, getBitmapHeight() / y);
            setCropSize(Math.max(1, Math.round(x * k)), Math.max(1, Math.round(y * k)));
        }
        postInvalidate();
    }

    // event 19: the crop rectangle in data, arg3 set when it differs from the whole image
    private void notifyCrop() {
        PhotoEvent event = new PhotoEvent(19);
        // Listeners get a copy, not the live rectangle that crop touches change.
        event.data = new Rect(getCroppingRect());
        event.arg3 = isCropChanged() ? 1 : 0;
        dispatch(event);
        postInvalidate();
    }

    public boolean getCropRatioLock() { return boolValue("CropRatioLock", false); }

    public void setCropLocks(boolean ratioLock, boolean sizeLock) {
        setValue("CropRatioLock", ratioLock);
        setValue("CropSizeLock", sizeLock);
    }

    /**
     * A crop rectangle of the given size in the middle of the image.
     */
    public void setCropSize(int width, int height) {
        // The size is clamped to the image, then centred with integer halves; width 2999 on 4000
        // gives left 500.
        width = Math.min(width, getBitmapWidth());
        height = Math.min(height, getBitmapHeight());
        int left = (getBitmapWidth() - width) / 2;
        int top = (getBitmapHeight() - height) / 2;
        cropRect.set(left, top, left + width, top + height);
        notifyCrop();
    }
    public boolean getCropSizeLock() { return boolValue("CropSizeLock", false); }
    public int getCropTouchScaleDown() { return intValue("CropTouchScaleDown", 1); }
    public void setCropTouchScaleDown(int v) { setValue("CropTouchScaleDown", v); }

    /**
     * The crop rectangle in image pixels; the whole image until a tool changes it.
     */
    public Rect getCroppingRect() {
        // The live field is returned; cropTouch changes it in place through this reference.
        if (cropRect.isEmpty()) {
            cropRect.set(0, 0, getBitmapWidth(), getBitmapHeight());
        }
        return cropRect;
    }

    public boolean isCropChanged() {
        return !getCroppingRect().equals(new Rect(0, 0, getBitmapWidth(), getBitmapHeight()));
    }

    public void updateCropRect(boolean reset, boolean refresh) {
        // With reset the next read returns the whole image again, and the event reports it as
        // unchanged.
        if (reset) {
            cropRect.setEmpty();
        }
        notifyCrop();
    }

    public void setFilter(ImageFilter filter) { this.filter = filter; refreshFilter(); }
    public void applyFilter(ImageFilter filter) { setFilter(filter); }
    public ImageFilter getFilter() { return filter; }

    public void setBrushEnabled(boolean v) { setValue("BrushEnabled", v); }
    public void setPreviewEnabled(boolean v) { setValue("PreviewEnabled", v); }
    public void setPreviewState(boolean v, boolean refresh) { setValue("PreviewEnabled", v); }
    public void setColorPickerEnabled(boolean v, boolean alpha) { setValue("ColorPickerEnabled", v); }
    public void setSelectionMode(boolean v, boolean refresh) { setValue("SelectionMode", v); }
    public boolean isEditing() { return boolValue("OverlayEditing", false); }
    public boolean isBusy() { return paused; }

    // Layers read from a file wait in the object manager until the view is refreshed.
    public void refresh() { if (objectManager != null) objectManager.commitPending(); postInvalidate(); }
    /**
     * Runs the filter on the photo for the preview, then event 7 tells the tools whether it
     * changes anything.
     */
    public void refreshFilter() {
        // The preview is rebuilt in full on every call; event 7 carries an EditState telling
        // whether there is no filter or an identity one.
        Bitmap src = getBitmap();
        filterPreview = null;
        if (filter != null && src != null) {
            filterPreview = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            filter.apply(src, filterPreview, true);
        }
        dispatchEvent(7, new EditState(filter == null || filter.isIdentity()));
        postInvalidate();
    }
    public void refreshImage() { postInvalidate(); }
    public void refreshObjects() { postInvalidate(); }
    public void refreshOverlayObject() { postInvalidate(); }
    public void refreshPreview() { postInvalidate(); }
    public void invalidateFilterShape() { postInvalidate(); }

    /**
     * Drops what the active tool changed on the view (not the image): settings back to the
     * defaults of the current image. With all false (the pixel tool back at its picker) the pixel
     * edits stay for its apply.
     */
    public void resetState(boolean all, boolean refresh) {
        // Settings, resize values, crop ratio, layers, the clone source and the history stay; only
        // the unapplied edits and previews go.
        cropRect.setEmpty();
        overlayObject = null;
        filter = null;
        filterPreview = null;
        drawingSteps.clear();
        drawingRedo.clear();
        drawingStroke = null;
        if (all) {
            pixelWork = null;
        }
        toolValues.remove("ColorPickerEnabled");
        toolValues.remove("RotationAngle");
        toolValues.remove("RotationFlipX");
        toolValues.remove("RotationFlipY");
        // The colour adjuster is set back through reset2, which is why commit() finds it at its
        // default after any reset.
        colorTuner.reset2();
        cutoutMask = null;
        cutoutUndo.clear();
        filterMask = null;
        filterMaskUndo.clear();
        filterMaskRedo.clear();
        cloneLayer = null;
        cloneUndo.clear();
        cloneRedo.clear();
        cloneStroke = null;
        cloneAligned = false;
        cutoutRedo.clear();
        postInvalidate();
    }

    public void resetView() {
        // Back to fit with no pan.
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
        // Only the first pending change in this order is applied; resetState then drops the
        // others, so with both a crop and a rotation pending the rotation is applied and the crop
        // is lost.
        Bitmap src = getBitmap();
        if (src == null) {
            return false;
        }
        int mode = intValue("ResizeMode", 0);
        int[] size = resizeTarget();
        Bitmap result;
        if (objectManager != null && objectManager.layerCount() > 0) {
            // Layers: a bitmap of the layer canvas size gets the photo at its offset and every
            // layer on top, after which the layers are cleared.
            Point at = objectPhotoOffset();
            result = Bitmap.createBitmap(getObjectCanvasWidth(), getObjectCanvasHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(src, at.x, at.y, null);
            objectManager.drawOthers(canvas, null, false);
            objectManager.clearAll();
        } else if (filter != null) {
            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            // The final render runs with false where the preview passed true.
            filter.apply(src, result, false);
            if (isFilterMasked()) {
                result = maskedFilterResult(src, result);
                // With fit size requested, the result is cut to the bounds of the painted mask
                // (mode 3) or the shape mask; an empty mask gives null and no cut.
                Rect r = filterFitSize ? contentBounds(getFilterMode() == 3 ? filterMask : shapeMask(src)) : null;
                if (r != null) {
                    result = Bitmap.createBitmap(result, r.left, r.top, r.width(), r.height());
                }
            }
        } else if (cloneLayer != null) {
            result = src.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(result).drawBitmap(cloneLayer, 0, 0, null);
        } else if (cutoutMask != null) {
            result = cutoutBitmap(src);
        } else if (pixelWork != null) {
            // The pixel copy becomes the new image as is, without another copy.
            result = pixelWork;
            pixelWork = null;
        } else if (!drawingSteps.isEmpty()) {
            result = src.copy(Bitmap.Config.ARGB_8888, true);
            drawDrawingSteps(new Canvas(result), result.getWidth(), result.getHeight());
            drawingSteps.clear();
            drawingRedo.clear();
        } else if (isRotationChanged()) {
            result = rotateBitmap(src);
        } else if (!colorTuner.isDefault()) {
            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(colorTuner.getFilter());
            new Canvas(result).drawBitmap(src, 0, 0, paint);
        } else if (isCropChanged()) {
            Rect r = getCroppingRect();
            result = Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
        } else if (mode == 1 && size[0] > 0 && size[1] > 0) {
            // Mode 1 stretches to the target size, filtered unless the interpolation setting is 0.
            result = Bitmap.createScaledBitmap(src, size[0], size[1], getResizeInterpolation() != 0);
        } else if (mode == 2 && size[0] > 0 && size[1] > 0) {
            // Example: 4000 × 3000 into 1080 × 1080 gives f = min(0.27, 0.36) = 0.27 and a 1080 ×
            // 810 picture; with scale up off f never exceeds 1.
            float f = Math.min((float) size[0] / src.getWidth(), (float) size[1] / src.getHeight());
            if (!getResizeFitScaleUpEnabled()) {
                f = Math.min(f, 1.0f);
            }
            int w = Math.max(1, Math.round(src.getWidth() * f));
            int h = Math.max(1, Math.round(src.getHeight() * f));
            result = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            result.eraseColor(getResizeFitBackgroundColor());
            // The offsets are percents of the free space: 50 puts a 810 tall picture at top (1080
            // − 810) × 50 / 100 = 135.
            int left = (size[0] - w) * getResizeFitOffsetX() / 100;
            int top = (size[1] - h) * getResizeFitOffsetY() / 100;
            new Canvas(result).drawBitmap(src, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            return false;
        }
        // The resize keys are removed as well, so a later commit with nothing pending returns
        // false instead of resizing again.
        resetState(true, false);
        toolValues.remove("ResizeWidth");
        toolValues.remove("ResizeHeight");
        toolValues.remove("ResizePercent");
        applyResult(result);
        return true;
    }

    // a change of the selected layer (the Object tool's flip) is recorded as a layer history step
    public void commitChanges() {
        // Hands the selected layer, possibly null, to updateObject, which records it when it
        // changed.
        updateObject(getSelectedObject());
    }

    private boolean filterFitSize;

    // the tools' apply with their status: "FilterFitSize," trims a masked filter's result to the mask
    public boolean commit(String status) {
        // The flag stays as set until the next call of this method, and commit() reads it only for
        // a masked filter.
        filterFitSize = status != null && status.contains("FilterFitSize");
        return commit();
    }

    // the other names the tools call: a colour picker popup opening turns on picking from the photo
    public void updateMode(boolean v, boolean alpha) { setColorPickerEnabled(v, alpha); }
    public void stopInteraction(boolean v, boolean alpha) { setColorPickerEnabled(v, alpha); }
    public void setActive(boolean v, boolean alpha) { setColorPickerEnabled(v, alpha); }
    public void setFlags(boolean v, boolean alpha) { setColorPickerEnabled(v, alpha); }
    public void setTrimEnabled(boolean v, boolean refresh) { setCutoutTrim(v, refresh); }
    /**
     * Keeps the proportions: 4000 × 3000 with width 1000 gives 1000 × 750; a zero width photo is
     * treated as width 1.
     */
    public void setResizeByWidth(int width) { setSize(width, Math.max(1, Math.round((float) width * getBitmapHeight() / Math.max(getBitmapWidth(), 1)))); }
    /**
     * INVISIBLE, not GONE, so the view keeps its place in the layout.
     */
    public void applyVisibility(boolean visible, boolean animate) { setVisibility(visible ? VISIBLE : INVISIBLE); }
    public void update() { refreshObjects(); }

    // a slider drag (rotation, resize ratio, colour adjustment) starts and ends; the end redraws
    public void startRotation(Runnable onStart) { }
    public void finishRotation() { postInvalidate(); }
    public void beginInteraction(Runnable onStart) { }
    public void endInteraction() { postInvalidate(); }
    public void beginPreview(Object onStart) { }
    public void endPreview() { postInvalidate(); }

    // drawing stops while a panel is dragged over the view without hardware acceleration
    public void pauseDrawing(Runnable onPause) { setPaused(true); }
    /**
     * Drawing resumes with a redraw, as onDraw drew only the background while paused.
     */
    public void resumeDrawing() { setPaused(false); postInvalidate(); }

    // the overlay object (setOverlayObject) is placed first, then edited
    public void startOverlayMode() { setOverlayEditing(false, true); }
    /**
     * Switches the overlay to editing after it has been placed.
     */
    public void startOverlayEdit() { setOverlayEditing(true, true); }

    // rotation and straighten: the angle in degrees and the flips are previewed and applied by commit()

    public float getRotationAngle() { return toolValues.get("RotationAngle") instanceof Float ? (Float) toolValues.get("RotationAngle") : 0.0f; }
    /**
     * Only a Float counts; setRotationAngle stores a boxed float, so the value it set is what is
     * read.
     */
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
        // The angle goes out in scale; flips send the same event with the unchanged angle.
        PhotoEvent event = new PhotoEvent(18);
        event.scale = getRotationAngle();
        dispatch(event);
    }

    private boolean isRotationChanged() {
        // Any angle other than exactly 0 or either flip counts, so 360 degrees still counts as a
        // change.
        return getRotationAngle() != 0 || getRotationFlipX() || getRotationFlipY();
    }

    /**
     * The photo rotated about its centre and flipped: with auto crop cut to the largest rectangle
     * of its proportions that the rotated photo covers, else grown to hold all of it on the
     * background colour.
     */
    private Bitmap rotateBitmap(Bitmap src) {
        // Sizes of the turned photo: 4000 × 3000 at 90 degrees gives 3000 × 4000, or with auto
        // crop k = min(4000/3000, 3000/4000) = 0.75 and 3000 × 2250.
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
            // The 0.001 absorbs floating-point noise: cos(90°) is about 6e-17, so 4000 × cos +
            // 3000 comes out as 3000.0000000000005 and would otherwise round up to 3001.
            outW = Math.max(1, (int) Math.ceil(w * c + h * sn - 0.001));
            outH = Math.max(1, (int) Math.ceil(w * sn + h * c - 0.001));
        }
        Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        result.eraseColor(getRotationBackgroundColor());
        Canvas canvas = new Canvas(result);
        // The photo is drawn centred on the new bitmap, rotated and flipped about that centre;
        // what it doesn't cover keeps the background colour.
        canvas.translate(outW / 2.0f, outH / 2.0f);
        canvas.rotate(getRotationAngle());
        canvas.scale(getRotationFlipX() ? -1 : 1, getRotationFlipY() ? -1 : 1);
        canvas.drawBitmap(src, -w / 2.0f, -h / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    // drawing (tool "Drawing"): mode 1 brush, 2 lasso fill, 3 eraser, 4 moves the view; the
    // strokes stay in image pixels over the photo until commit() paints them in

    private static class DrawingStep {
        /**
         * A path in image pixels with the paint it was begun with, so later setting changes don't
         * alter finished strokes.
         */
        final Path path = new Path();
        final Paint paint;

        DrawingStep(Paint paint) {
            this.paint = paint;
        }
    }

    /**
     * Finished strokes in order; undo moves the last to drawingRedo and a new stroke clears
     * drawingRedo.
     */
    private final ArrayList<DrawingStep> drawingSteps = new ArrayList<DrawingStep>();
    private final ArrayList<DrawingStep> drawingRedo = new ArrayList<DrawingStep>();
    private DrawingStep drawingStroke;

    public int getDrawingUndoCount() { return drawingSteps.size(); }
    public int getDrawingRedoCount() { return drawingRedo.size(); }

    public void undoDrawing() {
        // Nothing happens, not even an event, when there is nothing to undo.
        if (!drawingSteps.isEmpty()) {
            drawingRedo.add(drawingSteps.remove(drawingSteps.size() - 1));
            notifyDrawing();
        }
    }

    public void redoDrawing() {
        if (!drawingRedo.isEmpty()) {
            drawingSteps.add(drawingRedo.remove(drawingRedo.size() - 1));
            notifyDrawing();
        }
    }

    // event 13 tells the Drawing tool its undo and redo counts changed
    private void notifyDrawing() {
        dispatchEvent(13, null);
        postInvalidate();
    }

    private Paint drawingPaint(int mode, float scale) {
        Paint paint = new Paint();
        paint.setAntiAlias(getDrawingAntialias());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(getDrawingColor());
        // Sizes are in view pixels and divided by the scale, so the brush covers the same screen
        // size at any zoom: size 20 at scale 0.5 is 40 image pixels.
        float width = intValue(mode == 3 ? "DrawingEraserSize" : "DrawingBrushSize", 20) / scale;
        int hardness = intValue(mode == 1 ? "DrawingBrushHardness" : mode == 2 ? "DrawingLassoHardness" : "DrawingEraserHardness", 100);
        if (mode == 2) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
        }
        if (mode == 3) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        if (hardness < 100) {
            // The blur grows as hardness falls: width 40 at hardness 50 gives 40 / 2 × 50 / 100 =
            // 10; the lasso uses 20 / scale as its base, and the radius is at least 1.
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1.0f, (mode == 2 ? 20 / scale : width / 2) * (100 - hardness) / 100), BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    // a touch of the Drawing tool in image pixels; false when the tool or mode doesn't draw
    private boolean drawingTouch(MotionEvent event) {
        // Modes outside 1 to 3 (4 moves the view) return false, so the pan fallback gets the
        // touch.
        int mode = getDrawingMode();
        if (!"Drawing".equals(activeToolName) || mode < 1 || mode > 3 || getBitmap() == null) {
            return false;
        }
        float s = getScale();
        BrushHandle handle = getBrushHandle();
        handle.setSize(intValue(mode == 3 ? "DrawingEraserSize" : "DrawingBrushSize", 20));
        // The handle is updated on every event, moves included; brush and eraser points go through
        // its mapping while the lasso uses the touch point itself.
        handle.onTouchDown((event.getX() - drawRect.left) / s, (event.getY() - drawRect.top) / s, s);
        float x = mode == 2 ? (event.getX() - drawRect.left) / s : handle.mapX((event.getX() - drawRect.left) / s);
        float y = mode == 2 ? (event.getY() - drawRect.top) / s : handle.mapY((event.getY() - drawRect.top) / s);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A down starts a new stroke with a paint for the current mode and scale; moves and
            // the lift extend it.
            drawingStroke = new DrawingStep(drawingPaint(mode, s));
            drawingStroke.path.moveTo(x, y);
        } else if (drawingStroke != null) {
            drawingStroke.path.lineTo(x, y);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (mode == 2) {
                    drawingStroke.path.close();
                }
                // On lift the stroke is finished, a lasso closed into a fillable shape, and added
                // to the undo list.
                drawingSteps.add(drawingStroke);
                drawingRedo.clear();
                drawingStroke = null;
                notifyDrawing();
            }
        }
        postInvalidate();
        return true;
    }

    // the strokes on their own layer, so the eraser clears strokes and not the photo
    private void drawDrawingSteps(Canvas canvas, int width, int height) {
        // An offscreen layer of the image size holds the strokes, so the eraser's CLEAR removes
        // only strokes; the layer is then composited onto the canvas.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        for (DrawingStep step : drawingSteps) {
            canvas.drawPath(step.path, step.paint);
        }
        if (drawingStroke != null) {
            canvas.drawPath(drawingStroke.path, drawingStroke.paint);
        }
        canvas.restoreToCount(layer);
    }

    // cutout (tool "Cutout"): a mask of the pixels kept; mode 1 taps the magic eraser (event 22,
    // then applyAt), 2 brushes pixels back in, 3 brushes them out, 4 moves the view. Event 16
    // tells the tool the mask changed; commit() makes the rest transparent, trimmed if set.

    private Bitmap cutoutMask;
    /**
     * Snapshots of cutoutMask before each change; a null entry stands for no mask at all.
     */
    private final ArrayList<Bitmap> cutoutUndo = new ArrayList<Bitmap>();
    private final ArrayList<Bitmap> cutoutRedo = new ArrayList<Bitmap>();
    private Path cutoutStroke;
    private Paint cutoutPaint;

    public int getCutoutUndoCount() { return cutoutUndo.size(); }
    public int getCutoutRedoCount() { return cutoutRedo.size(); }

    public boolean isSelectionActive() {
        return cutoutMask != null || boolValue("SelectionMode", false);
    }

    // keeps the mask before a change for undo
    private void pushCutout() {
        Bitmap src = getBitmap();
        // The first change creates a fully kept mask (opaque black) and records null, so undoing
        // it returns to no mask and commit() finds no cutout.
        if (cutoutMask == null) {
            cutoutMask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ALPHA_8);
            cutoutMask.eraseColor(Color.BLACK);
            cutoutUndo.add(null);
        } else {
            cutoutUndo.add(cutoutMask.copy(Bitmap.Config.ALPHA_8, true));
        }
        cutoutRedo.clear();
    }

    private void notifyCutout() {
        dispatchEvent(16, null);
        postInvalidate();
    }

    public void undoCutout() {
        if (!cutoutUndo.isEmpty()) {
            // The current mask goes to the redo list before the previous one, possibly null, is
            // restored.
            cutoutRedo.add(cutoutMask);
            cutoutMask = cutoutUndo.remove(cutoutUndo.size() - 1);
            notifyCutout();
        }
    }

    public void redoCutout() {
        if (!cutoutRedo.isEmpty()) {
            cutoutUndo.add(cutoutMask);
            cutoutMask = cutoutRedo.remove(cutoutRedo.size() - 1);
            notifyCutout();
        }
    }

    /**
     * The magic eraser: removes the pixels joined to x, y whose colour is within the tolerance of
     * that pixel's.
     */
    public void applyAt(int x, int y) {
        Bitmap src = getBitmap();
        // Points outside the photo do nothing and store no undo entry.
        if (src == null || x < 0 || y < 0 || x >= src.getWidth() || y >= src.getHeight()) {
            return;
        }
        pushCutout();
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        // The percent is scaled to a channel range: 50 gives 50 × 255 / 100 = 127.
        int tolerance = getCutoutTolerance() * 255 / 100;
        boolean[] seen = new boolean[w * h];
        // The stack can hold every pixel, and each index is pushed at most once because it is
        // marked seen before being pushed.
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        seen[y * w + x] = true;
        while (top > 0) {
            int i = stack[--top];
            cutoutMask.setPixel(i % w, i / w, Color.TRANSPARENT);
            // Left and right neighbours are -1 on the row edges so the fill never wraps to the
            // next row; up and down beyond the image fail the range test.
            int[] next = {i % w > 0 ? i - 1 : -1, i % w < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int n : next) {
                // Each neighbour is compared with the tapped pixel's colour, not with the pixel it
                // was reached from, so the fill cannot drift step by step into other colours.
                if (n >= 0 && n < w * h && !seen[n] && colorDistance(pixels[n], seed) <= tolerance) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        notifyCutout();
    }

    private static int colorDistance(int a, int b) {
        // The largest difference over the four channels: 0xFF808080 against 0xFF8A7F80 gives 10.
        return Math.max(Math.max(Math.abs(Color.red(a) - Color.red(b)), Math.abs(Color.green(a) - Color.green(b))),
                Math.max(Math.abs(Color.blue(a) - Color.blue(b)), Math.abs(Color.alpha(a) - Color.alpha(b))));
    }

    private boolean cutoutTouch(MotionEvent event) {
        int mode = getCutoutMode();
        if (!"Cutout".equals(activeToolName) || mode < 1 || mode > 3 || getBitmap() == null) {
            return false;
        }
        float s = getScale();
        float x = (event.getX() - drawRect.left) / s;
        float y = (event.getY() - drawRect.top) / s;
        if (mode == 1) {
            // The tap is only reported on lift; the tool then calls applyAt with these
            // coordinates.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                dispatchEvent(22, new int[] {(int) x, (int) y});
            }
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every stroke saves the mask first; the first stroke also creates the fully kept
            // mask.
            pushCutout();
            cutoutStroke = new Path();
            cutoutStroke.moveTo(x, y);
            cutoutPaint = new Paint();
            cutoutPaint.setAntiAlias(getCutoutAntialias());
            cutoutPaint.setStyle(Paint.Style.STROKE);
            cutoutPaint.setStrokeCap(Paint.Cap.ROUND);
            cutoutPaint.setStrokeJoin(Paint.Join.ROUND);
            cutoutPaint.setStrokeWidth((mode == 2 ? getCutoutPlusBrushSize() : getCutoutMinusBrushSize()) / s);
            // Opaque black paints pixels back into the kept area; mode 3's CLEAR removes them.
            cutoutPaint.setColor(Color.BLACK);
            if (mode == 3) {
                cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        } else if (cutoutStroke != null) {
            cutoutStroke.lineTo(x, y);
            // The whole path so far is drawn onto the mask on each move; redrawing the same opaque
            // path again changes nothing it already covered.
            new Canvas(cutoutMask).drawPath(cutoutStroke, cutoutPaint);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                cutoutStroke = null;
                notifyCutout();
            }
        }
        postInvalidate();
        return true;
    }

    // the photo with the removed pixels made transparent, trimmed to what is left when set
    private Bitmap cutoutBitmap(Bitmap src) {
        // A new ARGB copy, so the current image is never changed here.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        // a copy of an opaque photo (JPEG) stays marked opaque, and would be saved without alpha
        result.setHasAlpha(true);
        Paint paint = new Paint();
        // DST_IN keeps each photo pixel's alpha multiplied by the mask's alpha, so removed pixels
        // become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // drawn as ARGB: an ALPHA_8 bitmap is drawn as coverage, and coverage 0 leaves the pixel
        new Canvas(result).drawBitmap(cutoutMask.copy(Bitmap.Config.ARGB_8888, false), 0, 0, paint);
        Rect r = getCutoutTrim() ? contentBounds(result) : null;
        return r == null ? result : Bitmap.createBitmap(result, r.left, r.top, r.width(), r.height());
    }

    // the bounds of the pixels that are not transparent, null when there are none
    private static Rect contentBounds(Bitmap bitmap) {
        // Returns null for a null bitmap; other configs are copied to ARGB_8888 so their alpha can
        // be read.
        if (bitmap == null) {
            return null;
        }
        Bitmap argb = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        int w = argb.getWidth();
        int h = argb.getHeight();
        int[] pixels = new int[w * h];
        argb.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        // Example: in a 4 × 3 bitmap with visible pixels only at (1, 0) and (2, 1), the result is
        // Rect(1, 0, 3, 2).
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(pixels[i]) != 0) {
                left = Math.min(left, i % w);
                right = Math.max(right, i % w);
                top = Math.min(top, i / w);
                bottom = Math.max(bottom, i / w);
            }
        }
        return right < 0 ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    private Bitmap cutoutPreview;

    private Bitmap cutoutBitmapPreview(Bitmap src) {
        // One preview bitmap is reused while its size matches the image's, cleared and redrawn on
        // each frame.
        if (cutoutPreview == null || cutoutPreview.getWidth() != src.getWidth() || cutoutPreview.getHeight() != src.getHeight()) {
            cutoutPreview = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        }
        cutoutPreview.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(cutoutPreview);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(cutoutMask.copy(Bitmap.Config.ARGB_8888, false), 0, 0, paint);
        return cutoutPreview;
    }

    // clone stamp (tool "Clone"): mode 1 paints the photo from the source marker, 2 erases what
    // was painted, 3 moves the view. A touch on the marker drags it unless locked. With the source
    // fixed every stroke starts from the marker, else the marker keeps its distance to the brush
    // (and with return it goes back after each stroke). Event 15 tells the tool of a change.

    private Bitmap cloneLayer;
    /**
     * Snapshots of cloneLayer before each stroke; a null entry restores the state with nothing
     * painted.
     */
    private final ArrayList<Bitmap> cloneUndo = new ArrayList<Bitmap>();
    private final ArrayList<Bitmap> cloneRedo = new ArrayList<Bitmap>();
    private final PointF cloneSource = new PointF(-1, -1);
    private final PointF cloneOffset = new PointF();
    private final PointF cloneStart = new PointF();
    private boolean cloneAligned;
    private boolean cloneDragging;
    private Path cloneStroke;
    private Paint clonePaint;

    public boolean getCloneSourceLock() { return boolValue("CloneSourceLock", false); }
    public void setCloneSourceLock(boolean v) { setValue("CloneSourceLock", v); }
    public int getCloneUndoCount() { return cloneUndo.size(); }
    public int getCloneRedoCount() { return cloneRedo.size(); }

    public void undoClone() {
        if (!cloneUndo.isEmpty()) {
            cloneRedo.add(cloneLayer);
            cloneLayer = cloneUndo.remove(cloneUndo.size() - 1);
            dispatchEvent(15, null);
            postInvalidate();
        }
    }

    public void redoClone() {
        if (!cloneRedo.isEmpty()) {
            cloneUndo.add(cloneLayer);
            cloneLayer = cloneRedo.remove(cloneRedo.size() - 1);
            dispatchEvent(15, null);
            postInvalidate();
        }
    }

    private boolean cloneTouch(MotionEvent event) {
        int mode = getCloneMode();
        Bitmap src = getBitmap();
        // Mode 3 and other values return false so the pan fallback gets the touch.
        if (!"Clone".equals(activeToolName) || mode < 1 || mode > 2 || src == null) {
            return false;
        }
        float s = getScale();
        float x = (event.getX() - drawRect.left) / s;
        float y = (event.getY() - drawRect.top) / s;
        // A source not yet placed (x below 0) starts at a quarter of the width and half the
        // height.
        if (cloneSource.x < 0) {
            cloneSource.set(src.getWidth() / 4.0f, src.getHeight() / 2.0f);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down within 24 dp of the marker, converted to image pixels, drags the marker
            // instead of painting, unless it is locked.
            float radius = 24 * getResources().getDisplayMetrics().density / s;
            cloneDragging = !getCloneSourceLock() && Math.hypot(x - cloneSource.x, y - cloneSource.y) < radius;
            if (cloneDragging) {
                cloneAligned = false;
                return true;
            }
            // The snapshot is taken before the layer is created, so the first stroke's undo entry
            // is null.
            cloneUndo.add(cloneLayer != null ? cloneLayer.copy(Bitmap.Config.ARGB_8888, true) : null);
            cloneRedo.clear();
            if (cloneLayer == null) {
                cloneLayer = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            }
            // The offset from brush to source is fixed at this down: always with a fixed source,
            // otherwise only for the first stroke after the marker was dragged or the tool reset.
            if (getCloneSourceFixed() || !cloneAligned) {
                cloneOffset.set(cloneSource.x - x, cloneSource.y - y);
                cloneAligned = true;
            }
            cloneStart.set(cloneSource);
            clonePaint = new Paint();
            clonePaint.setAntiAlias(true);
            clonePaint.setStyle(Paint.Style.STROKE);
            clonePaint.setStrokeCap(Paint.Cap.ROUND);
            clonePaint.setStrokeJoin(Paint.Join.ROUND);
            float width = (mode == 1 ? getCloneBrushSize() : getCloneEraserSize()) / s;
            clonePaint.setStrokeWidth(width);
            int hardness = mode == 1 ? getCloneBrushHardness() : getCloneEraserHardness();
            if (hardness < 100) {
                clonePaint.setMaskFilter(new BlurMaskFilter(Math.max(1.0f, width / 2 * (100 - hardness) / 100), BlurMaskFilter.Blur.NORMAL));
            }
            if (mode == 1) {
                // Shifting the shader by −offset makes a stroke at p copy the photo at p + offset:
                // source (100, 100) and touch (300, 120) give offset (−200, −20), so (300, 120)
                // shows the pixel at (100, 100).
                BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                matrix.setTranslate(-cloneOffset.x, -cloneOffset.y);
                shader.setLocalMatrix(matrix);
                clonePaint.setShader(shader);
                clonePaint.setAlpha(getCloneBrushAlpha());
            } else {
                // The eraser clears painted clone pixels on the layer, never the photo.
                clonePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
            cloneStroke = new Path();
            cloneStroke.moveTo(x, y);
        } else if (cloneDragging) {
            cloneSource.set(x, y);
        } else if (cloneStroke != null) {
            cloneStroke.lineTo(x, y);
            if (!getCloneSourceFixed()) {
                // Without a fixed source the marker follows the brush at the same offset.
                cloneSource.set(x + cloneOffset.x, y + cloneOffset.y);
            }
            if (action == MotionEvent.ACTION_UP) {
                // The stroke is painted onto the layer only on lift; until then drawClone previews
                // the path.
                new Canvas(cloneLayer).drawPath(cloneStroke, clonePaint);
                cloneStroke = null;
                if (getCloneSourceFixed() || getCloneSourceReturnEnabled()) {
                    // The marker goes back to where the stroke began.
                    cloneSource.set(cloneStart);
                }
                dispatchEvent(15, null);
            }
        }
        postInvalidate();
        return true;
    }

    // the painted clone over the photo, the stroke in progress and the source marker
    private void drawClone(Canvas canvas, float s) {
        canvas.save();
        canvas.translate(drawRect.left, drawRect.top);
        canvas.scale(s, s);
        if (cloneLayer != null) {
            canvas.drawBitmap(cloneLayer, 0, 0, null);
        }
        // Only a clone stroke has a shader, so an eraser stroke shows no preview until it is
        // applied on lift.
        if (cloneStroke != null && clonePaint.getShader() != null) {
            canvas.drawPath(cloneStroke, clonePaint);
        }
        if (cloneSource.x >= 0) {
            Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
            marker.setStyle(Paint.Style.STROKE);
            marker.setStrokeWidth(2 / s);
            marker.setColor(getCloneSourceLock() ? Color.RED : Color.WHITE);
            // The marker circle is 12 dp across the screen at any zoom, red while locked.
            canvas.drawCircle(cloneSource.x, cloneSource.y, 12 * getResources().getDisplayMetrics().density / s, marker);
        }
        canvas.restore();
    }

    // filter masks: with filter mode 2 or 3 the filter shows only where the mask is painted
    // (brush mode 1 brush, 2 lasso, 3 eraser, 4 moves the view), everywhere else when inverted.
    // Events 8 and 10 (with the strokes left to undo) tell the tool of a stroke, an undo or a redo.

    private Bitmap filterMask;
    /**
     * Snapshots of filterMask before each stroke; null restores the state with nothing painted.
     */
    private final ArrayList<Bitmap> filterMaskUndo = new ArrayList<Bitmap>();
    private final ArrayList<Bitmap> filterMaskRedo = new ArrayList<Bitmap>();
    private Path filterStroke;
    private Paint filterStrokePaint;

    private void notifyFilterBrush() {
        // Event 8 says the mask changed; event 10 follows with the number of strokes left to undo
        // in value.
        dispatchEvent(8, null);
        PhotoEvent event = new PhotoEvent(10);
        event.value = getFilterBrushUndoCount();
        dispatch(event);
    }

    public int getFilterBrushUndoCount() { return filterMaskUndo.size(); }
    public int getFilterBrushRedoCount() { return filterMaskRedo.size(); }

    public void undoFilterBrush() {
        if (!filterMaskUndo.isEmpty()) {
            filterMaskRedo.add(filterMask);
            filterMask = filterMaskUndo.remove(filterMaskUndo.size() - 1);
            notifyFilterBrush();
            postInvalidate();
        }
    }

    public void redoFilterBrush() {
        if (!filterMaskRedo.isEmpty()) {
            filterMaskUndo.add(filterMask);
            filterMask = filterMaskRedo.remove(filterMaskRedo.size() - 1);
            notifyFilterBrush();
            postInvalidate();
        }
    }

    private boolean isFilterMasked() {
        // Masking needs a filter as well as mode 2 (shape) or 3 (painted).
        return filter != null && (getFilterMode() == 2 || getFilterMode() == 3);
    }

    private boolean filterMaskTouch(MotionEvent event) {
        int mode = getFilterBrushMode();
        Bitmap src = getBitmap();
        // Only the painted mask mode takes brush touches; modes outside 1 to 3 fall through to the
        // other handlers.
        if (getFilterMode() != 3 || filter == null || mode < 1 || mode > 3 || src == null) {
            return false;
        }
        float s = getScale();
        float x = (event.getX() - drawRect.left) / s;
        float y = (event.getY() - drawRect.top) / s;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            filterMaskUndo.add(filterMask != null ? filterMask.copy(Bitmap.Config.ALPHA_8, true) : null);
            filterMaskRedo.clear();
            if (filterMask == null) {
                // A new mask starts with nothing painted, so the filter shows nowhere until a
                // stroke is made, or everywhere when inverted.
                filterMask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ALPHA_8);
            }
            filterStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            filterStrokePaint.setColor(Color.BLACK);
            filterStrokePaint.setStrokeCap(Paint.Cap.ROUND);
            filterStrokePaint.setStrokeJoin(Paint.Join.ROUND);
            filterStrokePaint.setStyle(mode == 2 ? Paint.Style.FILL : Paint.Style.STROKE);
            float width = (mode == 3 ? getFilterEraserSize() : getFilterBrushSize()) / s;
            filterStrokePaint.setStrokeWidth(width);
            int hardness = mode == 1 ? getFilterBrushHardness() : mode == 2 ? getFilterLassoHardness() : getFilterEraserHardness();
            if (hardness < 100) {
                filterStrokePaint.setMaskFilter(new BlurMaskFilter(Math.max(1.0f, width / 2 * (100 - hardness) / 100), BlurMaskFilter.Blur.NORMAL));
            }
            if (mode == 3) {
                filterStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
            filterStroke = new Path();
            filterStroke.moveTo(x, y);
        } else if (filterStroke != null) {
            filterStroke.lineTo(x, y);
            // Brush and eraser paint as they move; the lasso is closed and filled only on lift, so
            // an open outline never paints.
            if (mode != 2) {
                new Canvas(filterMask).drawPath(filterStroke, filterStrokePaint);
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if (mode == 2) {
                    filterStroke.close();
                    new Canvas(filterMask).drawPath(filterStroke, filterStrokePaint);
                }
                filterStroke = null;
                notifyFilterBrush();
            }
        }
        postInvalidate();
        return true;
    }

    // the filtered picture where the mask allows it, the photo elsewhere (a transparent filter
    // result, as Crop.Free's, stays transparent)
    private Bitmap maskedFilterResult(Bitmap src, Bitmap filtered) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        // The result must hold alpha, since the removed part is later added back from the filtered
        // copy.
        result.setHasAlpha(true);
        Bitmap part = filtered.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap mask = getFilterMode() == 3 ? filterMask : shapeMask(src);
        Paint paint = new Paint();
        // Not inverted: the filtered copy keeps only the masked area (DST_IN) and the photo keeps
        // only the rest (DST_OUT); inverted swaps the two.
        paint.setXfermode(new PorterDuffXfermode(isFilterInverted() ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN));
        Paint keep = new Paint();
        keep.setXfermode(new PorterDuffXfermode(isFilterInverted() ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.DST_OUT));
        if (mask != null) {
            // an ALPHA_8 bitmap draws as coverage: its alpha only counts in ARGB
            Bitmap argb = mask.copy(Bitmap.Config.ARGB_8888, false);
            new Canvas(part).drawBitmap(argb, 0, 0, paint);
            new Canvas(result).drawBitmap(argb, 0, 0, keep);
        } else if (!isFilterInverted()) {
            part.eraseColor(Color.TRANSPARENT);
        } else {
            result.eraseColor(Color.TRANSPARENT);
        }
        Paint add = new Paint();
        add.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        // ADD sums the two parts, so a mask alpha of 128 blends about half of each.
        new Canvas(result).drawBitmap(part, 0, 0, add);
        return result;
    }

    // filter mode 2: the filter shape is the mask (a tilt-shift shape's shader: clear inside, full
    // effect outside), softened by the shape hardness
    private Bitmap shapeMask(Bitmap src) {
        // A new mask bitmap is built on every call, each frame of a masked preview included.
        if (filterShape(src) == null) {
            return null;
        }
        Bitmap mask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ALPHA_8);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(Stroke.createBlurMask(getContext(), Stroke.toPixels(getContext()), getFilterShapeHardness()));
        paint.setShader(filterShapeObject.createShader(255, false));
        // A shape that provides a shader fills the whole mask through it; otherwise only its path
        // is painted.
        if (paint.getShader() != null) {
            new Canvas(mask).drawPaint(paint);
        } else {
            new Canvas(mask).drawPath(filterShapeObject.buildShapePath(true), paint);
        }
        return mask;
    }

    // the filter shape; laid out over the photo as MaskEditorView.setShape does while not sized to it
    private ShapeLayer filterShape(Bitmap src) {
        // Only filter mode 2 has a shape; any other mode, or no shape or photo, gives null.
        if (getFilterMode() != 2 || filterShapeObject == null || src == null) {
            return null;
        }
        // The shape is laid out again only when the photo size changed, e.g. after a crop; its
        // lock flags are refreshed on every call.
        if (filterShapeObject.getCanvasWidth() != src.getWidth() || filterShapeObject.getCanvasHeight() != src.getHeight()) {
            filterShapeObject.setCanvasSize(src.getWidth(), src.getHeight());
            filterShapeObject.onLayout(0, 0, src.getWidth(), src.getHeight());
        }
        filterShapeObject.setLockFlags(getFilterShapeDisabledHandles());
        return filterShapeObject;
    }

    // the filter shape takes the touches in image pixels, as MaskEditorView's shapeObject does
    private boolean filterShapeTouch(MotionEvent event) {
        // A touch the shape does not use returns false and continues to the crop, layer or pan
        // handling.
        if (!isFilterMasked() || filterShape(getBitmap()) == null) {
            return false;
        }
        float s = getScale();
        float x = (event.getX() - drawRect.left) / s;
        float y = (event.getY() - drawRect.top) / s;
        int action = event.getActionMasked();
        boolean used = action == MotionEvent.ACTION_DOWN ? filterShapeObject.startDrag(s, x, y, event.getX(), event.getY())
                : action == MotionEvent.ACTION_MOVE ? filterShapeObject.dragTo(s, x, y)
                : action == MotionEvent.ACTION_UP && filterShapeObject.finishDragAt(s, x, y);
        if (used && action == MotionEvent.ACTION_UP) {
            dispatchEvent(8, null);
        }
        postInvalidate();
        return used;
    }

    // crop (tool "Crop"): a corner drags that corner (keeping the ratio when it is locked), a
    // touch inside moves the rectangle; with the size locked only moving works

    private int cropDrag = -1;
    /**
     * Which part a drag moves: corners 0 top left, 1 top right, 2 bottom left, 3 bottom right, 4
     * the whole rectangle, -1 none.
     */
    private final PointF cropTouchStart = new PointF();
    private final Rect cropStartRect = new Rect();

    private boolean cropTouch(MotionEvent event) {
        if (!"Crop".equals(activeToolName) || getBitmap() == null) {
            return false;
        }
        float s = getScale();
        float x = (event.getX() - drawRect.left) / s;
        float y = (event.getY() - drawRect.top) / s;
        Rect r = getCroppingRect();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float radius = 24 * getResources().getDisplayMetrics().density / s;
            float[] cx = {r.left, r.right, r.left, r.right};
            float[] cy = {r.top, r.top, r.bottom, r.bottom};
            cropDrag = -1;
            // With the size locked no corner is tested; when several corners are in reach the
            // later one wins.
            for (int i = 0; i < 4 && !getCropSizeLock(); i++) {
                if (Math.hypot(x - cx[i], y - cy[i]) < radius) {
                    cropDrag = i;
                }
            }
            if (cropDrag < 0 && r.contains((int) x, (int) y)) {
                cropDrag = 4;
            }
            cropTouchStart.set(x, y);
            cropStartRect.set(r);
            // A down outside the rectangle and its corners returns false, and so does every move
            // after it, so the drag pans the view.
            return cropDrag >= 0;
        }
        if (cropDrag < 0) {
            return false;
        }
        int w = getBitmapWidth();
        int h = getBitmapHeight();
        if (cropDrag == 4) {
            // The move is clamped so the rectangle stays inside the image: with its right edge at
            // 3900 in a 4000 wide photo, a drag of +300 moves it by 100.
            int dx = Math.max(-cropStartRect.left, Math.min(w - cropStartRect.right, Math.round(x - cropTouchStart.x)));
            int dy = Math.max(-cropStartRect.top, Math.min(h - cropStartRect.bottom, Math.round(y - cropTouchStart.y)));
            r.set(cropStartRect);
            r.offset(dx, dy);
        } else {
            // the corner opposite the dragged one stays
            int ax = cropDrag % 2 == 0 ? cropStartRect.right : cropStartRect.left;
            // The corner opposite the dragged one stays put.
            int ay = cropDrag < 2 ? cropStartRect.bottom : cropStartRect.top;
            int nx = Math.max(0, Math.min(w, Math.round(x)));
            int ny = Math.max(0, Math.min(h, Math.round(y)));
            if (getCropRatioLock() && cropRatio[0] > 0 && cropRatio[1] > 0) {
                // With the ratio locked the width is limited by the room on the dragged side and
                // the height follows: 16:9 with the anchor at (4000, 3000) and corner 0 dragged to
                // x 1000 gives 3000 × 1688, ending at (1000, 1312).
                int rw = Math.min(Math.abs(nx - ax), cropDrag % 2 == 0 ? ax : w - ax);
                int rh = Math.round(rw * cropRatio[1] / cropRatio[0]);
                int maxH = cropDrag < 2 ? ay : h - ay;
                if (rh > maxH) {
                    rh = maxH;
                    rw = Math.round(rh * cropRatio[0] / cropRatio[1]);
                }
                nx = cropDrag % 2 == 0 ? ax - rw : ax + rw;
                ny = cropDrag < 2 ? ay - rh : ay + rh;
            }
            r.set(Math.min(ax, nx), Math.min(ay, ny), Math.max(ax, nx), Math.max(ay, ny));
            // A zero width or height puts the rectangle back as it was at the down.
            if (r.width() < 1 || r.height() < 1) {
                r.set(cropStartRect);
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The tools are told of the new rectangle only on lift, not during the drag.
            cropDrag = -1;
            notifyCrop();
        }
        postInvalidate();
        return true;
    }

    // dims the image outside the crop rectangle
    private void drawCrop(Canvas canvas, float s) {
        Rect r = getCroppingRect();
        // The crop rectangle in view pixels; the four bands around it are darkened with
        // half-transparent black and it gets a white 2 dp outline.
        RectF v = new RectF(drawRect.left + r.left * s, drawRect.top + r.top * s, drawRect.left + r.right * s, drawRect.top + r.bottom * s);
        Paint paint = new Paint();
        paint.setColor(0x80000000);
        canvas.drawRect(drawRect.left, drawRect.top, drawRect.right, v.top, paint);
        canvas.drawRect(drawRect.left, v.bottom, drawRect.right, drawRect.bottom, paint);
        canvas.drawRect(drawRect.left, v.top, v.left, v.bottom, paint);
        canvas.drawRect(v.right, v.top, drawRect.right, v.bottom, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(v, paint);
    }

    private static int[] parsePair(String s) {
        // A null string counts as no parts; spaces around each number are trimmed.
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


    // the layers over the photo; sized to the photo or to the canvas size set for them, drawn over it and merged into it by commit()
    private LayerCanvas objectManager;
    /**
     * The layer canvas size; 0 means the photo's size, see getObjectCanvasWidth.
     */
    private int objectCanvasWidth, objectCanvasHeight;
    private ShapeLayer filterShapeObject;

    public LayerCanvas getObjectManager() {
        // Created on first use with the photo's size and this view as listener, so layer changes
        // reach onModified and onHistoryChanged.
        if (objectManager == null) {
            objectManager = new LayerCanvas(getContext());
            objectManager.setSize(getBitmapWidth(), getBitmapHeight());
            objectManager.setListener(this);
            objectManager.setResources(imageInfo.getKeyBuilder());
        }
        return objectManager;
    }

    private Rect objectCanvasRect() {
        return new Rect(0, 0, getObjectCanvasWidth(), getObjectCanvasHeight());
    }

    /**
     * Each new layer is fitted into the layer canvas rectangle before it is added.
     */
    public void addObject(EditableItem item) { getObjectManager().addFitted(item, objectCanvasRect()); postInvalidate(); }
    // string 573: a copy of the layer is added beside it
    public void saveObject(EditableItem item) { getObjectManager().addCopy(getContext(), item, objectCanvasRect()); postInvalidate(); }
    public void addObjects(ArrayList<EditableItem> items) { getObjectManager().addAllFitted(items, objectCanvasRect()); postInvalidate(); }
    public void addShape(BitmapShape shape) { addObject(shape); }
    public void updateObject(EditableItem item) { getObjectManager().pushIfChanged(item); postInvalidate(); }
    public void onObjectUpdated(EditableItem item) { updateObject(item); }
    public void refreshObject(EditableItem item) { updateObject(item); }
    public void refitObject(EditableItem item) { getObjectManager().fitLayer(item, objectCanvasRect()); updateObject(item); }
    public EditableItem getSelectedObject() { return getObjectManager().getSingleSelected(); }
    public void select(EditableItem item) { getObjectManager().selectOnly(item, true); notifySelection(); postInvalidate(); }
    public void clearSelection() { select(null); }
    /**
     * Resizes the layer canvas and records the new size, which the next new bitmap resets to 0.
     */
    public void resizeObject(int width, int height) { getObjectManager().resizeCanvas(width, height); onSizeChanged(width, height); postInvalidate(); }

    // the photo on the layers' canvas: centred, as resizeCanvas moves the layers by half the growth
    private Point objectPhotoOffset() {
        // Example: a 5000 × 3000 layer canvas around a 4000 × 3000 photo puts the photo at (500,
        // 0); a smaller canvas gives negative offsets.
        return new Point((getObjectCanvasWidth() - getBitmapWidth()) / 2, (getObjectCanvasHeight() - getBitmapHeight()) / 2);
    }

    // undo/redo of object edits: the check and the first half (may run in a TaskDialog), then restoreHistory on the UI thread
    public boolean hasPendingObjects(boolean undo) { return getObjectManager().canStep(undo); }
    public boolean prepareObjects(boolean undo) { return hasPendingObjects(undo); }
    public void applyObjects(boolean undo) {
        // The first half runs on the calling thread; restoreHistory and the redraw are posted to
        // the UI thread.
        getObjectManager().stepHistory(undo);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                objectManager.restoreHistory();
                postInvalidate();
            }
        });
    }
    public void finishObjects(boolean undo) { applyObjects(undo); }
    public void setEditing(boolean undo) { applyObjects(undo); }

    // layer files: the count of layers read or written
    public int importStrings(Context context, Uri uri) { int n = getObjectManager().loadFromUri(context.getApplicationContext(), uri); postInvalidate(); return n; }

    // the photo as a store for the tools that draw objects from it (perspective, text fill)
    public BitmapStore getObjectMatrix(EditableItem item) { return image; }
    public BitmapStore getBitmapFor(TextElement item) { return image; }

    // the overlay object of the Drawing tool and the shape mask of the filter tools
    public EditableItem getOverlayObject() { return overlayObject instanceof EditableItem ? (EditableItem) overlayObject : null; }
    public void updateOverlayObject(ShapeLayer layer) { setOverlayObject(layer); }
    public void commitOverlayObject(EditableItem item) { if (item != null) addObject(item); }
    public ShapeLayer getFilterShapeObject() { return filterShapeObject; }
    public void setFilterShapeObject(ShapeLayer shape) { filterShapeObject = shape; if (filter != null) refreshFilter(); else postInvalidate(); }

    // tool "Object": the layers take the touches in image pixels
    private boolean objectTouch(MotionEvent event) {
        if (!"Object".equals(activeToolName) || objectManager == null || getBitmap() == null) {
            return false;
        }
        float s = getScale();
        // Touches are mapped to image pixels, then moved by the photo's offset into layer canvas
        // coordinates.
        float x = (event.getX() - drawRect.left) / s + objectPhotoOffset().x;
        float y = (event.getY() - drawRect.top) / s + objectPhotoOffset().y;
        int action = event.getActionMasked();
        boolean used = action == MotionEvent.ACTION_DOWN ? objectManager.handleTouchDown(s, x, y, 0, 0)
                : action == MotionEvent.ACTION_MOVE ? objectManager.handleTouchMove(s, x, y)
                : action == MotionEvent.ACTION_UP && objectManager.handleTouchUp(s, x, y);
        if (action == MotionEvent.ACTION_DOWN) {
            // The selection count is resent on every down, even when no layer took the touch.
            notifySelection();
        }
        postInvalidate();
        return used;
    }

    // the layers over the photo, with the handles of the selected one
    private void drawObjects(Canvas canvas, Bitmap bitmap, float s) {
        if (objectManager != null && objectManager.layerCount() > 0) {
            canvas.save();
            // The canvas origin is moved to the layer canvas corner, offset from the photo's
            // corner, so layers are drawn in their own coordinates.
            canvas.translate(drawRect.left - objectPhotoOffset().x * s, drawRect.top - objectPhotoOffset().y * s);
            objectManager.drawAll(canvas, true, false, null, s, new RectF(0, 0, getObjectCanvasWidth(), getObjectCanvasHeight()));
            canvas.restore();
        }
    }
}
