/*
 * Closes a list dialog on selection and passes the text of the chosen DialogBuilder.ListItem to
 * the value callback.
 */
package app.activity.dialogs;

import java.util.ArrayList;

import lib.ui.widget.DialogBuilder;

final class ItemClickListener2 implements DialogBuilder.ItemSelectListener {
    final ValueDialogs.ValueCallback callback;
    final ArrayList items;

    ItemClickListener2(ValueDialogs.ValueCallback callback, ArrayList items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onItemSelected(DialogBuilder builder, int which) {
        builder.dismissDialog();
        try {
            // items must hold ListItem objects in the same order as the dialog rows. A bad cast or
            // index is caught along with the callback's own exceptions and only logged.
            callback.onValue(((DialogBuilder.ListItem) items.get(which)).text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
