/*
 * Holds a text value. setValue turns null into an empty string, while the constructor and reset
 * keep the initial value as given, which may be null.
 */
package core.filter.param;

public class StringParameter extends FilterParameter {
    private final String defaultValue;
    private String value;

    public StringParameter(String name, String label, String value) {
        super(name, label);
        this.defaultValue = value;
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value != null ? value : "";
    }

    @Override
    public void reset() {
        value = defaultValue;
    }
}
