/*
 * Shows a color as a 24 dp square swatch inside an image button, outlined in half-transparent
 * gray; setColor repaints that one swatch in place, so callers change the shown color without
 * replacing the drawable.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.language.LocaleManager;

/**
 * A button that shows a color.
 */
public class ColorButton extends AppCompatImageButton {

    private final GradientDrawable swatch = new GradientDrawable();

    public ColorButton(Context context) {
        this(context, null);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = LocaleManager.dpToPx(context, 24);
        swatch.setSize(size, size);
        // The border is 1 dp, but never thinner than 1 pixel on low-density screens.
        swatch.setStroke(Math.max(1, LocaleManager.dpToPx(context, 1)), 0x80808080);
        setImageDrawable(swatch);
    }

    public void setColor(int color) {
        swatch.setColor(color);
        invalidate();
    }
}
