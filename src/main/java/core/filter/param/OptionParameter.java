/*
 * Keeps an on/off flag as an int so it fits the integer getValue; isOn reads it as a boolean.
 */
package core.filter.param;

/**
 * An on/off option, stored as 1 or 0.
 */
public class OptionParameter extends FilterParameter {
    private final int defaultValue;
    private int value;

    public OptionParameter(String name, String label, boolean on) {
        super(name, label);
        this.defaultValue = on ? 1 : 0;
        this.value = defaultValue;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    public void setValue(int value) {
        // Folds any int to 1 or 0: 5 or -1 store 1, and only 0 stores 0.
        this.value = value != 0 ? 1 : 0;
    }

    public boolean isOn() {
        return value != 0;
    }

    @Override
    public void reset() {
        value = defaultValue;
    }
}
