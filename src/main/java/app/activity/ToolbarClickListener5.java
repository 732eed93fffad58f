/*
 * Click handler that opens an inline picker anchored to a given toolbar button, using the
 * selection state captured at construction.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

class ToolbarClickListener5 implements View.OnClickListener {
    final ShapeStyleDialog owner;
    final Context context;
    final ImageButton button;
    final EditPanels.SelectionState selection;
    ToolbarClickListener5(ShapeStyleDialog owner, Context context, ImageButton button, EditPanels.SelectionState selection) {
        this.owner = owner;
        this.context = context;
        this.button = button;
        this.selection = selection;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored; the stored button is used as the anchor for the picker.
        EditPanels.showInlinePicker(context, button, selection);
    }
}
