/*
 * Shows an editable item's image fitted into the view, with a dashed frame and a four-corner
 * outline whose corners the user drags to set the item's perspective. Each onDraw first calls
 * layoutImage, which reads the corners from the item's perspective into knobs and recomputes
 * workRect and imageScale. The touch handlers hit-test and move the knobs in 0..1 coordinates
 * relative to workRect, then write all corners back through setCorners. setObject must be called
 * before anything is drawn, and touch handling relies on the workRect computed by the last draw.
 */
package app.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import cook.myphoto.editor.R;

import app.filesave.DeviceQuirks;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.BitmapStore;
import lib.ui.widget.WidgetFactory;

public class CropView extends View {
    private EditableItem layer;
    private final Path tempPath = new Path();
    private final RectF imageRect = new RectF();
    private final RectF workRect = new RectF();
    private float imageScale = 1f;
    /**
     * Index of the knob being dragged by touch, or -1 when no drag is in progress.
     */
    private int dragIndex = -1;
    /**
     * Screen point where the current drag started; moves are measured as deltas from it.
     */
    private final PointF dragTouch = new PointF();
    /**
     * Knob chosen through setMoveKnobIndex; moveActiveKnob nudges it and onDraw leaves it undrawn.
     */
    private int dragKnobIndex = -1;
    private boolean imageAvailable;
    private BitmapStore imageBitmapHolder;
    private final int knobSize;
    private final int knobBorderColor;
    private final int knobFillColor;
    private final int guideLightColor;
    private final int guideDarkColor;
    private final int guideThickWidth;
    private final int guideThinWidth;
    private final Paint knobFillPaint;
    private final Paint guideStrokePaint;
    private final Paint imagePaint;
    // Knob positions, normalized to the image rectangle (0..1).
    private final PointF[] knobs;
    /**
     * Screen-pixel position of the dragged knob when the drag began, not normalized like knobs.
     */
    private final PointF[] origKnobs;
    /**
     * Pixels per unit step for moveActiveKnob, from scaling 1 by the display density.
     */
    private final float density;

