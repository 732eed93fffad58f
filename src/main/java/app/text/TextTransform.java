package app.text;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Shapes right-to-left runs (Arabic letters to their joined presentation forms), so that a run
 * drawn glyph by glyph still shows joined letters.
 */
public class TextTransform {
    public static final TextTransform instance = new TextTransform();

    private final ArabicShaping shaping = new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL);

    public String transform(String text) throws ArabicShapingException {
        return shaping.shape(text);
    }
}
