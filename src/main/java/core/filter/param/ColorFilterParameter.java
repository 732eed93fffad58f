package core.filter.param;

/**
 * A colour. In filter mode the colour is picked from the photo; with alpha the picker offers
 * transparency too.
 */
public class ColorFilterParameter extends FilterParameter {
    private final int defaultColor;
    private final boolean alpha;
    private final boolean filterMode;
    private final int[] presetColors;
    private int color;

    public ColorFilterParameter(String name, String label, int color, boolean alpha, boolean filterMode, int[] presetColors) {
        super(name, label);
        this.defaultColor = color;
        this.color = color;
        this.alpha = alpha;
        this.filterMode = filterMode;
        this.presetColors = presetColors;
    }

    @Override
    public Integer getValue() {
        return color;
    }

    public void setValue(int color) {
        setColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        // Without alpha the colour is always opaque.
        this.color = alpha ? color : (color | 0xff000000);
    }

    public boolean isFilterMode() {
        return filterMode;
    }

    public boolean hasAlphaChannel() {
        return alpha;
    }

    public boolean isAlphaEnabled() {
        return alpha;
    }

    public int[] getPresetColors() {
        return presetColors;
    }

    @Override
    public void reset() {
        color = defaultColor;
    }
}
