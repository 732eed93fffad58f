/*
 * Opens the position dialog for one editable item. It passes the context, edit listener and index
 * that were captured when this handler was created.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.shape.EditableItem;

final class OptionClickListener3 implements View.OnClickListener {
    final Context context;
    final EditableItem item;
    final EditPanels.EditListener listener;
    final int index;

    OptionClickListener3(Context context, EditableItem item, EditPanels.EditListener listener, int index) {
        this.context = context;
        this.item = item;
        this.listener = listener;
        this.index = index;
    }

    public void onClick(View view) {
        // All arguments are fixed at construction, so each handler serves one item and index.
        EditPanels.showPositionDialog(context, item, listener, index);
    }
}
