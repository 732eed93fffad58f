/*
 * Keeps an int clamped to [min, max]. The slider uses the same units as the value, so the slider
 * methods pass numbers straight through.
 */
package core.filter.param;

public class IntParameter extends SliderFilterParameter {
    private final int min;
    private final int max;
    private final int defaultValue;
    private int value;

    public IntParameter(String name, String label, int min, int max, int defaultValue) {
        super(name, label);
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    public int getCurrentValue() {
        return value;
    }

    public void setValue(int value) {
        // With min 0 and max 10, setValue(-3) stores 0 and setValue(12) stores 10; setSliderValue
        // clamps the same way through this method.
        this.value = Math.min(Math.max(value, min), max);
    }

    public String formatValue(int value) {
        return String.valueOf(value);
    }

    @Override
    public String getValueText(int value) {
        return formatValue(value);
    }

    @Override
    public int getSliderMin() {
        return min;
    }

    @Override
    public int getSliderMax() {
        return max;
    }

    @Override
    public int getSliderValue() {
        return value;
    }

    @Override
    public void setSliderValue(int value) {
        setValue(value);
    }

    @Override
    public void reset() {
        // Restores defaultValue as given, without passing it through the clamp.
        value = defaultValue;
    }
}
