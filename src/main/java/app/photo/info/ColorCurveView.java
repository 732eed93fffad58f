/*
 * An editor control that shows the tone curve of one of four channels and lets the user drag its
 * knobs by touch. Each curve is kept in normalized 0..1 coordinates and scaled to the content area
 * only when hit-testing, dragging and drawing. Touch events go through onTouch to select, drag,
 * release or cancel a knob. A drag edits the current channel's points and calls notifyChanged, but
 * levels for all four channels are pushed only on release, load, reset or setLevel. Drawing and
 * content size both leave a margin of knobRadius + 1 on each side so knobs on the edges stay
 * visible.
 */
package app.photo.info;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;

import app.language.LocaleManager;
import core.settings.SettingsStore;
import cook.myphoto.editor.R;

public class ColorCurveView extends EditorControl {

    /**
     * Channels 0 to 2 get a per-channel knob color in draw, and channel 3 gets the outer knob
     * color; all four start from one shared default.
     */
    private final CurveData.CurveChannel[] curves = new CurveData.CurveChannel[4];
    /**
     * Index of the curve that is edited and drawn; setChannel clamps it to 0..3 and resetCurves
     * sets it to 3.
     */
    private int channel;

    /**
     * -1 means no knob is held; dragKnob, releaseKnob and cancelKnobDrag do nothing until
     * selectKnob sets it.
     */
    private int selectedKnob = -1;
    /**
     * Normalized position of the knob when it was grabbed, restored by cancelKnobDrag.
     */
    private final PointF knobStart = new PointF();
    /**
     * Last touch position in content coordinates, used both to detect movement and to decide
     * whether a drag is mostly horizontal or vertical.
     */
    private final PointF touchPos = new PointF();
    /**
     * Gap between the finger and the knob centre at grab time, so the knob keeps that gap instead
     * of jumping under the finger.
     */
    private final PointF touchOffset = new PointF();

    private final int knobRadius;
    private final int knobInnerColor;
    private final int knobOuterColor;
    private final int curveColor;
    private final int shadowColor;
    private final int curveWidth;
    private final int shadowWidth;

    private final Path curvePath;
    private final Paint curvePaint;
    private final Paint knobPaint;
    private final Paint dashPaint;

    private Drawable onOffIcon;
    private final int iconSize;

    public ColorCurveView(HostView host) {
        super(host);
        Context context = host.getContext();
        int defaultCurve = CurveData.createDefault();
        curves[0] = new CurveData.CurveChannel(defaultCurve);
        curves[1] = new CurveData.CurveChannel(defaultCurve);
        curves[2] = new CurveData.CurveChannel(defaultCurve);
        curves[3] = new CurveData.CurveChannel(defaultCurve);
        // Sets the channel to 3 and resets every curve; no levels are pushed during construction.
        resetCurves();
        knobRadius = LocaleManager.getDimenPixelSize(context, R.dimen.photo_view_knob_radius);
        knobInnerColor = LocaleManager.resolveColor(context, R.color.knob_in);
        knobOuterColor = LocaleManager.resolveColor(context, R.color.knob_out);
        curveColor = LocaleManager.resolveColor(context, R.color.line_in);
        shadowColor = LocaleManager.resolveColor(context, R.color.line_out);
        curveWidth = LocaleManager.getDensityBucket(context);
        shadowWidth = LocaleManager.getDensityIconSize(context);

        curvePath = new Path();
        Paint curvePaintDraft = new Paint();
        curvePaintDraft.setAntiAlias(true);
        curvePaintDraft.setDither(false);
        curvePaintDraft.setFilterBitmap(true);
        curvePaintDraft.setColor(0xFFFFFFFF);
        curvePaintDraft.setStyle(Paint.Style.STROKE);
        curvePaintDraft.setStrokeJoin(Paint.Join.ROUND);
        curvePaintDraft.setStrokeCap(Paint.Cap.ROUND);
        curvePaintDraft.setStrokeWidth(0);
        curvePaint = curvePaintDraft;

        Paint knobPaintDraft = new Paint();
        knobPaintDraft.setAntiAlias(true);
        knobPaintDraft.setDither(false);
        knobPaintDraft.setFilterBitmap(true);
        knobPaintDraft.setStyle(Paint.Style.FILL);
        knobPaintDraft.setStrokeJoin(Paint.Join.ROUND);
        knobPaintDraft.setStrokeCap(Paint.Cap.ROUND);
        knobPaintDraft.setStrokeWidth(0);
        knobPaint = knobPaintDraft;

        Paint dashPaintDraft = new Paint();
        dashPaintDraft.setAntiAlias(true);
        dashPaintDraft.setDither(false);
        dashPaintDraft.setFilterBitmap(true);
        dashPaintDraft.setColor(0xFFFFFFFF);
        dashPaintDraft.setStyle(Paint.Style.STROKE);
        dashPaintDraft.setStrokeJoin(Paint.Join.ROUND);
        dashPaintDraft.setStrokeCap(Paint.Cap.ROUND);
        dashPaintDraft.setStrokeWidth(0);
        // Dashes and gaps are both 6 dp long.
        int dashSize = LocaleManager.dpToPx(context, 6);
        dashPaintDraft.setPathEffect(new DashPathEffect(new float[]{dashSize, dashSize}, 0));
        dashPaint = dashPaintDraft;

        Drawable iconDrawable;
        // If the icon cannot be loaded it stays null; draw then skips it, but onTouch still
        // toggles on a tap in the icon square.
        try {
            iconDrawable = LocaleManager.getDrawable(host.getContext(), R.drawable.ic_onoff);
        } catch (Exception ignored) {
            iconDrawable = null;
        }
        onOffIcon = iconDrawable;
        iconSize = LocaleManager.dpToPx(host.getContext(), 48);

        if (onOffIcon != null) {
            onOffIcon.setBounds(0, 0, iconSize, iconSize);
        }
    }

