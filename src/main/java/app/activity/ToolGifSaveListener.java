/*
 * When the GIF dialog is cancelled, saves its current inputs to SettingsStore under "Tool.Gif."
 * keys: width, height, background color, color mode and fit.
 */
package app.activity;

import android.widget.EditText;

import app.activity.dialogs.PreviewView;
import core.settings.SettingsStore;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class ToolGifSaveListener
implements DialogBuilder.CancelListener {
    final ToolGifActivity activity;
    final String[] fitOptions;
    final EditText heightField;
    final PreviewView settings;
    final EditText widthField;

    ToolGifSaveListener(ToolGifActivity toolGifActivity, EditText editText, EditText editText2, PreviewView previewView, String[] stringArray) {
        this.activity = toolGifActivity;
        this.widthField = editText;
        this.heightField = editText2;
        this.settings = previewView;
        this.fitOptions = stringArray;
    }

    @Override
    public void onCancelled(DialogBuilder dialogBuilder) {
        // Width and height are read with getIntValue, with 0 as its second argument.
        SettingsStore.getInstance().put("Tool.Gif.Width", WidgetFactory.getIntValue(this.widthField, 0));
        SettingsStore.getInstance().put("Tool.Gif.Height", WidgetFactory.getIntValue(this.heightField, 0));
        SettingsStore.getInstance().put("Tool.Gif.BackgroundColor", this.settings.getImageBackgroundColor());
        SettingsStore.getInstance().put("Tool.Gif.ColorMode", this.settings.getGifColorMode());
        // Only element 0 of fitOptions is stored; an empty array would throw here.
        SettingsStore.getInstance().put("Tool.Gif.Fit", this.fitOptions[0]);
    }
}
