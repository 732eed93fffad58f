/*
 * Click listener that opens a ColorPickerPopup2 with a localized title, enabling its alpha control
 * only when allowTransparent is set. The popup uses every field held here: it edits the panel's
 * inner shadow color, reports to callback with selectedIndex, shows the color in colorView and
 * hides or shows parentDialog around itself.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.language.LocaleManager;
import app.shape.EditableItem;
import lib.ui.widget.LColorCodeView;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.RangeBase;

final class ColorPickerClickListener3 implements View.OnClickListener {

    final boolean allowTransparent;

    final LColorCodeView colorView;

    final int selectedIndex;

    final Context context;

    final PopupPanel parentDialog;

    final EditPanels.EditListener callback;

    final EditableItem panel;

    ColorPickerClickListener3(EditableItem panel, EditPanels.EditListener callback, int selectedIndex, LColorCodeView colorView, PopupPanel parentDialog, Context context, boolean allowTransparent) {
        this.panel = panel;
        this.callback = callback;
        this.selectedIndex = selectedIndex;
        this.colorView = colorView;
        this.parentDialog = parentDialog;
        this.context = context;
        this.allowTransparent = allowTransparent;
    }

    @Override
    public void onClick(View v) {
        RangeBase popup = new ColorPickerPopup2(this);
        popup.setTitle(LocaleManager.getString2(this.context, 582));
        popup.setAlphaEnabled(this.allowTransparent);
        popup.show(this.context);
    }

}
