package core.filter.param;

/**
 * One parameter of a filter. The name is the stable key used in settings and presets; the label
 * is what the editor shows.
 */
public abstract class FilterParameter {
    private final String name;
    private final String label;

    protected FilterParameter(String name, String label) {
        this.name = name;
        this.label = label != null ? label : name;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return label;
    }

    public abstract Object getValue();

    /**
     * Text for a slider position of this parameter.
     */
    public String getValueText(int value) {
        return String.valueOf(value);
    }

    /**
     * Back to the value the filter created it with.
     */
    public abstract void reset();
}
