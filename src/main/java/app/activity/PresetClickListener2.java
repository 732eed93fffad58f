/*
 * Click handler that opens the size dialog for one editable item, passing the listener and index
 * that the dialog's changes should be reported to.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.shape.EditableItem;

final class PresetClickListener2 implements View.OnClickListener {
    final Context context; final EditableItem item; final EditPanels.EditListener listener; final int index;
    PresetClickListener2(Context context, EditableItem item, EditPanels.EditListener listener, int index) { this.context = context; this.item = item; this.listener = listener; this.index = index; }
    /**
     * Everything the dialog needs is captured at construction, so the clicked view itself is
     * unused.
     */
    @Override public void onClick(View view) { EditPanels.showSizeDialog(context, item, listener, index); }
}
