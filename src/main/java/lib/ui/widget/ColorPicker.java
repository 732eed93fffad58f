/*
 * Edits a multi-stop gradient drawn by GradientBar, whose colors and positions arrays this class
 * reads and replaces. The bottom markerSize pixels hold one square marker per stop, and the rest
 * of the height is the bar. A released tap below the bar selects the nearest marker within
 * markerSize pixels and asks the listener for a picker; a released tap on the bar inserts a stop
 * whose color colorAt interpolates. setValue then writes a picked color into the selected stop.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import app.language.LocaleManager;

/**
 * The gradient editor: the gradient with a marker under each color stop. Tapping a marker asks
 * the listener for a color picker for that stop; tapping the gradient adds a stop there, in the
 * color the gradient has at that point, up to eight stops.
 */
public class ColorPicker extends GradientBar {

    public interface PickerListener extends ColorPickerDialog {
        void onPickerRequested(int stop, int index);

        void onAddEnabledChanged(int index, boolean enabled);
    }

    /**
     * Once this many stops exist, taps on the bar add nothing.
     */
    private static final int MAX_STOPS = 8;

    private final int markerSize;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PickerListener listener;
    /**
     * Index of the stop that setValue(int) writes to; its marker gets a red outline.
     */
    private int selected;

    public ColorPicker(Context context) {
        super(context);
        markerSize = LocaleManager.dpToPx(context, 24);
        setMinimumHeight(LocaleManager.dpToPx(context, 40) + markerSize);
        markerPaint.setStrokeWidth(LocaleManager.dpToPx(context, 2));
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns copies, so callers cannot change the live stops except through setValue or
     * setGradient.
     */
    public int[] getColors() {
        return colors.clone();
    }

    public float[] getPositions() {
        return positions.clone();
    }

    public void setColors(int startColor, int endColor) {
        setGradient(new int[] { startColor, endColor }, new float[] { 0f, 1f });
    }

    /** Sets the color of the stop picked last. */
    public void setValue(int color) {
        setValue(selected, color);
    }

    /**
     * An index outside the stops is ignored.
     */
    public void setValue(int stop, int color) {
        if (stop >= 0 && stop < colors.length) {
            colors[stop] = color;
            invalidate();
        }
    }

    @Override
    int getBarHeight() {
        return getHeight() - markerSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getBarHeight();
        // Half the marker's side, less the stroke width, so the outline stays inside markerSize;
        // for example, 24 px markers with a 2 px stroke give 10.
        float half = markerSize / 2f - markerPaint.getStrokeWidth();
        for (int i = 0; i < colors.length; i++) {
            // Clamped so the end markers stay whole: with half at 10 on a 300 px view, a stop at 0
            // is drawn at x 10, not 0.
            float x = Math.max(half, Math.min(getWidth() - half, positions[i] * getWidth()));
            markerPaint.setStyle(Paint.Style.FILL);
            markerPaint.setColor(colors[i]);
            canvas.drawRect(x - half, top + markerSize / 2f - half, x + half, top + markerSize / 2f + half, markerPaint);
            markerPaint.setStyle(Paint.Style.STROKE);
            markerPaint.setColor(i == selected ? Color.RED : Color.GRAY);
            canvas.drawRect(x - half, top + markerSize / 2f - half, x + half, top + markerSize / 2f + half, markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move events are consumed without action so the view keeps getting the gesture;
        // only the release acts.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || getWidth() <= 0) {
            return true;
        }
        float position = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        if (event.getY() >= getBarHeight()) {
            int nearest = -1;
            for (int i = 0; i < positions.length; i++) {
                // A marker is hit within markerSize pixels on either side, and the closest one
                // wins. On a tie the lower index stays, because the comparison is strict.
                if (Math.abs(positions[i] - position) * getWidth() <= markerSize
                        && (nearest < 0 || Math.abs(positions[i] - position) < Math.abs(positions[nearest] - position))) {
                    nearest = i;
                }
            }
            if (nearest >= 0) {
                selected = nearest;
                invalidate();
                if (listener != null) {
                    listener.onPickerRequested(nearest, nearest);
                }
            }
        } else if (colors.length < MAX_STOPS) {
            addStop(position);
        }
        return true;
    }

    private void addStop(float position) {
        int index = 0;
        // The new stop goes after any stop at the same position: for positions {0, 0.5, 1} and a
        // tap at 0.5, index ends at 2.
        while (index < positions.length && positions[index] <= position) {
            index++;
        }
        int[] newColors = new int[colors.length + 1];
        float[] newPositions = new float[positions.length + 1];
        for (int i = 0, j = 0; i < newColors.length; i++) {
            if (i == index) {
                // colorAt still reads the old arrays here, since they are only replaced after the
                // loop.
                newColors[i] = colorAt(position);
                newPositions[i] = position;
            } else {
                newColors[i] = colors[j];
                newPositions[i] = positions[j++];
            }
        }
        colors = newColors;
        positions = newPositions;
        selected = index;
        invalidate();
        if (listener != null) {
            // Reports whether another stop may still be added; adding the eighth stop reports
            // false.
            listener.onAddEnabledChanged(index, colors.length < MAX_STOPS);
        }
    }

    /** The gradient's color at position, each channel blended between the stops around it. */
    private int colorAt(float position) {
        // Finds the first stop at or past position. Starting at 1 keeps i - 1 valid, and the last
        // stop is the upper bound.
        int i = 1;
        while (i < positions.length - 1 && positions[i] < position) {
            i++;
        }
        float span = positions[i] - positions[i - 1];
        // Stops at equal positions give t = 0 instead of dividing by zero. Example: stops at 0 and
        // 1 in opaque black and white, with position 0.25, give t = 0.25, and each color channel
        // rounds 63.75 to 64.
        float t = span > 0 ? Math.max(0f, Math.min(1f, (position - positions[i - 1]) / span)) : 0f;
        int a = colors[i - 1];
        int b = colors[i];
        return Color.argb(Math.round(Color.alpha(a) + (Color.alpha(b) - Color.alpha(a)) * t),
                Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }
}
