/*
 * Item handler in a pattern picker. A click stores the item's label on the shape layer, refreshes
 * the button icon with the tint, closes the dialog, and then reports the change to the edit
 * callback with the layer and index.
 */
package app.activity;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageButton;

import app.shape.ShapeLayer;

import lib.ui.widget.DialogBuilder;

final class ToggleClickListener10 implements View.OnClickListener {
    final boolean selected;
    final ShapeLayer target;
    final String label;
    final ImageButton button;
    final ColorStateList tint;
    final DialogBuilder dialog;
    final EditPanels.EditListener callback;
    final int index;

    ToggleClickListener10(boolean selected, ShapeLayer target, String label, ImageButton button, ColorStateList tint, DialogBuilder dialog, EditPanels.EditListener callback, int index) {
        this.selected = selected;
        this.target = target;
        this.label = label;
        this.button = button;
        this.tint = tint;
        this.dialog = dialog;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // The selected flag picks the setter: true sets the line pattern, false the stroke
        // pattern.
        if (this.selected) {
            this.target.setLinePattern(this.label);
        } else {
            this.target.setStrokePattern(this.label);
        }
        EditPanels.setRatioIconTinted(this.button, this.label, this.tint);
        this.dialog.dismissDialog();
        // Exceptions from the callback are printed and swallowed, so the click completes even
        // though the dialog has already closed.
        try {
            this.callback.onValueChangedAt(this.target, this.index);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
