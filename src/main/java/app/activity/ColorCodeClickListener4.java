/*
 * Opens a color picker dialog when clicked, handing this listener, with its shape view, color code
 * view and owning dialog, to a ColorPickerHandler.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.language.LocaleManager;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.RangeBase;

class ColorCodeClickListener4 implements View.OnClickListener {
    ColorCodeClickListener4(ShapeStyleDialog dialog, ShapeView state, LColorCodeView picker, Context context) {
        this.parent = dialog;
        this.state =  state;
        this.colorView = picker;
        this.context = context;
    }
    final ShapeView state;
    final LColorCodeView colorView;
    final ShapeStyleDialog parent;
    final Context context;
    @Override
    public void onClick(View v) {
        RangeBase picker = new ColorPickerHandler(this);
        picker.setTitle(LocaleManager.getString2(context, 581));
        // Whether picking is enabled follows the style dialog's pickerEnabled flag as it is at
        // click time.
        picker.setPickerEnabled(parent.pickerEnabled);
        picker.show(context);
    }
}