    @Override
    public int getContentWidth() {
        // Removes a knob radius plus one pixel on each side, e.g. view width 500 and radius 20
        // give 500 - 42 = 458.
        return super.getContentWidth() - (knobRadius + 1) * 2;
    }

    @Override
    public int getContentHeight() {
        return super.getContentHeight() - (knobRadius + 1) * 2;
    }

    /**
     * Exports the levels of all four channels and passes them together to pushLevels.
     */
    private void pushCurves() {
        int[][] levels = new int[4][];
        for (int i = 0; i < curves.length; i++) {
            levels[i] = curves[i].exportLevels();
        }
        pushLevels(0, levels);
    }

    /**
     * Hit-tests the touch against a 2*knobRadius square around each knob of the current channel;
     * the first matching point in array order wins. Example: radius 20, content width 458, knob at
     * x 0.5 gives px 229; a touch at x 250 becomes knobX 230, inside 209..249.
     */
    private boolean selectKnob(float x, float y) {
        int screenWidth = getContentWidth();
        int screenHeight = getContentHeight();
        float knobX = x - knobRadius;
        float knobY = y - knobRadius;
        selectedKnob = -1;
        PointF[] points = curves[channel].getPoints();
        for (int i = 0; i < points.length; i++) {
            float px = points[i].x * screenWidth;
            float py = points[i].y * screenHeight;
            if (knobX > px - knobRadius && knobX < px + knobRadius
                    && knobY > py - knobRadius && knobY < py + knobRadius) {
                selectedKnob = i;
                knobStart.set(points[selectedKnob]);
                touchPos.set(knobX, knobY);
                touchOffset.set(knobX - px, knobY - py);
                break;
            }
        }
        return selectedKnob != -1;
    }

