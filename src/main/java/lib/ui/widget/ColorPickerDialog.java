package lib.ui.widget;

/**
 * An open color picker: it takes a color picked from the photo and can be closed. Panels keep the
 * one that is open and forward the photo's picked color to it.
 */
public interface ColorPickerDialog {
    void dismiss();

    void setPickerColor(int color);
}
