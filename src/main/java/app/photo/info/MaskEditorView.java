/*
 * Shows a bitmap through an editable mask and lets the user edit that mask in one of three modes:
 * a crop rectangle (mode 1), a single ShapeLayer (mode 2), or freehand, lasso and eraser strokes
 * with undo and redo (mode 3). The view is described by viewCenter, an image-space point, and
 * scale. Each onDraw turns these into imageBounds, the canvas offset. Touch handlers apply the
 * inverse mapping, rawX / scale - imageBounds.left, so every hit test and stroke point is in
 * bitmap pixels. onTouchEvent routes events through touchState (0 idle, 1 one-finger drag, 2
 * pinch), and finishTouch commits any stroke. Redraws requested with scheduleRedraw arrive through
 * a WeakHandler message, and most state is read and written inside synchronized methods.
 */
package app.photo.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import app.shape.ColorAdjuster;
import app.shape.ShapeLayer;
import app.shape.Stroke;
import app.filesave.DeviceQuirks;
import app.filesave.WeakHandler;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.BitmapStore;
import lib.ui.widget.WidgetFactory;

import java.util.ArrayList;

/**
 * Implements the WeakHandler listener so that the delayed MSG_INVALIDATE messages posted by
 * scheduleRedraw come back to handleMessage.
 */
public class MaskEditorView extends View implements WeakHandler.MessageListener {
  /**
   * Message code that scheduleRedraw posts and handleMessage turns into one invalidate().
   */
  private static final int MSG_INVALIDATE = 100;
  // Hit-test flags for the crop rectangle
  private static final int EDGE_LEFT = 1;
  /**
   * The flags occupy separate bits (1, 2, 4, 8, 16, 32), so a corner touch can set two edge flags
   * at once; hasFlag and the touch code test them with the same literal values.
   */
  private static final int EDGE_TOP = 1 << 1;
  private static final int EDGE_RIGHT = 1 << 2;
  private static final int EDGE_BOTTOM = 1 << 3;
  private static final int EDGE_INSIDE = 1 << 4;
  /**
   * Set when the touch lies inside maxCropRect, which reset makes equal to the whole bitmap.
   */
  private static final int EDGE_CONTAINED = 1 << 5;

  /**
   * Screen pixels used as the crop-edge hit tolerance, as the minimum crop edge length and,
   * doubled, as the inset kept around the image when fitting and clamping.
   */
  private int knobRadius;
  /**
   * Finger spacing in screen pixels that a pinch must exceed before it starts or changes the
   * scale.
   */
  private int multiTouchMinDistance;
  /**
   * Minimum finger travel in screen pixels before a brush or lasso move is recorded; it is divided
   * by scale to get image pixels.
   */
  private int filterBrushTolerance;
  /**
   * Half-length in screen pixels of each arm of the cross drawn at the crop centre.
   */
  private int crosshairLength;
  private int innerHandleColor;
  private int outerHandleColor;
  private int innerStrokeWidth;
  private int outerStrokeWidth;
  private UndoCountListener eventListener;
  private Drawable frameDrawable;
  /**
   * Holds the edited bitmap; while it has none, onDraw shows only the frame and the touch handlers
   * ignore input.
   */
  private BitmapStore bitmapBuffer;

  /**
   * Bitmap placement in canvas units before scaling; onDraw scales by scale and then translates by
   * left/top, so image x maps to screen (x + left) * scale.
   */
  private RectF imageBounds = new RectF();
  /**
   * The bitmap's full size anchored at 0,0, used as the limit for panning and for the shape
   * canvas.
   */
  private Rect bitmapRect = new Rect();
  /**
   * Image-space point that appears at the middle of the view.
   */
  private PointF viewCenter = new PointF();
  private Rect dirtyRect = new Rect();
  private float visibleWidth;
  private float visibleHeight;
  /**
   * Current crop in bitmap pixels; maxCropRect bounds every edge and move.
   */
  private Rect cropRect = new Rect();
  private Rect maxCropRect = new Rect();
  private Paint fillPaint;
  private Paint clearPaint;
  private Paint handlePaint;
  private Paint textPaint;
  /**
   * Screen pixels per bitmap pixel, kept within [minScale, maxScale] by every path that changes it
   * except fitScale's fallback to 1.
   */
  private float scale = 1.0F;
  private float maxScale = 5.0F;
  private float minScale;
  private boolean touching = false;
  /**
   * When false, onDraw clears the canvas and draws only the frame drawable.
   */
  boolean drawEnabled = true;
  /**
   * Selects crop (1), shape (2) or stroke (3) editing for both drawing and touch handling.
   */
  private int mode = 1;
  /**
   * Set by reset and consumed by the next onDraw, which is the first point where the view size is
   * known for fitting.
   */
  private boolean needsRefit;
  /**
   * Asks the next mode-2 draw to lay the shape out over the visible part of the bitmap.
   */
  private boolean needsShapeRefresh;
  private ColorAdjuster colorTuner = new ColorAdjuster();
  /**
   * 0-255 opacity used for the bitmap and for the dark overlay outside the mask.
   */
  private int bitmapAlpha;
  private Rect tempRect = new Rect();
  private boolean flipX;
  private boolean flipY;
  private boolean inverted = false;
  private ShapeLayer shapeObject = null;
  private MaskFilter blurFilter = null;
  private int shapeHardness;
  /**
   * Committed strokes in drawing order; undo and redo move the last item between these two lists.
   */
  private ArrayList<Stroke> undoStack = new ArrayList<Stroke>();
  private ArrayList<Stroke> redoStack = new ArrayList<Stroke>();
  /**
   * Stroke being drawn by the current brush or eraser gesture; finishTouch copies it into
   * undoStack and clears it.
   */
  private Stroke currentPath;
  private BezierStroke lassoTool;
  /**
   * Lock string passed to each shape set with setShape or later changed through
   * setShapeDisabledHandles.
   */
  private String disabledHandles = "";
  private BrushHandle brushHandle;
  private int brushSize;
  private int brushHardness;
  /**
   * Stroke tool in mode 3: 1 brush, 2 lasso, 3 eraser, 4 pan and pinch only.
   */
  private int brushMode = 1;
  private int lassoHardness;
  private int eraserSize;
  private int eraserHardness;
  private AlignGuide alignGuide;
  /**
   * 0 idle, 1 one-finger drag begun by beginDrag, 2 pinch begun by onPointerDown.
   */
  private int touchState = 0;
  /**
   * EDGE_* bits hit by the current crop touch; 16 alone means the whole rectangle is being moved
   * and 0 means the gesture pans.
   */
  private int handleFlags = 0;
  /**
   * Image-space touch-down point; panBy and the crop move measure finger travel against it.
   */
  private PointF touchDownPoint = new PointF();
  private PointF touchDownRaw = new PointF();
  /**
   * Pinch midpoint in image coordinates, captured when the pinch starts.
   */
  private PointF pinchCenter = new PointF();
  private PointF lastTouchPoint = new PointF();
  /**
   * Finger spacing at pinch start; pinchZoom divides the current spacing by it to get the zoom
   * ratio.
   */
  private float pinchDistance = 1.0F;
  /**
   * Scale at the start of the gesture; a pinch multiplies it by the ratio rather than compounding
   * on each move.
   */
  private float startScale = 0.0F;
  /**
   * Signed offsets from the touch-down point to each crop edge; adding them back while dragging
   * keeps the grabbed edge from jumping to the finger.
   */
  private RectF edgeDistances = new RectF();
  /**
   * viewCenter at gesture start, the origin for the pinch focus calculation.
   */
  private PointF pinchOriginCenter = new PointF();
  /**
   * Crop rectangle's top-left at gesture start, the base for moving the whole rectangle.
   */
  private Point startCropOffset = new Point();
  private Magnifier magnifier;
  /**
   * CLEAR is installed on clearPaint; SRC_IN draws the bitmap only where the mask has alpha, and
   * SRC_OUT inverts a mask by filling only where nothing was painted.
   */
  private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
  private PorterDuffXfermode dstAtopMode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
  private PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
  private PorterDuffXfermode srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
  /**
   * Posts delayed redraw messages back to this view through handleMessage.
   */
  private WeakHandler redrawHandler = new WeakHandler(this);
  /**
   * Scratch rectangles reused during layout, drawing and crop dragging so these paths allocate
   * nothing.
   */
  private RectF layoutRect = new RectF();
  private RectF screenCropRect = new RectF();
  private Rect tempCropRect = new Rect();

