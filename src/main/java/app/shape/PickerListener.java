/*
 * Handles a choice from a list dialog for a BlendMode. It closes the dialog, stores the chosen
 * position as the owner's index and refreshes the label from the owner. It then runs the callback
 * on the target item.
 */
package app.shape;

import android.content.Context;
import android.widget.TextView;

import lib.ui.widget.DialogBuilder;

class PickerListener implements DialogBuilder.ItemSelectListener {
    final BlendMode owner;
    final TextView label;
    final Context context;
    final ShapeAction callback;
    final EditableItem target;

    PickerListener(BlendMode owner, TextView label, Context context, ShapeAction callback, EditableItem target) {
        this.owner = owner;
        this.label = label;
        this.context = context;
        this.callback = callback;
        this.target = target;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int position) {
        dialog.dismissDialog();
        owner.index = position;
        if (label != null) {
            label.setText((owner.getLabel(context)));
        }
        if (callback != null) {
            try {
                callback.apply(target);
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }
    }

}
