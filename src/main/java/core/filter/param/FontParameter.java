/*
 * Holds a font choice that starts from and resets to FontEntry.defaultFont(); setValue stores
 * whatever it is given, null included.
 */
package core.filter.param;

import app.shape.FontEntry;

public class FontParameter extends FilterParameter {
    private FontEntry font;

    public FontParameter(String name, String label) {
        super(name, label);
        this.font = FontEntry.defaultFont();
    }

    @Override
    public FontEntry getValue() {
        return font;
    }

    public void setValue(FontEntry font) {
        this.font = font;
    }

    @Override
    public void reset() {
        font = FontEntry.defaultFont();
    }
}
