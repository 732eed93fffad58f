/*
 * Moves the shape editor to its next mode on each click. It then redraws the editor, refreshes the
 * toolbar's mode views, hides the brush layout and shows a tooltip for the new mode.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.language.LocaleManager;

class ModeToggleListener implements View.OnClickListener {
    final ShapeToolbar owner;
    final Context context;

    ModeToggleListener(ShapeToolbar shapeToolbar, Context context) {
        this.owner = shapeToolbar;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        int mode = this.owner.editor.getMode();
        // Cycle through the modes 2 -> 3 -> 1 -> 2
        if (mode == 2) {
            mode = 3;
        } else if (mode == 3) {
            mode = 1;
        } else {
            mode = 2;
        }
        this.owner.editor.setMode(mode);
        this.owner.editor.postInvalidate();
        this.owner.updateModeViews();
        this.owner.setBrushLayoutVisible(false);
        // Tooltip text uses string 469 for mode 2, 470 for mode 3 and 468 otherwise.
        this.owner.tooltip.show(mode == 2 ? LocaleManager.getString2(this.context, 469) : mode == 3 ? LocaleManager.getString2(this.context, 470) : LocaleManager.getString2(this.context, 468), this.owner.editor, 34, 0, -LocaleManager.dpToPx(this.context, 16), 1000);
    }
}