    private boolean dragKnob(float x, float y) {
        if (selectedKnob == -1) return false;
        int screenWidth = getContentWidth();
        int screenHeight = getContentHeight();
        float knobX = x - knobRadius;
        float knobY = y - knobRadius;
        // Movement since the last event; it also selects the horizontal or vertical rule for the
        // end knobs below.
        float deltaX = Math.abs(touchPos.x - knobX);
        float deltaY = Math.abs(touchPos.y - knobY);
        if (deltaX > 0 || deltaY > 0) {
            touchPos.set(knobX, knobY);
            knobX -= touchOffset.x;
            knobY -= touchOffset.y;
            PointF[] points = curves[channel].getPoints();
            float minX, minY, maxX, maxY;
            // Inner knobs move freely in y, but x stays at least one radius away from both
            // neighbours so point order is kept.
            if (selectedKnob > 0 && selectedKnob < points.length - 1) {
                minX = knobRadius + points[selectedKnob - 1].x * screenWidth;
                maxX = -knobRadius + points[selectedKnob + 1].x * screenWidth;
                minY = 0;
                maxY = screenHeight;
            } else if (deltaX > deltaY) {
                minY = 0;
                maxY = screenHeight;
                // Index 0 is the first knob; any other index reaching here is the last one.
                if (selectedKnob <= 0) {
                    minX = 0;
                    maxX = -knobRadius + points[selectedKnob + 1].x * screenWidth;
                } else {
                    minX = knobRadius + points[selectedKnob - 1].x * screenWidth;
                    maxX = screenWidth;
                }
                // End knobs snap to the top or bottom edge when dragged horizontally
                if (knobY < knobRadius) {
                    maxY = minY = 0;
                } else if (knobY > screenHeight - knobRadius) {
                    minY = maxY = screenHeight;
                } else return true;
            } else {
                // End knobs stay pinned to their side when dragged vertically
                if (selectedKnob <= 0) {
                    minX = maxX = 0;
                    // The first knob moves only while the finger is within one radius of the left
                    // edge, and then its x is pinned to 0.
                    if (!(knobX < knobRadius)) return true;
                } else {
                    minX = maxX = screenWidth;
                    if (!(knobX > screenWidth - knobRadius)) return true;
                }
                minY = 0;
                maxY = screenHeight;
            }
            // Example: neighbours at 0.3 and 0.7, width 458, radius 20 give x limits 157.4 and
            // 300.6, so knobX 320 becomes 300.6 and is stored as about 0.656.
            float mx = Math.min(Math.max(knobX, minX), maxX);
            float my = Math.min(Math.max(knobY, minY), maxY);
            points[selectedKnob].x = mx / screenWidth;
            points[selectedKnob].y = my / screenHeight;
            // The channel is committed after its point changes and before listeners are notified;
            // levels are not pushed until release.
            curves[channel].commit();
            notifyChanged();
        }
        // Returns true whenever a knob is held, even when nothing moved, so the move event stays
        // consumed.
        return true;
    }

    private boolean releaseKnob(float x, float y) {
        if (selectedKnob == -1) return false;
        // Clears the selection before pushing, so later moves are ignored until a new knob is
        // selected.
        selectedKnob = -1;
        pushCurves();
        return true;
    }

    private boolean cancelKnobDrag(float x, float y) {
        if (selectedKnob == -1) return false;
        // Restores the grab position; since a drag never pushes levels, the pushed levels still
        // match the restored curve.
        PointF[] points = curves[channel].getPoints();
        points[selectedKnob].set(knobStart);
        curves[channel].commit();
        selectedKnob = -1;
        notifyChanged();
        return true;
    }

    public synchronized void loadCurves(String curveSpec) {
        CurveData.loadCurves(curves, curveSpec);
        pushCurves();
    }

    public void loadSettings(SettingsStore.CurveSettings settings) {
        CurveData.loadSettings(curves, settings);
        pushCurves();
    }

    public boolean loadFromUri(Context context, Uri uri) {
        // Levels are pushed only when loading reports success; on failure nothing is pushed.
        boolean loaded = CurveData.loadFromUri(curves, context, uri);
        if (loaded) {
            pushCurves();
        }
        return loaded;
    }

    public synchronized String exportCurves() {
        return CurveData.exportCurves(curves);
    }

    public SettingsStore.CurveSettings getCurves() {
        return CurveData.getCurves(curves);
    }

    public synchronized int getPointCount(int ch) {
        // ch is not range-checked here, so callers must pass 0..3.
        return curves[ch].getPoints().length;
    }

    public synchronized float getEndValue() {
        PointF[] points = curves[channel].getPoints();
        // Returns the y of the last point of the current channel, or 0 when it has no points.
        return points.length > 0 ? points[points.length - 1].y : 0f;
    }

    public synchronized void setChannel(int value) {
        // Out-of-range values are clamped, e.g. 7 becomes 3 and -2 becomes 0.
        channel = Math.min(Math.max(0, value), 3);
        refresh();
    }

    public int getChannel() {
        return channel;
    }

    public synchronized void resetChannel(int ch) {
        // Indexes outside 0..3 are ignored and nothing is pushed.
        if (ch >= 0 && ch < 4) {
            curves[ch].reset();
            pushCurves();
        }
    }

    public synchronized void resetAllChannels() {
        for (int i = 0; i < curves.length; i++) {
            curves[i].reset();
        }
        pushCurves();
    }

    public synchronized boolean setLevel(int ch, int level) {
        // Levels are pushed only when CurveData reports a change.
        boolean changed = CurveData.setLevel(curves, ch, level);
        if (!changed) return false;
        pushCurves();
        return true;
    }

