/*
 * Holds an int hue that setHue stores unchanged, with no range limit. getValue and getHue read the
 * same field, and reset restores the constructor's hue.
 */
package core.filter.param;

public class HueParameter extends FilterParameter {
    private final int defaultHue;
    private int hue;

    public HueParameter(String name, String label, int hue) {
        super(name, label);
        this.defaultHue = hue;
        this.hue = hue;
    }

    @Override
    public Integer getValue() {
        return hue;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    @Override
    public void reset() {
        hue = defaultHue;
    }
}
