/*
 * Click handler for a shape style dialog button that opens an inline picker anchored on the
 * captured image button. It passes along the captured context and uses the captured selection
 * state as the picker's listener.
 */
package app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

class ButtonClickListener2 implements View.OnClickListener {
    final ShapeStyleDialog owner;
    final Context context;
    final ImageButton button;
    final EditPanels.SelectionState listener;

    ButtonClickListener2(ShapeStyleDialog shapeStyleDialog, Context context, ImageButton imageButton, EditPanels.SelectionState selectionState) {
        this.owner = shapeStyleDialog;
        this.context = context;
        this.button = imageButton;
        this.listener = selectionState;
    }

    @Override
    public void onClick(View view) {
        EditPanels.showInlinePicker(this.context, this.button, this.listener);
    }
}