    @Override
    public synchronized void resetCurves() {
        // Unlike resetAllChannels, this neither pushes levels nor refreshes.
        channel = 3;
        for (int i = 0; i < curves.length; i++) {
            curves[i].reset();
        }
    }

    @Override
    public boolean onTouch(int action, float x, float y) {
        // Knob gestures are handled only while the control is active; an unhandled ACTION_DOWN
        // falls through to the icon test.
        if (isActive()) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (selectKnob(x, y)) return true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragKnob(x, y)) return true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (releaseKnob(x, y)) return true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (cancelKnobDrag(x, y)) return true;
                    break;
            }
        }
        // A tap on the on/off icon toggles the control
        if (action == MotionEvent.ACTION_DOWN && x >= 0 && x < iconSize && y >= 0 && y < iconSize) {
            setActive(!isActive());
            return true;
        }
        return false;
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        // The icon is drawn at its bounds in the top-left corner before the translate, so it shows
        // even when the control is inactive.
        if (onOffIcon != null) {
            onOffIcon.draw(canvas);
        }
        if (!isActive()) return;
        int screenWidth = getContentWidth();
        int screenHeight = getContentHeight();
        canvas.save();
        PointF[] points = curves[channel].getPoints();
        PointF[] controls1 = curves[channel].getControl1();
        PointF[] controls2 = curves[channel].getControl2();
        // Shifts the origin by the same margin removed in getContentWidth and getContentHeight, so
        // normalized 0 and 1 land one radius plus a pixel inside the view.
        canvas.translate(knobRadius + 1, knobRadius + 1);
        // Red, green or blue knob outline per channel; the master channel uses the outer knob color
        int outerKnob = channel >= 3 ? knobOuterColor : (0x00FF0000 >> (8 * channel)) | 0xFF000000;
        canvas.save();
        curvePath.reset();
        // The path starts at the first point, and segment i uses control points i - 1, so the
        // control arrays must cover points.length - 1 segments.
        curvePath.moveTo(points[0].x * screenWidth, points[0].y * screenHeight);
        for (int i = 1; i < points.length; i++) {
            curvePath.cubicTo(
                    controls1[i - 1].x * screenWidth, controls1[i - 1].y * screenHeight,
                    controls2[i - 1].x * screenWidth, controls2[i - 1].y * screenHeight,
                    points[i].x * screenWidth, points[i].y * screenHeight
            );
        }
        // The clip applies only to the curve strokes; the restore below removes it, so knobs on
        // the edges are drawn whole.
        canvas.clipRect(0, 0, screenWidth, screenHeight);
        // The shadow stroke is drawn first and the curve stroke over it on the same path; the
        // shared paint gets its color and width set again each time.
        curvePaint.setColor(shadowColor);
        curvePaint.setStrokeWidth(shadowWidth);
        canvas.drawPath(curvePath, curvePaint);
        curvePaint.setColor(curveColor);
        curvePaint.setStrokeWidth(curveWidth);
        canvas.drawPath(curvePath, curvePaint);
        canvas.restore();
        // Style, color and width are set every frame because the knob paint switches between fill
        // and stroke within one draw.
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(knobInnerColor);
        for (int i = 0; i < points.length; i++) {
            canvas.drawCircle(points[i].x * screenWidth, points[i].y * screenHeight, knobRadius, knobPaint);
        }
        knobPaint.setStyle(Paint.Style.STROKE);
        knobPaint.setColor(outerKnob);
        knobPaint.setStrokeWidth(curveWidth);
        for (int i = 0; i < points.length; i++) {
            canvas.drawCircle(points[i].x * screenWidth, points[i].y * screenHeight, knobRadius, knobPaint);
        }
        // A dashed frame marks the content area, again shadow first, then line color.
        dashPaint.setColor(shadowColor);
        dashPaint.setStrokeWidth(shadowWidth);
        canvas.drawRect(0, 0, screenWidth, screenHeight, dashPaint);
        dashPaint.setColor(curveColor);
        dashPaint.setStrokeWidth(curveWidth);
        canvas.drawRect(0, 0, screenWidth, screenHeight, dashPaint);
        // Undoes the translate from the outer save.
        canvas.restore();
    }

    @Override
    public String getName() {
        // Fixed name string of this control.
        return "ColorCurve";
    }
}
