/*
 * Opens a color-picker popup on each click. The popup is titled from a localized string and set
 * editable or not from the flag given at construction.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.LColorCodeView;
import lib.ui.widget.PopupPanel;
import lib.ui.widget.RangeBase;

import app.language.LocaleManager;
import app.shape.EditableItem;

final  class ColorMenuClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // A new popup is built on every click and receives this listener as its constructor
        // argument, so the popup has access to the fields below.
        final RangeBase colorMenuHelper = new ColorPickerPopup(this);
        colorMenuHelper.setTitle(LocaleManager.getString2(context, 581));
        colorMenuHelper.setEditable(editable);
        colorMenuHelper.show(context);
    }

    /**
     * onClick itself reads only context and editable. The other fields are held with the listener
     * that is passed to the popup.
     */
    final EditableItem layer;
    final EditPanels.EditListener item;
    final int index;
    final LColorCodeView colorView;
    final PopupPanel menu;
    final Context context;
    final boolean editable;

    ColorMenuClickListener(EditableItem layer, EditPanels.EditListener item, int index, LColorCodeView colorView, PopupPanel menu, Context context, boolean editable) {
        this.layer = layer;
        this.item = item;
        this.index = index;
        this.colorView = colorView;
        this.menu = menu;
        this.context = context;
        this.editable = editable;
    }
}
