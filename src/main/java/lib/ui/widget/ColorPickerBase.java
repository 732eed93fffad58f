/*
 * Base of one color-editing tab. Subclasses show the color passed to setColor and report user
 * edits through notifyColorChanged to their single listener, which ColorPickerView uses to take in
 * the new color. The icon, name and description label the tab.
 */
package lib.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * One way of editing a color (HSV, RGB), shown as a tab of the color picker.
 */
public abstract class ColorPickerBase extends LinearLayout {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private OnColorChangedListener listener;

    public ColorPickerBase(Context context) {
        super(context);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void notifyColorChanged(int color) {
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    public abstract void setColor(int color);

    public abstract void syncControls();

    public abstract Drawable getIcon();

    public abstract String getName();

    public abstract String getDescription();
}
