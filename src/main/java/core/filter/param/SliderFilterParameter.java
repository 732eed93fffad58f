package core.filter.param;

/**
 * A numeric parameter edited with a slider; the slider runs from getSliderMin() to getSliderMax().
 */
public abstract class SliderFilterParameter extends FilterParameter {
    protected SliderFilterParameter(String name, String label) {
        super(name, label);
    }

    public abstract int getSliderMin();

    public abstract int getSliderMax();

    public abstract int getSliderValue();

    public abstract void setSliderValue(int value);
}
