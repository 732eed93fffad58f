package lib.ui.widget;

import android.content.Context;

import app.language.LocaleManager;

/**
 * A color picking session: show opens the picker dialog on the color that getColor gives, and each
 * color the user sets goes to setColor. With preview on, colors are applied as they change and a
 * cancel puts the first color back. Subclasses override the hooks they need; each default hands
 * on to the next of its kind, so overriding any one of them is enough.
 */
public abstract class RangeBase implements ColorPickerDialog, DialogBuilder.ButtonClickListener, DialogBuilder.DismissListener {

    private String title;
    private boolean alphaEnabled = true;
    private boolean pickerEnabled = true;
    private boolean previewEnabled = true;
    private boolean editable = true;
    private boolean modal;
    private boolean historyEnabled;
    private int[] presetColors;
    private int initialColor;
    private DialogBuilder dialog;
    private ColorPickerView view;

    public int getColor() {
        return getValue();
    }

    public int getValue() {
        return getCurrentColor();
    }

    public int getCurrentColor() {
        return getInitialColor();
    }

    public int getInitialColor() {
        return 0xffffffff;
    }

    public int getIndex() {
        return -1;
    }

    public void setColor(int color) {
        onColorChanged(color);
    }

    public void onColorChanged(int color) {
        setValue(color);
    }

    public void setValue(int color) {
        onValueChanged(color);
    }

    public void onValueChanged(int color) {
        onColorPicked(color);
    }

    public void onColorPicked(int color) {
    }

    public void onShow() {
        onOpen();
    }

    public void onOpen() {
        onAttach();
    }

    public void onAttach() {
    }

    public void onHide() {
        onDismiss();
    }

    public void onDismiss() {
        onClose();
    }

    public void onClose() {
        onDetach();
    }

    public void onDetach() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlphaEnabled(boolean enabled) {
        alphaEnabled = enabled;
    }

    boolean isAlphaEnabled() {
        return alphaEnabled;
    }

    /** Whether the color may also be picked from the photo while the picker is open. */
    public void setPickerEnabled(boolean enabled) {
        pickerEnabled = enabled;
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public void setHistoryEnabled(boolean enabled) {
        historyEnabled = enabled;
    }

    public void setPresetColors(int[] colors) {
        presetColors = colors;
    }

    int[] getPresetColors() {
        return presetColors;
    }

    public void show(Context context) {
        buildLayout(context);
    }

    /** Builds the picker dialog on the current color and shows it. */
    public void buildLayout(Context context) {
        initialColor = getColor();
        view = new ColorPickerView(context, this, initialColor);
        view.setEnabled(editable);
        dialog = new DialogBuilder(context);
        if (title != null) {
            dialog.setTitleAndMessage(title, null);
        }
        dialog.setButtonText(2, LocaleManager.getString2(context, 50));
        dialog.setButtonText(0, LocaleManager.getString2(context, 52));
        dialog.setClickListener(this);
        dialog.setDismissListener(this);
        dialog.setCustomView(view);
        dialog.setCancelable(!modal);
        dialog.show();
        onShow();
    }

    public void show() {
        if (dialog != null) {
            dialog.setShown(true);
        }
    }

    public void hide() {
        if (dialog != null) {
            dialog.setShown(false);
        }
    }

    /** Called by the picker view on each change the user makes. */
    void onPickerChanged(int color) {
        if (previewEnabled) {
            setColor(color);
        }
    }

    @Override
    public void onButtonClick(DialogBuilder builder, int button) {
        if (button == 0) {
            setColor(view.getColor());
        } else if (previewEnabled) {
            setColor(initialColor);
        }
        dismiss();
    }

    @Override
    public void onDismissed(DialogBuilder builder) {
        if (dialog != null) {
            dialog = null;
            if (previewEnabled) {
                setColor(initialColor);
            }
            onHide();
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            DialogBuilder open = dialog;
            dialog = null;
            open.dismissDialog();
            onHide();
        }
    }

    /** A color picked from the photo becomes the picker's color, if picking is on. */
    @Override
    public void setPickerColor(int color) {
        if (view != null && pickerEnabled) {
            view.setColor(alphaEnabled ? color : color | 0xff000000);
            onPickerChanged(view.getColor());
        }
    }
}
