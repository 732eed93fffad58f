/*
 * Keeps a float clamped to [min, max] and maps it to an integer slider by multiplying by scale and
 * rounding. setSliderValue and getSliderValue convert between slider positions and the stored
 * float.
 */
package core.filter.param;

import java.util.Locale;

/**
 * A float parameter; the slider works in value * scale units.
 */
public class FloatParameter extends SliderFilterParameter {
    private final float min;
    private final float max;
    private final float defaultValue;
    private final int scale;
    private float value;

    public FloatParameter(String name, String label, float min, float max, float defaultValue, int scale) {
        super(name, label);
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.scale = scale;
        this.value = defaultValue;
    }

    @Override
    public Float getValue() {
        return value;
    }

    public void setValue(float value) {
        // Clamps the value; with min 0 and max 1, setValue(1.5f) stores 1.0.
        this.value = Math.min(Math.max(value, min), max);
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public int getScale() {
        return scale;
    }

    public String formatValue(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    @Override
    public String getValueText(int value) {
        // The slider position is divided by scale before formatting; with scale 100, position 125
        // shows as 1.25.
        return formatValue((float) value / scale);
    }

    @Override
    public int getSliderMin() {
        return Math.round(min * scale);
    }

    @Override
    public int getSliderMax() {
        return Math.round(max * scale);
    }

    @Override
    public int getSliderValue() {
        return Math.round(value * scale);
    }

    @Override
    public void setSliderValue(int value) {
        // The division is done in float, so with scale 100, position 37 becomes 0.37 and is then
        // clamped like any other set value.
        setValue((float) value / scale);
    }

    @Override
    public void reset() {
        value = defaultValue;
    }
}