  /**
   * Receives the undo stack size after undo, redo and each committed stroke.
   */
  public interface UndoCountListener {
    public void onUndoCountChanged(int count);
  }

  public MaskEditorView(Context context) {
    super(context);
    initialize(context);
  }

  /**
   * Loads dimensions and colours, builds the paints and helpers, and runs reset last because reset
   * calls into lassoTool, brushHandle, alignGuide and magnifier.
   */
  private void initialize(Context context) {
    setBackgroundColor(0xff000000);

    knobRadius = LocaleManager.getDimenPixelSize(context, cook.myphoto.editor.R.dimen.photo_view_knob_radius);
    filterBrushTolerance = LocaleManager.getDimenPixelSize(context, cook.myphoto.editor.R.dimen.photo_view_filter_brush_tolerance);
    multiTouchMinDistance = LocaleManager.getDimenPixelSize(context, cook.myphoto.editor.R.dimen.photo_view_multi_touch_min_distance);
    crosshairLength = LocaleManager.dpToPx(context, 5);
    innerHandleColor = LocaleManager.resolveColor(context, cook.myphoto.editor.R.color.line_in);
    outerHandleColor = LocaleManager.resolveColor(context, cook.myphoto.editor.R.color.line_out);

    innerStrokeWidth = LocaleManager.getDensityBucket(context);
    outerStrokeWidth = LocaleManager.getDensityIconSize(context);
    bitmapBuffer = new BitmapStore(context);
    magnifier = new Magnifier(context);
    // Frame drawable painted over everything at the end of each onDraw.
    frameDrawable = LocaleManager.createTextDrawable(context, "dialog", new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

    // Shared mask paint; onDraw changes its style, shader, mask filter, xfermode and colour filter
    // and resets them after each use. Stroke width 0 means a hairline.
    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setDither(false);
    fillPaint.setFilterBitmap(true);
    fillPaint.setColor(0xffffffff);
    fillPaint.setStyle(Paint.Style.STROKE);
    fillPaint.setStrokeJoin(Paint.Join.ROUND);
    fillPaint.setStrokeCap(Paint.Cap.ROUND);
    fillPaint.setStrokeWidth(0);

    // Same setup as fillPaint plus the CLEAR xfermode; strokes receive it so they can cut holes in
    // the mask.
    clearPaint = new Paint();
    clearPaint.setAntiAlias(true);
    clearPaint.setDither(false);
    clearPaint.setFilterBitmap(true);
    clearPaint.setColor(0xffffffff);
    clearPaint.setStyle(Paint.Style.STROKE);
    clearPaint.setStrokeJoin(Paint.Join.ROUND);
    clearPaint.setStrokeCap(Paint.Cap.ROUND);
    clearPaint.setStrokeWidth(0);
    clearPaint.setXfermode(clearMode);

    handlePaint = new Paint();
    handlePaint.setAntiAlias(true);
    handlePaint.setDither(false);
    handlePaint.setFilterBitmap(true);
    handlePaint.setStyle(Paint.Style.STROKE);

    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setDither(false);
    textPaint.setFilterBitmap(true);
    textPaint.setColor(LocaleManager.getThemeAttrColor(context, android.R.attr.textColorPrimary));
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTextSize(LocaleManager.dpToPx(context, 14));

    // The stroke records its path so that a copy made on release keeps the full geometry.
    currentPath = new Stroke(context, 0xffffffff, 0.0F, 0);
    currentPath.setRecordPath(true);
    lassoTool = new BezierStroke(context);
    lassoTool.setRecording(true);
    brushHandle = new BrushHandle(context);
    alignGuide = new AlignGuide(context);

    reset();
  }

  /**
   * Uses half of each view dimension, so the image can shrink until it fits half the view, within
   * [0.01, 1]. For example, a 1080x1920 view and a 4000x3000 image give min(540/4000, 960/3000) =
   * 0.135.
   */
  private float getMinimumValueOfScale() {
    float viewWidth = (float) getWidth() / 2;
    float viewHeight = (float) getHeight() / 2;
    float imgWidth = (float) bitmapRect.width();
    float imgHeight = (float) bitmapRect.height();

    // Returns 1 before layout or without a bitmap, so no division by a zero size happens.
    if (viewWidth <= 0 || viewHeight <= 0 || imgWidth <= 0 || imgHeight <= 0)
      return 1.0F;

    return Math.min(Math.max(Math.min(viewWidth / imgWidth, viewHeight / imgHeight), 0.01F), 1.0F);
  }

  private synchronized boolean isBitmapLoaded() {
    return bitmapBuffer.hasBitmap();
  }

  /**
   * Recomputes imageBounds right away once the view has a size, so the next touch conversion uses
   * the new pan.
   */
  private void updateVisibleSize() {
    int viewWidth = getWidth();
    int viewHeight = getHeight();

    if (viewWidth > 0 && viewHeight > 0)
      updateScaleDimensions(viewWidth, viewHeight);
  }

  /**
   * Listener exceptions are caught and printed, so a failing listener cannot abort undo, redo or a
   * stroke commit.
   */
  private void notifyUndoCountChanged() {
    if (eventListener != null) {
      try {
        eventListener.onUndoCountChanged(undoStack.size());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the view to a freshly loaded state for the current bitmap: crop equals the full image,
   * default tool settings, an empty history and no shape.
   */
  public synchronized void reset() {
    int width = bitmapBuffer.getWidth();
    int height = bitmapBuffer.getHeight();
    scale = 1.0F;
    touching = false;
    imageBounds.set(0, 0, width, height);
    bitmapRect.set(0, 0, width, height);
    maxCropRect.set(bitmapRect);
    // minScale must be known before the refit that needsRefit triggers on the next draw.
    minScale = getMinimumValueOfScale();
    needsRefit = true;
    cropRect.set(bitmapRect);
    bitmapAlpha = 255;
    colorTuner.reset2();
    flipX = false;
    flipY = false;
    inverted = false;

    // The old shape's clearExtras runs before the reference is dropped.
    if (shapeObject != null)
      shapeObject.clearExtras();
    shapeObject = null;
    shapeHardness = 100;

    lassoTool.reset();
    brushHandle.setMargin(5);
    // The brush handle goes to the current viewCenter, which reset itself does not move.
    brushHandle.setPosition(viewCenter.x, viewCenter.y);
    brushSize = 8;
    brushHardness = 100;
    lassoHardness = 100;
    eraserSize = 8;
    eraserHardness = 100;
    undoStack.clear();
    redoStack.clear();
    alignGuide.setImageSize(width, height);
    magnifier.hide();
  }

  /**
   * The touching flag also feeds the bitmap filter choice in onDraw, and the redraw applies the
   * new value.
   */
  public void startRedraw() {
    if (!touching) {
      touching = true;
      scheduleRedraw();
    }
  }

  /**
   * Posts a redraw about one 60 Hz frame later; handleMessage removes other pending copies, so
   * many calls within a frame cause one invalidate.
   */
  public void scheduleRedraw() {
    redrawHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, 16L);
  }

  public void stopRedraw() {
    if (touching) {
      touching = false;
      scheduleRedraw();
    }
  }

  /**
   * Moves the newest undone stroke back onto undoStack and returns the new undo count; with an
   * empty redo stack it only returns the count.
   */
  public synchronized int redo() {
    if (redoStack.size() > 0) {
      undoStack.add(redoStack.remove(redoStack.size() - 1));
      postInvalidate();
      notifyUndoCountChanged();
    }
    return undoStack.size();
  }

  /**
   * Zooms so the crop fills the inset view and then centres the view on it, within the pan limits.
   */
  public synchronized void zoomToCrop() {
    scale = fitScaleFor(cropRect);
    clampCenter(cropRect.centerX(), cropRect.centerY());
    scheduleRedraw();
  }

  public synchronized void toggleInverted() {
    inverted = !inverted;
    postInvalidate();
  }

  public synchronized int getBitmapAlpha() {
    return bitmapAlpha;
  }

  public synchronized ColorAdjuster getBitmapColorTuner() {
    return colorTuner;
  }

  public BrushHandle getBrushHandle() {
    return brushHandle;
  }

  public synchronized int getBrushHardness() {
    return brushHardness;
  }

  public synchronized int getBrushMode() {
    return brushMode;
  }

  public synchronized int getBrushRedoCount() {
    return redoStack.size();
  }

  public synchronized int getBrushSize() {
    return brushSize;
  }

  public synchronized int getBrushUndoCount() {
    return undoStack.size();
  }

  public synchronized int getEraserHardness() {
    return eraserHardness;
  }

  public synchronized int getEraserSize() {
    return eraserSize;
  }

  public synchronized boolean getFlipX() {
    return flipX;
  }

  public synchronized boolean getFlipY() {
    return flipY;
  }

  public synchronized boolean getInverted() {
    return inverted;
  }

  public synchronized int getLassoHardness() {
    return lassoHardness;
  }

  public Magnifier getMagnifier() {
    return magnifier;
  }

  public synchronized int getMode() {
    return mode;
  }

  /**
   * Returns the live undo list, not a copy.
   */
  public ArrayList<Stroke> getPathItemList() {
    return undoStack;
  }

  /**
   * Returns the live crop rectangle, so callers that change it change the view's crop.
   */
  public synchronized Rect getRect() {
    return cropRect;
  }

  public synchronized float getScale() {
    return scale;
  }

  public synchronized String getShapeAlignGuide() {
    return alignGuide.getGuide();
  }

  public synchronized String getShapeDisabledHandles() {
    return disabledHandles;
  }

  public synchronized int getShapeHardness() {
    return shapeHardness;
  }

  public synchronized ShapeLayer getShapeObject() {
    return shapeObject;
  }

  /**
   * Moves the newest stroke to redoStack; onDraw replays only undoStack, so the stroke disappears
   * on the next draw.
   */
  public synchronized int undo() {
    if (undoStack.size() > 0) {
      redoStack.add(undoStack.remove(undoStack.size() - 1));
      postInvalidate();
      notifyUndoCountChanged();
    }
    return undoStack.size();
  }

  /**
   * Removing queued MSG_INVALIDATE messages before invalidating collapses bursts of scheduleRedraw
   * calls.
   */
  @Override
  public void handleMessage(WeakHandler handler, Message msg) {
    if (handler == redrawHandler) {
      if (msg.what == MSG_INVALIDATE) {
        handler.removeMessages(msg.what);
        invalidate();
      }
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    WidgetFactory.onViewAttached(this);
  }

  /**
   * Clears the canvas, draws the masked bitmap for the current mode, then draws mode overlays and
   * the frame; runs synchronized so setters cannot change state halfway through a frame.
   */
  @Override
  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Without a bitmap, or with drawing disabled, only the frame drawable appears.
    if (!drawEnabled || !isBitmapLoaded()) {
      canvas.drawColor(0, PorterDuff.Mode.CLEAR);
      frameDrawable.setBounds(0, 0, getWidth(), getHeight());
      frameDrawable.draw(canvas);
      return;
    }

    canvas.drawColor(0, PorterDuff.Mode.CLEAR);

    // Fitting is deferred to the first draw after reset because it needs the view size.
    if (needsRefit) {
      needsRefit = false;
      fitScale(false);
    }

    // Lays the shape out over the bitmap area that is currently visible, in image coordinates.
    if (mode == 2 && needsShapeRefresh) {
      needsShapeRefresh = false;
      if (shapeObject != null) {
        computeVisibleRect(dirtyRect);
        shapeObject.onLayout(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom);
      }
    }

    canvas.save();

    int viewWidth = getWidth();
    int viewHeight = getHeight();
    // Dark overlay whose alpha scales with the bitmap alpha (max 96)
    int overlayAlpha = bitmapAlpha * 96 / 255 << 24;

    // Crop mode: fill the crop area white, darken the whole image area, then draw the bitmap with
    // SRC_IN, which keeps the destination alpha. Inside the crop the alpha is full; outside it is
    // the overlay alpha, for example 255 * 96 / 255 = 96, so the bitmap shows at about 38%.
    if (mode == 1) {
      updateScaleDimensions(viewWidth, viewHeight);
      // Filtering depends on DeviceQuirks given whether scale is at most 2 and no touch is active.
      fillPaint.setFilterBitmap(DeviceQuirks.isFilterBitmapBroken(scale <= 2.0F && !touching));
      canvas.save();
      // Scaling first and translating second makes image pixel (x, y) land on screen ((x + left) *
      // scale, (y + top) * scale), the inverse of the touch conversion.
      canvas.scale(scale, scale, 0, 0);
      canvas.translate(imageBounds.left, imageBounds.top);

      // Mirrors about the image centre so the bitmap is drawn flipped in place.
      if (flipX || flipY)
        canvas.scale(flipX ? -1.0F : 1.0F, flipY ? -1.0F : 1.0F, imageBounds.width() / 2.0F, imageBounds.height() / 2.0F);

      canvas.clipRect(0, 0, imageBounds.width(), imageBounds.height());
      tempRect.set(cropRect);

      // The crop is mirrored too, because the canvas is flipped: with width 1000 and crop 100..300
      // the rectangle is drawn at 700..900 and appears on screen at 100..300.
      if (flipX) {
        tempRect.left = bitmapRect.width() - cropRect.right;
        tempRect.right = bitmapRect.width() - cropRect.left;
      }

      if (flipY) {
        tempRect.top = bitmapRect.height() - cropRect.bottom;
        tempRect.bottom = bitmapRect.height() - cropRect.top;
      }

      fillPaint.setStyle(Paint.Style.FILL);
      canvas.drawRect(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom, fillPaint);
      canvas.drawColor(overlayAlpha, PorterDuff.Mode.SRC_OVER);

      // Without colour adjustment plain paint alpha is enough; otherwise bitmapAlpha is handed to
      // the tuner and applied through its colour filter.
      if (colorTuner.isDefault()) {
        fillPaint.setAlpha(bitmapAlpha);
      } else {
        colorTuner.setValue(7, bitmapAlpha);
        fillPaint.setColorFilter(colorTuner.getFilter());
      }

      fillPaint.setXfermode(srcInMode);
      BitmapHelper.drawBitmapAt(canvas, bitmapBuffer.getBitmap(), 0.0F, 0.0F, fillPaint, false);
      // Restores the shared paint so later draws in this or the next frame start from a plain
      // state.
      fillPaint.setXfermode(null);
      fillPaint.setColorFilter(null);
      fillPaint.setAlpha(255);
      canvas.restore();

      // Crop rectangle in screen pixels for the guides. For example, imageBounds.left 20, crop
      // left 100 and scale 0.5 give 60.
      RectF frame = screenCropRect;
      frame.left = (imageBounds.left + cropRect.left) * scale;
      frame.top = (imageBounds.top + cropRect.top) * scale;
      frame.right = (imageBounds.left + cropRect.right) * scale;
      frame.bottom = (imageBounds.top + cropRect.bottom) * scale;
      float hThirds = frame.width() / 3.0F;
      float vThirds = frame.height() / 3.0F;

      handlePaint.setColor(outerHandleColor);
      handlePaint.setStrokeWidth(outerStrokeWidth);

      // Outer pass first, then the inner pass on top
      for (int i = 0; i < 2; i++) {
        canvas.drawRect(frame, handlePaint);
        canvas.drawLine(frame.left, frame.top + vThirds, frame.right, frame.top + vThirds, handlePaint);
        canvas.drawLine(frame.left, frame.bottom - vThirds, frame.right, frame.bottom - vThirds, handlePaint);
        canvas.drawLine(frame.left + hThirds, frame.top, frame.left + hThirds, frame.bottom, handlePaint);
        canvas.drawLine(frame.right - hThirds, frame.top, frame.right - hThirds, frame.bottom, handlePaint);
        canvas.drawLine(frame.centerX() - crosshairLength, frame.centerY(), frame.centerX() + crosshairLength, frame.centerY(), handlePaint);
        canvas.drawLine(frame.centerX(), frame.centerY() - crosshairLength, frame.centerX(), frame.centerY() + crosshairLength, handlePaint);

        handlePaint.setColor(innerHandleColor);
        handlePaint.setStrokeWidth(innerStrokeWidth);
      }

      // Label text such as "100,50 - 400 x 300" for a 400x300 crop at 100,50, drawn centred at the
      // top of the view.
      String coords = cropRect.left + "," + cropRect.top + " - " + cropRect.width() + " x " + cropRect.height();
      float coordWidth = textPaint.measureText(coords);
      float coordHeight = textPaint.getTextSize();
      float coordPadding = coordHeight * 0.2F;
      float coordBoxW = coordWidth + coordPadding * 2.0F;
      float coordBoxLeft = (viewWidth - coordBoxW) / 2.0F;
      // textPaint is reused for the translucent box and then the text, so the theme colour set in
      // initialize is replaced by white here.
      textPaint.setColor(0x80000000);
      canvas.drawRect(coordBoxLeft, 0, coordBoxLeft + coordBoxW, coordHeight + coordPadding * 2.0F, textPaint);
      textPaint.setColor(0xffffffff);
      canvas.drawText(coords, coordBoxLeft + coordPadding, coordHeight, textPaint);
    } else {
      // Modes 2 and 3 share the transform; the mask is drawn first, then the bitmap is composited
      // into it.
      updateScaleDimensions(viewWidth, viewHeight);
      fillPaint.setFilterBitmap(DeviceQuirks.isFilterBitmapBroken(scale <= 2.0F && !touching));
      canvas.save();
      canvas.scale(scale, scale, 0, 0);
      canvas.translate(imageBounds.left, imageBounds.top);

      if (mode == 2) {
        if (shapeObject != null) {
          canvas.save();
          canvas.clipRect(0, 0, imageBounds.width(), imageBounds.height());
          // With a shader the whole clip is painted through it; otherwise the shape path is filled
          // and, when inverted, flipped with SRC_OUT.
          Shader pattern = shapeObject.createShader(255, !inverted);

          if (pattern != null) {
            fillPaint.setShader(pattern);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setMaskFilter(blurFilter);
            canvas.drawPaint(fillPaint);
            fillPaint.setMaskFilter(null);
            fillPaint.setShader(null);
          } else {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setMaskFilter(blurFilter);
            canvas.drawPath(shapeObject.buildShapePath(true), fillPaint);
            fillPaint.setMaskFilter(null);

            // SRC_OUT keeps the source only where the destination is empty, so the painted shape
            // becomes clear and the rest becomes white.
            if (inverted) {
              fillPaint.setXfermode(srcOutMode);
              canvas.drawPaint(fillPaint);
            }
          }

          canvas.drawColor(overlayAlpha, PorterDuff.Mode.SRC_OVER);

          if (colorTuner.isDefault()) {
            fillPaint.setAlpha(bitmapAlpha);
          } else {
            colorTuner.setValue(7, bitmapAlpha);
            fillPaint.setColorFilter(colorTuner.getFilter());
          }

          // The flip is applied after the mask is drawn, so only the bitmap is mirrored and the
          // mask keeps its screen position.
          if (flipX || flipY)
            canvas.scale(flipX ? -1.0F : 1.0F, flipY ? -1.0F : 1.0F, imageBounds.width() / 2.0F, imageBounds.height() / 2.0F);

          fillPaint.setXfermode(srcInMode);
          BitmapHelper.drawBitmapAt(canvas, bitmapBuffer.getBitmap(), 0.0F, 0.0F, fillPaint, false);
          fillPaint.setXfermode(null);
          fillPaint.setColorFilter(null);
          fillPaint.setAlpha(255);
          canvas.restore();
        }
      } else if (mode == 3) {
        canvas.save();
        canvas.clipRect(0, 0, imageBounds.width(), imageBounds.height());

        // Each stroke gets both paints so eraser strokes can clear what earlier strokes painted.
        for (Stroke path : undoStack)
          path.draw(canvas, fillPaint, clearPaint, true);

        // In lasso mode the live outline comes from lassoTool after the bitmap instead of from
        // currentPath.
        if (brushMode != 2)
          currentPath.draw(canvas, fillPaint, clearPaint, true);

        if (inverted) {
          fillPaint.setXfermode(srcOutMode);
          canvas.drawPaint(fillPaint);
        }

        canvas.drawColor(overlayAlpha, PorterDuff.Mode.SRC_OVER);

        if (colorTuner.isDefault()) {
          fillPaint.setAlpha(bitmapAlpha);
        } else {
          colorTuner.setValue(7, bitmapAlpha);
          fillPaint.setColorFilter(colorTuner.getFilter());
        }

        if (flipX || flipY)
          canvas.scale(flipX ? -1.0F : 1.0F, flipY ? -1.0F : 1.0F, imageBounds.width() / 2.0F, imageBounds.height() / 2.0F);

        fillPaint.setXfermode(srcInMode);
        BitmapHelper.drawBitmapAt(canvas, bitmapBuffer.getBitmap(), 0.0F, 0.0F, fillPaint, false);
        fillPaint.setXfermode(null);
        fillPaint.setColorFilter(null);
        fillPaint.setAlpha(255);
        canvas.restore();

        if (brushMode == 2)
          lassoTool.draw(canvas, scale);
      }

      // Ends the scaled and translated state, so the handles below are drawn in screen pixels with
      // the offsets passed explicitly.
      canvas.restore();

      // The brush handle shows for brush and eraser, with a flag for whether a stroke is in
      // progress.
      if (mode == 3 && (brushMode == 1 || brushMode == 3))
        brushHandle.draw(canvas, imageBounds.left, imageBounds.top, scale, !currentPath.isEmpty());

      if (mode == 2 && shapeObject != null) {
        shapeObject.drawWithHandles(canvas, scale, imageBounds.left * scale, imageBounds.top * scale, false);
        alignGuide.draw(canvas, scale, imageBounds.left, imageBounds.top);
      }
    }

    canvas.restore();
    frameDrawable.setBounds(0, 0, viewWidth, viewHeight);
    frameDrawable.draw(canvas);
  }

  /**
   * On a size change, re-derives minScale and clamps the scale and centre to the new view.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    if (changed) {
      minScale = getMinimumValueOfScale();
      scale = Math.min(Math.max(scale, minScale), maxScale);
      clampCenter(viewCenter.x, viewCenter.y);
    }
  }

  /**
   * The action is masked so secondary-pointer events reach their own handlers; touching is set
   * before each handler so redraws requested by the handler see the new value.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN: {
        touching = true;
        if (onTouchDown(event))
          return true;
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (onTouchMove(event))
          return true;
        break;
      }
      case MotionEvent.ACTION_UP: {
        touching = false;
        if (onTouchUp(event))
          return true;
        break;
      }
      case MotionEvent.ACTION_POINTER_DOWN: {
        if (onPointerDown(event))
          return true;
        break;
      }
      case MotionEvent.ACTION_POINTER_UP: {
        if (pointerUpFrom(event))
          return true;
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        touching = false;
        if (onTouchCancel(event))
          return true;
        break;
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * Recycles the old bitmap before storing the new one, then reset clears history, shape and crop
   * for the new size.
   */
  public synchronized void setBitmap(Bitmap bitmap) {
    bitmapBuffer.recycle();
    bitmapBuffer.setBitmap(bitmap);
    reset();
  }

  /**
   * Only stores the value; it is used on the next onDraw.
   */
  public synchronized void setBitmapAlpha(int alpha) {
    bitmapAlpha = alpha;
  }

  /**
   * Clamps to 0..100, so -5 becomes 0 and 150 becomes 100.
   */
  public synchronized void setBrushHardness(int hardness) {
    brushHardness = Math.min(Math.max(0, hardness), 100);
  }

  /**
   * Re-selecting the active tool clears the lasso or reapplies the brush or eraser size to the
   * handle instead of switching.
   */
  public synchronized void setBrushMode(int newMode) {
    if (newMode == brushMode) {
      if (brushMode == 2) {
        lassoTool.reset();
        postInvalidate();
      } else if (brushMode == 1) {
        brushHandle.setSize(brushSize);
        postInvalidate();
      } else if (brushMode == 3) {
        brushHandle.setSize(eraserSize);
        postInvalidate();
      }
      return;
    }

    // && binds tighter than ||: the lasso is cleared when leaving lasso for anything but pan, or
    // leaving pan for anything but lasso, so switching between lasso and pan keeps an unfinished
    // lasso.
    if (brushMode == 2 && newMode != 4 || brushMode == 4 && newMode != 2)
      lassoTool.reset();

    int oldMode = brushMode;
    brushMode = newMode;

    if (brushMode == 1 || brushMode == 3) {
      // The handle is re-centred only when arriving from lasso or pan, so switching between brush
      // and eraser keeps its position.
      if (oldMode != 1 && oldMode != 3)
        brushHandle.setPosition(viewCenter.x, viewCenter.y);

      if (brushMode == 1) {
        brushHandle.setSize(brushSize);
      } else if (brushMode == 3) {
        brushHandle.setSize(eraserSize);
      }
    }

    postInvalidate();
  }

  /**
   * The handle shows the brush size only while the brush is the active tool; the eraser keeps its
   * own size.
   */
  public synchronized void setBrushSize(int size) {
    brushSize = size;

    if (brushMode == 1)
      brushHandle.setSize(brushSize);
  }

  public synchronized void setEraserHardness(int hardness) {
    eraserHardness = Math.min(Math.max(0, hardness), 100);
  }

  public synchronized void setEraserSize(int size) {
    eraserSize = size;

    if (brushMode == 3)
      brushHandle.setSize(eraserSize);
  }

  public void setEventListener(UndoCountListener listener) {
    eventListener = listener;
  }

  public synchronized void setFlipX(boolean value) {
    flipX = value;
  }

  public synchronized void setFlipY(boolean value) {
    flipY = value;
  }

  public synchronized void setInverted(boolean value) {
    if (inverted != value) {
      inverted = value;
      postInvalidate();
    }
  }

  public synchronized void setLassoHardness(int hardness) {
    lassoHardness = Math.min(Math.max(0, hardness), 100);
  }

  /**
   * Entering stroke mode re-centres the brush handle and sizes it for the active tool; the caller
   * must trigger the redraw.
   */
  public synchronized void setMode(int newMode) {
    int oldMode = mode;
    mode = newMode;

    if (mode == 3) {
      if (oldMode != 3)
        brushHandle.setPosition(viewCenter.x, viewCenter.y);

      if (brushMode == 1) {
        brushHandle.setSize(brushSize);
      } else if (brushMode == 3) {
        brushHandle.setSize(eraserSize);
      }
    }
  }

  public synchronized void setOnDrawEnabled(boolean value) {
    drawEnabled = value;
  }

  /**
   * Appends a copy of each given stroke to the existing undo list without clearing it, and empties
   * the redo list.
   */
  public void setPathItemList(ArrayList<Stroke> list) {
    for (Stroke path : list)
      undoStack.add(new Stroke(path));

    redoStack.clear();
  }

  /**
   * Copies the rectangle without clamping it to maxCropRect.
   */
  public synchronized void setRect(Rect rect) {
    cropRect.set(rect);
  }

  public synchronized void setShapeAlignGuide(String guide) {
    alignGuide.setGuide(guide);
  }

  public synchronized void setShapeDisabledHandles(String handles) {
    disabledHandles = handles;

    if (shapeObject != null)
      shapeObject.setLockFlags(disabledHandles);

    postInvalidate();
  }

  /**
   * Clamps hardness and rebuilds the blur mask that onDraw applies when filling the shape.
   */
  public synchronized void setShapeHardness(int hardness) {
    shapeHardness = Math.min(Math.max(0, hardness), 100);
    blurFilter = Stroke.createBlurMask(getContext(), Stroke.toPixels(getContext()), shapeHardness);
  }

  /**
   * Converts the touch to image pixels, records the drag start, then picks the mode's action;
   * returns false only without a bitmap or in an unknown mode.
   */
  private boolean onTouchDown(MotionEvent event) {
    if (!isBitmapLoaded())
      return false;

    float rawX = event.getX();
    float rawY = event.getY();
    float imgX = rawX / scale - imageBounds.left;
    float imgY = rawY / scale - imageBounds.top;

    beginDrag(imgX, imgY, rawX, rawY);

    if (mode == 1) {
      // With no edge under the finger the gesture either moves the whole crop (touch inside) or
      // pans (flags 0).
      updateEdgeFlags(imgX, imgY);

      if (!hasFlag(1) && !hasFlag(2) && !hasFlag(4) && !hasFlag(8)) {
        if (hasFlag(16)) {
          handleFlags = 16;
          return true;
        }
        handleFlags = 0;
        return true;
      }

      // On an edge hit the inside bit is cleared, so dragging an edge does not also move the
      // rectangle.
      handleFlags &= ~16;
      updateMagnifier(imgX, imgY);
      return true;
    }

    if (mode == 2) {
      // The shape decides whether the touch grabbed it; if not, later moves pan the view.
      if (shapeObject != null && shapeObject.startDrag(scale, imgX, imgY, rawX, rawY))
        invalidate();
      return true;
    }

    if (mode == 3) {
      if (brushMode == 1) {
        // A return of 1 starts a stroke at the brush position that mapX/mapY give for the finger,
        // and 0 only moves the magnifier.
        int handleFlag = brushHandle.onTouchDown(imgX, imgY, scale);

        if (handleFlag == 1) {
          float snappedX = brushHandle.mapX(imgX);
          float snappedY = brushHandle.mapY(imgY);
          // Width brushSize / scale keeps the brush a constant size on screen: size 8 at scale 2
          // draws 4 image pixels. The eraser passes 1 where the brush passes 0.
          currentPath.start(0, snappedX, snappedY, -1, brushSize / scale, brushHardness);
          updateMagnifier(snappedX, snappedY);
        } else if (handleFlag == 0) {
          updateMagnifier(brushHandle.mapX(imgX), brushHandle.mapY(imgY));
        }
      } else if (brushMode == 2) {
        if (lassoTool.onPress(imgX, imgY, scale))
          updateMagnifier(imgX + lassoTool.getOffsetX(), imgY + lassoTool.getOffsetY());
      } else if (brushMode == 3) {
        int handleFlag = brushHandle.onTouchDown(imgX, imgY, scale);

        if (handleFlag == 1) {
          float snappedX = brushHandle.mapX(imgX);
          float snappedY = brushHandle.mapY(imgY);
          currentPath.start(1, snappedX, snappedY, -1, eraserSize / scale, eraserHardness);
          updateMagnifier(snappedX, snappedY);
        } else if (handleFlag == 0) {
          updateMagnifier(brushHandle.mapX(imgX), brushHandle.mapY(imgY));
        }
      }
      return true;
    }

    return false;
  }

  /**
   * Zoom ratio is current spacing over starting spacing. The new centre pinchCenter - (pinchCenter
   * - oldCenter) / ratio keeps the pinch point still: pinch 600, centre 500 and ratio 2 give 550.
   */
  private boolean pinchZoom(MotionEvent event) {
    float distance = pointerDistance(event);

    if (distance > multiTouchMinDistance) {
      float ratio = distance / pinchDistance;
      float centerX = pinchOriginCenter.x;
      float centerY = pinchOriginCenter.y;
      float dx = pinchCenter.x - centerX;
      float dy = pinchCenter.y - centerY;
      // Keep the pinch midpoint fixed on screen while scaling
      float focusX = centerX - (dx / ratio + centerX - pinchCenter.x);
      float focusY = centerY - (dy / ratio + centerY - pinchCenter.y);
      // Scales from the gesture's starting scale, clamped, so repeated moves do not compound.
      float newScale = Math.min(Math.max(startScale * ratio, minScale), maxScale);

      if (newScale != scale) {
        scale = newScale;
        clampCenter(focusX, focusY);
        scheduleRedraw();
      }
    }

    return true;
  }

  /**
   * Largest scale that fits rect inside the inset view. For example, a 1080x1920 view with
   * knobRadius 20 leaves 1040x1880, and a 500x500 crop gives min(2.08, 3.76) = 2.08 within the
   * limits.
   */
  private float fitScaleFor(Rect rect) {
    int availW = getWidth() - knobRadius * 2;
    int availH = getHeight() - knobRadius * 2;

    if (availW <= 0 || availH <= 0)
      return 1.0F;

    float fitW = (float) availW / Math.max(rect.width(), 1);
    float fitH = (float) availH / Math.max(rect.height(), 1);
    float fit = Math.min(fitW, fitH);

    return Math.min(Math.max(fit, minScale), maxScale);
  }

  /**
   * Chooses the magnifier's source for the mode, snaps it to the grabbed crop edge in crop mode,
   * and moves it to the point.
   */
  private void updateMagnifier(float x, float y) {
    magnifier.setVisible(null);

    if (mode == 1) {
      magnifier.setZoomSource(bitmapBuffer);

      if (hasFlag(1)) {
        x = cropRect.left;
      } else if (hasFlag(4)) {
        x = cropRect.right;
      }

      if (hasFlag(2)) {
        y = cropRect.top;
      } else if (hasFlag(8)) {
        y = cropRect.bottom;
      }
    } else if (mode == 3) {
      if (brushMode == 1) {
        magnifier.setBrushSource(bitmapBuffer, brushSize / scale);
      } else if (brushMode == 2) {
        magnifier.setBrushSource(bitmapBuffer, 0.0F);
      } else if (brushMode == 3) {
        magnifier.setBrushSource(bitmapBuffer, eraserSize / scale);
      }
    } else {
      magnifier.setZoomSource(bitmapBuffer);
    }

    magnifier.setFlip(flipX, flipY);
    magnifier.moveTo(x, y, scale, scale);
  }

  /**
   * Limits viewCenter so the inset view stays over the bitmap; an axis where the bitmap is smaller
   * than the view is centred. For example, width 1000, halfW 520 and scale 1 give minX 520 > maxX
   * 480, so x becomes 500. Returns whether the centre moved.
   */
  private boolean clampCenter(float x, float y) {
    int viewWidth = getWidth();
    int viewHeight = getHeight();
    float clampedX;
    float clampedY;

    if (viewWidth <= 0 || viewHeight <= 0) {
      clampedX = bitmapRect.centerX();
      clampedY = bitmapRect.centerY();
    } else {
      int padding = knobRadius * 2;
      float halfW = (viewWidth - padding) / 2F;
      float halfH = (viewHeight - padding) / 2F;
      float minX = bitmapRect.left + halfW / scale;
      float maxX = bitmapRect.right - halfW / scale;
      float minY = bitmapRect.top + halfH / scale;
      float maxY = bitmapRect.bottom - halfH / scale;

      clampedX = minX >= maxX ? bitmapRect.centerX() : Math.min(Math.max(x, minX), maxX);
      clampedY = minY >= maxY ? bitmapRect.centerY() : Math.min(Math.max(y, minY), maxY);
    }

    if (clampedX == viewCenter.x && clampedY == viewCenter.y) {
      return false;
    }

    viewCenter.x = clampedX;
    viewCenter.y = clampedY;
    return true;
  }

  private boolean onTouchUp(MotionEvent event) {
    return finishTouch(event);
  }

  /**
   * Hides the magnifier at the end of a one-finger gesture.
   */
  private void resetMagnifier(float x, float y) {
    magnifier.hide();
  }

  /**
   * Moves an already configured magnifier during a drag, snapping to the grabbed crop edges as
   * updateMagnifier does.
   */
  private void updateMagnifierAt(float x, float y) {
    if (mode == 1) {
      if (hasFlag(1)) {
        x = cropRect.left;
      } else if (hasFlag(4)) {
        x = cropRect.right;
      }

      if (hasFlag(2)) {
        y = cropRect.top;
      } else if (hasFlag(8)) {
        y = cropRect.bottom;
      }
    }

    magnifier.setFlip(flipX, flipY);
    magnifier.moveTo(x, y, scale, scale);
  }

  /**
   * Ends the pinch by starting a fresh one-finger drag from the remaining finger; clearing
   * handleFlags turns any crop drag into a pan.
   */
  private boolean pointerUpFrom(MotionEvent event) {
    // Continue with the pointer that stays down
    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT == 0 ? 1 : 0;
    float rawX = event.getX(pointerIndex);
    float rawY = event.getY(pointerIndex);
    float imgX = rawX / scale - imageBounds.left;
    float imgY = rawY / scale - imageBounds.top;

    beginDrag(imgX, imgY, rawX, rawY);
    handleFlags = 0;
    invalidate();
    return true;
  }

  /**
   * Returns 0 when the second pointer is missing, which is below multiTouchMinDistance, so no
   * pinch starts.
   */
  private float pointerDistance(MotionEvent event) {
    try {
      float dx = event.getX(0) - event.getX(1);
      float dy = event.getY(0) - event.getY(1);
      return (float) Math.sqrt(dx * dx + dy * dy);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      return 0.0F;
    }
  }

  /**
   * touchDownPoint stays fixed in image space while the finger's image coordinate shifts as the
   * view moves. If the finger now maps to 280 instead of 300, the centre moves by +20 and point
   * 300 returns under the finger.
   */
  private boolean panBy(float x, float y) {
    float dx = touchDownPoint.x - x;
    float dy = touchDownPoint.y - y;

    if (clampCenter(viewCenter.x + dx, viewCenter.y + dy)) {
      updateVisibleSize();
      scheduleRedraw();
    }

    return true;
  }

  private boolean onTouchCancel(MotionEvent event) {
    return finishTouch(event);
  }

  /**
   * Stops any shape drag, then starts a pinch only in crop, shape or stroke-pan mode and only if
   * the fingers are far enough apart; touchState stays 1 otherwise.
   */
  private boolean onPointerDown(MotionEvent event) {
    if (!isBitmapLoaded())
      return false;

    if (mode == 2 && shapeObject != null) {
      shapeObject.finishDrag();
    }

    if (touchState == 2)
      return false;

    boolean pinchMode = false;

    if (mode == 1 || mode == 2 || mode == 3 && brushMode == 4)
      pinchMode = true;

    if (!pinchMode)
      return false;

    pinchDistance = pointerDistance(event);

    if (pinchDistance > multiTouchMinDistance) {
      computeMidpoint(pinchCenter, event);
      pinchOriginCenter.set(viewCenter.x, viewCenter.y);
      startCropOffset.set(cropRect.left, cropRect.top);
      touchState = 2;
    }

    return true;
  }

  /**
   * A one-finger drag edits or pans depending on mode and tool; a pinch only rescales. Without an
   * active gesture the event is not consumed.
   */
  private boolean onTouchMove(MotionEvent event) {
    if (!isBitmapLoaded())
      return false;

    float rawX = event.getX();
    float rawY = event.getY();
    float imgX = rawX / scale - imageBounds.left;
    float imgY = rawY / scale - imageBounds.top;

    if (touchState == 1) {
      if (mode == 1) {
        // If no crop handle is active the drag pans the view.
        if (moveCropEdges(imgX, imgY))
          updateMagnifierAt(imgX, imgY);
        else
          panBy(imgX, imgY);
      } else if (mode == 2) {
        // If the shape did not take the drag, the drag pans the view.
        if (shapeObject != null && shapeObject.dragTo(scale, imgX, imgY))
          scheduleRedraw();
        else
          panBy(imgX, imgY);
      } else if (mode == 3) {
        if (brushMode == 1 || brushMode == 2 || brushMode == 3) {
          // Tolerance 6 at scale 2 means moves under 3 image pixels in both axes are dropped
          // without updating lastTouchPoint.
          float deltaX = Math.abs(imgX - lastTouchPoint.x);
          float deltaY = Math.abs(imgY - lastTouchPoint.y);
          float minimumThreshold = filterBrushTolerance / scale;

          // Ignore moves smaller than the brush tolerance
          if (deltaX < minimumThreshold) {
            if (deltaY < minimumThreshold)
              return true;
          }

          if (brushMode == 2) {
            lassoTool.onMove(imgX, imgY, scale);
            updateMagnifierAt(lassoTool.getOffsetX() + imgX, lassoTool.getOffsetY() + imgY);
          } else {
            int handleFlag = brushHandle.onTouchMove(imgX, imgY, scale);

            if (handleFlag == 1) {
              // The previous point is the control point and the midpoint to the new point is the
              // end, which smooths the line: previous 10,10 and new 20,30 give quadTo(10,10,
              // 15,20).
              float lastBrushX = brushHandle.mapX(lastTouchPoint.x);
              float lastBrushY = brushHandle.mapY(lastTouchPoint.y);
              float brushX1 = brushHandle.mapX(imgX);
              float brushY1 = brushHandle.mapY(imgY);
              float midX = (lastBrushX + brushX1) / 2.0F;
              float midY = (lastBrushY + brushY1) / 2.0F;
              currentPath.quadTo(lastBrushX, lastBrushY, midX, midY);
              updateMagnifierAt(brushX1, brushY1);
            } else if (handleFlag == 0) {
              updateMagnifierAt(brushHandle.mapX(imgX), brushHandle.mapY(imgY));
            }
          }

          // The last point advances only after the move passes the tolerance check above.
          lastTouchPoint.x = imgX;
          lastTouchPoint.y = imgY;
          scheduleRedraw();
        } else if (brushMode == 4) {
          panBy(imgX, imgY);
        }
      }
      return true;
    }

    // In stroke mode only the pan tool reacts to a pinch.
    if (touchState == 2) {
      if (mode == 1) {
        pinchZoom(event);
      } else if (mode == 2) {
        pinchZoom(event);
      } else if (mode == 3) {
        if (brushMode == 4)
          pinchZoom(event);
      }
      return true;
    }

    return false;
  }

  /**
   * Applies finger motion to the grabbed edges or to the whole rectangle inside maxCropRect;
   * returns true whenever a handle is active, even at a limit, so the move does not fall through
   * to panning.
   */
  private boolean moveCropEdges(float touchX, float touchY) {
    // Minimum size is two knob radii on screen: knobRadius 20 at scale 0.5 means 80 image pixels.
    float minEdgeSize = (knobRadius * 2) / scale;
    boolean changed = false;
    tempCropRect.set(cropRect);

    if (hasFlag(1)) {
      float newLeft = Math.max(Math.min(touchX + edgeDistances.left, tempCropRect.right - minEdgeSize), maxCropRect.left);
      tempCropRect.left = (int) newLeft;
      changed = true;
    } else if (hasFlag(4)) {
      float newRight = Math.min(Math.max(touchX + edgeDistances.right, tempCropRect.left + minEdgeSize), maxCropRect.right);
      tempCropRect.right = (int) newRight;
      changed = true;
    }

    if (hasFlag(2)) {
      float newTop = Math.max(Math.min(touchY + edgeDistances.top, tempCropRect.bottom - minEdgeSize), maxCropRect.top);
      tempCropRect.top = (int) newTop;
      changed = true;
    } else if (hasFlag(8)) {
      float newBottom = Math.min(Math.max(touchY + edgeDistances.bottom, tempCropRect.top + minEdgeSize), maxCropRect.bottom);
      tempCropRect.bottom = (int) newBottom;
      changed = true;
    }

    if (hasFlag(16)) {
      // Moves from the gesture's starting corner and clamps so the rectangle stays inside the
      // limit: a limit of 0..1000 with width 400 allows left 0..600.
      float targetLeft = startCropOffset.x + (touchX - touchDownPoint.x);
      float targetTop = startCropOffset.y + (touchY - touchDownPoint.y);
      float clampedLeft = Math.min(Math.max(targetLeft, maxCropRect.left), maxCropRect.right - tempCropRect.width());
      float clampedTop = Math.min(Math.max(targetTop, maxCropRect.top), maxCropRect.bottom - tempCropRect.height());
      tempCropRect.offset((int) clampedLeft - tempCropRect.left, (int) clampedTop - tempCropRect.top);
      changed = true;
    }

    // Redraws only when the integer rectangle actually changed.
    if (!tempCropRect.equals(cropRect)) {
      cropRect.set(tempCropRect);
      scheduleRedraw();
    }

    return changed;
  }

  /**
   * Frees the bitmap and blur mask, then reset returns everything to an empty state.
   */
  public synchronized void clearBitmap() {
    bitmapBuffer.recycle();
    blurFilter = null;
    reset();
  }

  /**
   * Setting the same shape again only redraws. A new shape is sized to the bitmap, linked to the
   * align guide and given the lock flags, and flag decides whether the next mode-2 draw lays it
   * out.
   */
  public synchronized void setShape(ShapeLayer shapeLayer, boolean flag) {
    if (shapeObject == shapeLayer) {
      postInvalidate();
      return;
    }

    if (shapeObject != null) {
      shapeObject.clearExtras();
      shapeObject = null;
    }

    shapeObject = shapeLayer;

    if (shapeObject != null) {
      shapeObject.setCanvasSize(bitmapRect.width(), bitmapRect.height());
      shapeObject.setHost(alignGuide);
      shapeObject.setLockFlags(disabledHandles);
      needsShapeRefresh = flag;
    }

    postInvalidate();
  }

  /**
   * Writes the part of the bitmap visible inside the inset view, in image pixels. For example,
   * centre 500,500, inset view 1000x800 and scale 2 give 250..750 by 300..700. With no size or no
   * overlap it writes a 1x1 rectangle at the centre.
   */
  private void computeVisibleRect(Rect out) {
    int viewWidth = getWidth();
    int viewHeight = getHeight();
    int inset = knobRadius * 2;
    int width = viewWidth - inset;
    int height = viewHeight - inset;

    if (width <= 0 || height <= 0) {
      float fallbackLeft = viewCenter.x;
      float fallbackTop = viewCenter.y;
      out.set((int) fallbackLeft, (int) fallbackTop, (int) fallbackLeft + 1, (int) fallbackTop + 1);
      return;
    }

    float visibleW = width / scale;
    float visibleH = height / scale;
    float left = viewCenter.x - visibleW / 2F;
    float top = viewCenter.y - visibleH / 2F;
    float right = left + visibleW;
    float bottom = top + visibleH;
    float overlapLeft = left;
    float overlapTop = top;
    float overlapRight = right;
    float overlapBottom = bottom;

    if (left >= bitmapRect.right || bitmapRect.left >= right || top >= bitmapRect.bottom || bitmapRect.top >= bottom) {
      overlapLeft = viewCenter.x;
      overlapTop = viewCenter.y;
      overlapRight = overlapLeft + 1.0F;
      overlapBottom = overlapTop + 1.0F;
    } else {
      overlapLeft = Math.max(left, bitmapRect.left);
      overlapTop = Math.max(top, bitmapRect.top);
      overlapRight = Math.min(right, bitmapRect.right);
      overlapBottom = Math.min(bottom, bitmapRect.bottom);
    }

    out.set((int) overlapLeft, (int) overlapTop, (int) overlapRight, (int) overlapBottom);
  }

  /**
   * Fits the whole bitmap inside the inset view and centres it; when flag is false the scale is
   * capped at 1, so a 500x400 image in a 1040x1880 area stays at 1 rather than 2.08.
   */
  private boolean fitScale(boolean flag) {
    int viewWidth = getWidth();
    int viewHeight = getHeight();
    int inset = knobRadius * 2;
    int availW = viewWidth - inset;
    int availH = viewHeight - inset;
    int imgWidth = bitmapRect.width();
    int imgHeight = bitmapRect.height();

    if (availW <= 0 || availH <= 0 || imgWidth <= 0 || imgHeight <= 0) {
      scale = 1.0F;
      clampCenter(bitmapRect.centerX(), bitmapRect.centerY());
      return false;
    }

    float widthRatio = (float) availW / imgWidth;
    float heightRatio = (float) availH / imgHeight;
    float fitScale = Math.min(widthRatio, heightRatio);

    if (!flag && fitScale > 1.0F)
      fitScale = 1.0F;

    scale = Math.min(Math.max(fitScale, minScale), maxScale);
    clampCenter(bitmapRect.centerX(), bitmapRect.centerY());
    return true;
  }

  /**
   * Places the bitmap so viewCenter lands mid-view. For example, a 1080-wide view at scale 2 gives
   * visibleWidth 540; centre 500 gives left -230, and (500 - 230) * 2 = 540.
   */
  private void updateScaleDimensions(int viewWidth, int viewHeight) {
    visibleWidth = viewWidth / scale;
    visibleHeight = viewHeight / scale;
    layoutRect.left = visibleWidth / 2.0F - viewCenter.x;
    layoutRect.top = visibleHeight / 2.0F - viewCenter.y;
    layoutRect.right = layoutRect.left + bitmapRect.width();
    layoutRect.bottom = layoutRect.top + bitmapRect.height();

    if (layoutRect.left != imageBounds.left || layoutRect.top != imageBounds.top || layoutRect.right != imageBounds.right || layoutRect.bottom != imageBounds.bottom) {
      imageBounds.set(layoutRect);
    }
  }

  /**
   * An edge counts as hit within knobRadius / scale of it (20 at scale 2 is 10 image pixels) and
   * only alongside the edge's extent plus that tolerance.
   */
  private void updateEdgeFlags(float x, float y) {
    float threshold = knobRadius / scale;
    handleFlags = 0;
    edgeDistances.set(cropRect.left - x, cropRect.top - y, cropRect.right - x, cropRect.bottom - y);

    if (Math.abs(edgeDistances.left) < threshold && edgeDistances.top < threshold && edgeDistances.bottom > -threshold)
      handleFlags |= EDGE_LEFT;

    if (Math.abs(edgeDistances.top) < threshold && edgeDistances.left < threshold && edgeDistances.right > -threshold)
      handleFlags |= EDGE_TOP;

    if (Math.abs(edgeDistances.right) < threshold && edgeDistances.top < threshold && edgeDistances.bottom > -threshold)
      handleFlags |= EDGE_RIGHT;

    if (Math.abs(edgeDistances.bottom) < threshold && edgeDistances.left < threshold && edgeDistances.right > -threshold)
      handleFlags |= EDGE_BOTTOM;

    if (cropRect.contains((int) x, (int) y))
      handleFlags |= EDGE_INSIDE;

    if (maxCropRect.contains((int) x, (int) y))
      handleFlags |= EDGE_CONTAINED;
  }

  private boolean hasFlag(int flag) {
    return (handleFlags & flag) == flag;
  }

  /**
   * Snapshots touch, scale, centre and crop corner so that the pan, move and pinch calculations
   * measure from the start of the gesture.
   */
  private void beginDrag(float imgX, float imgY, float rawX, float rawY) {
    touchDownPoint.set(imgX, imgY);
    touchDownRaw.set(rawX, rawY);
    lastTouchPoint.set(touchDownPoint);
    startScale = scale;
    pinchOriginCenter.set(viewCenter.x, viewCenter.y);
    startCropOffset.set(cropRect.left, cropRect.top);
    touchState = 1;
  }

  /**
   * Stores the two-finger midpoint in image coordinates using the current scale and offset.
   */
  private void computeMidpoint(PointF out, MotionEvent event) {
    float midRawX = (event.getX(0) + event.getX(1)) / 2.0F;
    float midRawY = (event.getY(0) + event.getY(1)) / 2.0F;
    out.set(midRawX / scale - imageBounds.left, midRawY / scale - imageBounds.top);
  }

  /**
   * Commits whatever a one-finger gesture produced, then returns to idle. It is used for both
   * release and cancel, so a cancelled stroke is still committed.
   */
  private boolean finishTouch(MotionEvent event) {
    if (!isBitmapLoaded())
      return true;

    float rawX = event.getX();
    float rawY = event.getY();
    float imgX = rawX / scale - imageBounds.left;
    float imgY = rawY / scale - imageBounds.top;

    if (touchState == 0)
      return true;

    if (touchState == 1) {
      if (mode == 1) {
        // nothing to commit for the crop mode
      } else if (mode == 2) {
        if (shapeObject != null)
          shapeObject.finishDragAt(scale, imgX, imgY);
      } else if (mode == 3) {
        if (brushMode == 1 || brushMode == 3) {
          // Erasing only records a stroke when there is something to erase
          boolean flag = brushMode != 3 || undoStack.size() > 0;

          // A return of 1 from the handle means a stroke was drawn: it ends at the last accepted
          // point, a copy goes onto undoStack and the redo history is dropped.
          if (flag && brushHandle.onTouchUp(imgX, imgY, scale) == 1) {
            float finalX = brushHandle.mapX(lastTouchPoint.x);
            float finalY = brushHandle.mapY(lastTouchPoint.y);
            currentPath.lineTo(finalX, finalY);
            undoStack.add(new Stroke(currentPath));
            redoStack.clear();
          }

          // Cleared in every case, so an eraser gesture on an empty history leaves nothing behind.
          currentPath.clear();

          if (flag)
            notifyUndoCountChanged();
        } else if (brushMode == 2) {
          // The lasso path is copied before lassoTool.reset, because the new stroke keeps that
          // copy and the tool's recorded text.
          if (lassoTool.onRelease(scale)) {
            Path path = new Path();
            path.addPath(lassoTool.getPath());
            String pathRecord = lassoTool.getRecordingText();
            lassoTool.reset();
            Stroke stroke = new Stroke(getContext(), path, pathRecord, 0xffffffff, 0.0F, lassoHardness);
            stroke.setStyle(0);
            undoStack.add(stroke);
            redoStack.clear();
            currentPath.clear();
            notifyUndoCountChanged();
          }
        }
      }

      // The magnifier is hidden only at the end of a one-finger gesture.
      resetMagnifier(imgX, imgY);
    }

    // Guide state and flags are reset after pinches too, so the next touch starts clean.
    alignGuide.reset();
    scheduleRedraw();
    touchState = 0;
    handleFlags = 0;
    return true;
  }
}
