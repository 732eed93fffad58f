package lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A slider over an integer range [min, max] with a label that shows the value as the listener
 * formats it. The seek bar itself runs from 0 to max - min.
 */
public class LSlider extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface ChangeListener {
        void onValueChanged(LSlider slider, int value, boolean fromUser);

        String formatValue(int value);

        void onStartTracking(LSlider slider);

        void onStopTracking(LSlider slider);
    }

    private final SeekBar seekBar;
    private final TextView label;
    private int min = 0;
    private int max = 100;
    private int defaultValue = 0;
    private int stepBase = 0;
    private boolean labelEnabled = true;
    private boolean userChange;
    private ChangeListener listener;

    public LSlider(Context context) {
        this(context, null);
    }

    public LSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new AppCompatSeekBar(context);
        seekBar.setMax(max - min);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        label = WidgetFactory.createLabel(context, Gravity.END | Gravity.CENTER_VERTICAL);
        label.setMinEms(3);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateLabel();
    }

    public void setOnSliderChangeListener(ChangeListener listener) {
        this.listener = listener;
        updateLabel();
    }

    public void setRange(int min, int max) {
        setRange(min, min, max);
    }

    /** Sets the range and the value that the range button's reset goes back to. */
    public void setRange(int min, int defaultValue, int max) {
        int value = getProgress();
        this.min = min;
        this.max = Math.max(min, max);
        this.defaultValue = defaultValue;
        seekBar.setMax(this.max - min);
        setProgress(value);
    }

    public void setRangeWithDefault(int min, int defaultValue, int max) {
        setRange(min, defaultValue, max);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    /** The value is clamped to the range. */
    public void setProgress(int value) {
        seekBar.setProgress(toPosition(value));
        updateLabel();
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    /** The seek bar position of a value: its offset from min, kept within 0..max - min. */
    int toPosition(int value) {
        return Math.max(0, Math.min(max, value) - min);
    }

    /** The amount one press of a range button's - or + moves the value; 0 means 1. */
    public void setStepBase(int stepBase) {
        this.stepBase = stepBase;
    }

    /** Moves the value by the given number of steps, as a user change. */
    public void step(int steps) {
        setValueByUser(getProgress() + steps * Math.max(1, stepBase));
    }

    /** Sets the value and reports it to the listener as a change made by the user. */
    public void setValueByUser(int value) {
        userChange = true;
        try {
            setProgress(value);
        } finally {
            userChange = false;
        }
    }

    public void setLabelEnabled(boolean enabled) {
        labelEnabled = enabled;
        label.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** Gravity.TOP puts the label above the bar; any other gravity keeps it beside it. */
    public void setLabelGravity(int gravity) {
        boolean top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
        setOrientation(top ? VERTICAL : HORIZONTAL);
        removeView(label);
        if (top) {
            addView(label, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            seekBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            seekBar.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        label.setGravity(gravity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
        label.setEnabled(enabled);
    }

    private void updateLabel() {
        if (!labelEnabled) {
            return;
        }
        int value = getProgress();
        String text = listener != null ? listener.formatValue(value) : null;
        label.setText(text != null ? text : String.valueOf(value));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
        updateLabel();
        if (listener != null) {
            listener.onValueChanged(this, position + min, fromUser || userChange);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStartTracking(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStopTracking(this);
        }
    }
}
