/*
 * Opens the brush settings OptionDialog with paint, lasso and eraser slider rows filled from the
 * editor's current values and brush handle. The same row objects are handed to
 * BrushSettingsListener3.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class BrushSettingsClickListener implements View.OnClickListener {
    final Context context;
    final ShapeToolbar owner;

    BrushSettingsClickListener(ShapeToolbar owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        OptionDialog.SliderValue paintRow = new OptionDialog.SliderValue(this.owner.editor.getBrushSize(), this.owner.editor.getBrushHardness(), -1, 142);
        OptionDialog.SliderValue lassoRow = new OptionDialog.SliderValue(-1, this.owner.editor.getLassoHardness(), -1, 143);
        OptionDialog.SliderValue eraseRow = new OptionDialog.SliderValue(this.owner.editor.getEraserSize(), this.owner.editor.getEraserHardness(), -1, 144);
        // Mode 2 opens on row 1 (lasso), mode 3 on row 2 (eraser), any other mode on row 0
        // (paint), matching the array order below.
        int i = 1;
        int mode = this.owner.editor.getBrushMode();
        if (mode != 2) {
            i = mode == 3 ? 2 : 0;
        }
        new OptionDialog(this.context, this.owner.editor.getScale(), new OptionDialog.SliderValue[]{paintRow, lassoRow, eraseRow}, i, this.owner.editor.getBrushHandle(), false, new BrushSettingsListener3(this, paintRow, eraseRow, lassoRow));
    }
}
