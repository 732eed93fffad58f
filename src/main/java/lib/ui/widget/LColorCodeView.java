/*
 * Shows a color as a bordered swatch followed by its code, and converts between colors and hex
 * codes. setColor keeps the color, paints the swatch and rewrites the text; the static formatColor
 * and parseColor need no view.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import app.language.LocaleManager;

/**
 * A color swatch with its color code beside it, "#RRGGBB" or "#AARRGGBB" when not opaque.
 */
public class LColorCodeView extends LinearLayout {

    private final View swatch;
    private final TextView codeView;
    private final GradientDrawable swatchDrawable = new GradientDrawable();
    /**
     * Opaque black, so the view reads "#000000" until a color is set.
     */
    private int color = 0xff000000;

    public LColorCodeView(Context context) {
        this(context, null);
    }

    public LColorCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(WidgetFactory.getListItemHeight(context));
        int size = LocaleManager.dpToPx(context, 24);
        swatch = new View(context);
        // At least one pixel of border even on low-density screens, so a swatch that matches its
        // background still shows its edge.
        swatchDrawable.setStroke(Math.max(1, LocaleManager.dpToPx(context, 1)), 0x80808080);
        swatch.setBackground(swatchDrawable);
        addView(swatch, new LayoutParams(size, size));
        codeView = WidgetFactory.createLabel(context, Gravity.CENTER_VERTICAL | Gravity.START);
        codeView.setPaddingRelative(LocaleManager.dpToPx(context, 8), 0, 0, 0);
        addView(codeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
        // Runs last because it needs the swatch drawable and the code view built above.
        setColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        swatchDrawable.setColor(color);
        codeView.setText(formatColor(color, true));
    }

    /** Replaces the color code with the given text. */
    public void setText(String text) {
        codeView.setText(text);
    }

    /** The swatch is at least this wide. */
    public void setMinimumInnerWidth(int width) {
        swatch.setMinimumWidth(width);
        // A swatch width between 0 and 24dp hides the code; 0 or any width from 24dp up shows it.
        codeView.setVisibility(width > 0 && width < LocaleManager.dpToPx(getContext(), 24) ? GONE : VISIBLE);
    }

    /** "#RRGGBB", or "#AARRGGBB" when alpha is wanted and the color is not opaque. */
    public static String formatColor(int color, boolean alpha) {
        // The top byte is alpha: 0x80FF0000 gives "#80FF0000", while the opaque 0xFFFF0000 gives
        // "#FF0000" with its alpha left out.
        if (alpha && (color >>> 24) != 0xff) {
            return String.format(Locale.US, "#%08X", color);
        }
        return String.format(Locale.US, "#%06X", color & 0xffffff);
    }

    /** Reads "#RRGGBB" (opaque) or "#AARRGGBB", the "#" optional; null if it is neither. */
    public static Integer parseColor(String code) {
        // The code must not be null; trim is called on it directly.
        String hex = code.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if ((hex.length() != 6 && hex.length() != 8) || !hex.matches("[0-9a-fA-F]+")) {
            return null;
        }
        // Parsing as a long accepts eight digits above 0x7FFFFFFF, such as "80FF0000", and the
        // cast keeps the same 32 bits.
        int value = (int) Long.parseLong(hex, 16);
        // Six digits get full alpha: "FF0000" becomes 0xFFFF0000.
        return hex.length() == 6 ? value | 0xff000000 : value;
    }
}
