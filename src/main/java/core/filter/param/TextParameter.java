/*
 * Adds two flags for the editing dialog, single-line input and token insertion, to a string
 * parameter. getText and setText go through getValue and setValue, so null text still becomes an
 * empty string.
 */
package core.filter.param;

/**
 * Text edited in a dialog; with insert enabled the dialog offers the {#...#} tokens.
 */
public class TextParameter extends StringParameter {
    private final boolean singleLine;
    private final boolean insertEnabled;

    public TextParameter(String name, String label, String text, boolean singleLine, boolean insertEnabled) {
        super(name, label, text);
        this.singleLine = singleLine;
        this.insertEnabled = insertEnabled;
    }

    public String getText() {
        return getValue();
    }

    public void setText(String text) {
        setValue(text);
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public boolean isInsertEnabled() {
        return insertEnabled;
    }
}