    public CropView(Context context) {
        super(context);

        Drawable placeholder = LocaleManager.createTextDrawable(context, null);
        setBackground(placeholder);

        knobSize = LocaleManager.getDimenPixelSize(context, R.dimen.photo_view_knob_radius);
        knobFillColor = LocaleManager.resolveColor(context, R.color.knob_in);
        knobBorderColor = LocaleManager.resolveColor(context, R.color.knob_out);
        guideLightColor = LocaleManager.resolveColor(context, R.color.line_in);
        guideDarkColor = LocaleManager.resolveColor(context, R.color.line_out);
        guideThickWidth = LocaleManager.getDensityBucket(context);
        guideThinWidth = LocaleManager.getDensityIconSize(context);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0);
        knobFillPaint = paint;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0);
        // Dashes and gaps are both 6 dp long.
        float intervals = LocaleManager.dpToPx(context, 6);
        paint.setPathEffect(new DashPathEffect(new float[] {intervals, intervals}, 0));
        guideStrokePaint = paint;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(false);
        // The color has alpha 0x80 out of 0xFF; this paint is used for the background bitmap.
        paint.setColor(0x80FFFFFF);
        paint.setStyle(Paint.Style.FILL);
        imagePaint = paint;

        knobs = new PointF[4];
        origKnobs = new PointF[knobs.length];
        for (int i = 0; i < knobs.length; i++) {
            knobs[i] = new PointF();
            origKnobs[i] = new PointF();
        }

        density = LocaleManager.scaleByDensity(context, 1f);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WidgetFactory.onViewAttached(this);
    }

    protected @Override synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (layer == null) {
            return;
        }

        // Layout is redone on every frame, so a resize or a perspective changed elsewhere shows up
        // on the next draw.
        layoutImage();

        final float width = workRect.width();
        final float height = workRect.height();

        // From here on the origin is workRect's top-left corner, so normalized knob positions only
        // need multiplying by width and height.
        canvas.translate(workRect.left, workRect.top);

        // Maps imageRect onto the work area: with imageRect (100,50)-(500,350) and imageScale 0.5,
        // (100,50) lands at (0,0) and (500,350) at (200,150).
        canvas.save();
        canvas.scale(imageScale, imageScale);
        canvas.translate(-imageRect.left, -imageRect.top);
        // Mirror flags and the negated rotation are applied about the image center, so the image
        // stays centered in the work area.
        canvas.scale(layer.isMirroredX() ? -1 : 1, layer.isMirroredY() ? -1 : 1, imageRect.centerX(), imageRect.centerY());
        canvas.rotate(-layer.getRotation(), imageRect.centerX(), imageRect.centerY());
        layer.onDrawBounds(canvas, imageRect);
        if (this.imageAvailable) {
            if ((imageBitmapHolder != null) && imageBitmapHolder.hasBitmap()) {
                Bitmap bitmap = imageBitmapHolder.getBitmap();
                BitmapHelper.drawBitmapAt(canvas, bitmap, 0, 0, imagePaint, false);
            }
        }
        layer.drawWithTransform(canvas, DeviceQuirks.isFilterBitmapBroken(false), true);
        canvas.restore();

        // The first outline is the whole work area, that is, the image bounds.
        tempPath.reset();
        tempPath.moveTo(0, 0);
        tempPath.lineTo(width, 0);
        tempPath.lineTo(width, height);
        tempPath.lineTo(0, height);
        tempPath.lineTo(0, 0);

        // Each outline is stroked twice with the same dash: a dark pass, then a light pass on top.
        guideStrokePaint.setColor(guideDarkColor);
        guideStrokePaint.setStrokeWidth(guideThinWidth);
        canvas.drawPath(tempPath, guideStrokePaint);
        guideStrokePaint.setColor(guideLightColor);
        guideStrokePaint.setStrokeWidth(guideThickWidth);
        canvas.drawPath(tempPath, guideStrokePaint);

        // The quadrilateral joins the knobs in index order 0 to 3 and closes back to knob 0.
        tempPath.reset();
        tempPath.moveTo(knobs[0].x * width, knobs[0].y * height);
        for (int i = 1; i < knobs.length; i++) {
            tempPath.lineTo(knobs[i].x * width, knobs[i].y * height);
        }
        tempPath.lineTo(knobs[0].x * width, knobs[0].y * height);

        guideStrokePaint.setColor(guideDarkColor);
        guideStrokePaint.setStrokeWidth(guideThinWidth);
        canvas.drawPath(tempPath, guideStrokePaint);
        guideStrokePaint.setColor(guideLightColor);
        guideStrokePaint.setStrokeWidth(guideThickWidth);
        canvas.drawPath(tempPath, guideStrokePaint);

        // Each knob is a filled circle plus an outlined circle; the knob picked through
        // setMoveKnobIndex is skipped.
        for (int i = 0; i < knobs.length; i++) {
            if (i != dragKnobIndex) {
                knobFillPaint.setColor(knobFillColor);
                knobFillPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(knobs[i].x * width, knobs[i].y * height, knobSize, knobFillPaint);
                knobFillPaint.setColor(knobBorderColor);
                knobFillPaint.setStyle(Paint.Style.STROKE);
                knobFillPaint.setStrokeWidth(guideThickWidth);
                canvas.drawCircle(knobs[i].x * width, knobs[i].y * height, knobSize, knobFillPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // ACTION_MASK strips the pointer-index bits so only the action type is compared.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // If no knob is hit on down and super does not claim the event, Android delivers
                // no further events of that gesture to this view.
                if (pickKnob(x, y)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragKnob(x, y)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (releaseKnob(x, y)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (cancelDrag(x, y)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    // Nudges the selected knob by a density-scaled offset, clamped to the image.
    public void moveActiveKnob(int dx, int dy) {
        // Example: density 2, dx 3 and a work width of 600 give 2*3/600 = +0.01 in normalized x;
        // the result is then clamped to 0..1.
        if ((dragKnobIndex >= 0) && (dragKnobIndex < knobs.length)) {
            int dx4 = dx;
            int dy4 = dy;
            float x = knobs[dragKnobIndex].x + density * dx4 / workRect.width();
            float y = knobs[dragKnobIndex].y + density * dy4 / workRect.height();
            x = Math.min(Math.max(x, 0), 1);
            y = Math.min(Math.max(y, 0), 1);
            knobs[dragKnobIndex].set(x, y);
            if (layer != null) {
                // All four corners are written back, because the next layoutImage reads the knobs
                // from the perspective again and would otherwise undo the move.
                layer.getPerspective().setCorners(knobs);
            }
            postInvalidate();
        }
    }

    /**
     * Hit-tests a square of half-side knobSize around each knob's screen position; the first match
     * in index order wins. Example: knob x 0.5, workRect left 20 and width 400 give px 220, so a
     * touch at x 230 hits with knobSize 24.
     */
    public boolean pickKnob(float x, float y) {
        dragTouch.set(x, y);
        dragIndex = -1;
        float left = workRect.left;
        float top = workRect.top;
        float width = workRect.width();
        float height = workRect.height();
        for (int i = 0; i < knobs.length; i++) {
            float px = knobs[i].x * width + left;
            float py = knobs[i].y * height + top;
            boolean match =
                    (Math.abs(px - x) < knobSize) &&
                    (Math.abs(py - y) < knobSize);
            if (match) {
                dragIndex = i;
                // Stores the knob's screen position so dragKnob can add the finger's delta to it.
                origKnobs[dragIndex].set(px, py);
                return true;
            }
        }
        return false;
    }

    public boolean dragKnob(float x, float y) {
        if (dragIndex != -1) {
            float dx = x - dragTouch.x;
            float dy = y - dragTouch.y;
            float px = origKnobs[dragIndex].x + dx;
            float py = origKnobs[dragIndex].y + dy;
            // Converts back to 0..1 and clamps so the knob cannot leave the image. Example: start
            // 220 plus a 500 px move is 720, and (720-20)/400 = 1.75 is clamped to 1.
            px = (px - workRect.left) / workRect.width();
            py = (py - workRect.top) / workRect.height();
            px = Math.min(Math.max(px, 0), 1);
            py = Math.min(Math.max(py, 0), 1);
            knobs[dragIndex].set(px, py);
            if (layer != null) {
                layer.getPerspective().setCorners(knobs);
            }
            postInvalidate();
            return true;
        }
        return false;
    }

    public boolean releaseKnob(float x, float y) {
        if (dragIndex != -1) {
            dragIndex = -1;
            return true;
        }
        return false;
    }

    /**
     * Like releaseKnob, this only ends the drag; the knob keeps its last dragged position.
     */
    public boolean cancelDrag(float x, float y) {
        if (dragIndex != -1) {
            dragIndex = -1;
            return true;
        }
        return false;
    }

    public void setBackgroundBitmapHolder(BitmapStore store) {
        this.imageBitmapHolder = store;
    }

    /**
     * An index outside 0..3, such as -1, disables moveActiveKnob and draws every knob.
     */
    public void setMoveKnobIndex(int index) {
        this.dragKnobIndex = index;
        this.postInvalidate();
    }

    public void setObject(EditableItem object) {
        // Does not invalidate; the new item appears on the next draw.
        this.layer = object;
    }

    /**
     * The bitmap is drawn only when this flag is set and the holder has a bitmap.
     */
    public void setShowBackgroundImage(boolean available) {
        this.imageAvailable = available;
    }

    // Fits the image into the view, leaving room for a knob on every side.
    private void layoutImage() {
        // Leaves knobSize+1 pixels on each side so knobs on the image edges stay inside the view.
        final int width = getWidth() - 2 * (knobSize + 1);
        final int height = getHeight() - 2 * (knobSize + 1);
        layer.getPerspective().getCorners(knobs);
        layer.copySortedBounds(imageRect);
        // The smaller ratio keeps the aspect ratio. Example: view 1000x800 with knobSize 24 leaves
        // 950x750; a 400x300 image gets scale min(2.375, 2.5) = 2.375, so it becomes 950x712.5.
        float scale = Math.min(width / imageRect.width(), height / imageRect.height());
        imageScale = scale;
        float scaledWidth = imageRect.width() * imageScale;
        float scaledHeight = imageRect.height() * imageScale;
        // Centers the scaled image in the remaining space. Continuing the example, x = 0 + 25 = 25
        // and y = 18.75 + 25 = 43.75.
        float x = (width - scaledWidth) / 2f + knobSize + 1f;
        float y = (height - scaledHeight) / 2f + knobSize + 1f;
        workRect.set(x, y, scaledWidth + x, scaledHeight + y);
    }
}
