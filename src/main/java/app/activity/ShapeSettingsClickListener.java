/*
 * Opens an option dialog with one slider seeded from the editor's current shape hardness, at the
 * editor's scale.
 */
package app.activity;

import android.content.Context;
import android.view.View;

class ShapeSettingsClickListener implements View.OnClickListener {
    final ShapeToolbar owner;
    final Context context;

    ShapeSettingsClickListener(ShapeToolbar owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        OptionDialog.SliderValue value = new OptionDialog.SliderValue(-1, owner.editor.getShapeHardness(), -1, 150);
        // ShapeHardnessListener2 gets the same SliderValue object that the dialog shows.
        new OptionDialog(context, owner.editor.getScale(), new OptionDialog.SliderValue[]{value}, 0, null, false, new ShapeHardnessListener2(this, value));
    }
}
