/*
 * Passes the clicked item's text to the callback, records a scroll position in
 * TextDialogs.scrollToEndList, and closes the dialog.
 */
package app.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import lib.ui.widget.DialogBuilder;

final class ItemClickListener3 implements AdapterView.OnItemClickListener {
    ItemClickListener3(TextDialogs.OnTextChosenListener callback, ArrayList options, DialogBuilder dialog) {
        this.callback = callback;
        this.items = options;
        this.dialog = dialog;
    }
    final TextDialogs.OnTextChosenListener  callback;
    final ArrayList  items;
    final DialogBuilder  dialog;
    @Override
    public void onItemClick(AdapterView<?> container, View view, int position, long i) {
        // Callback errors are printed and swallowed, so the scroll position is still stored and
        // the dialog still closes.
        try {
            String name = ((DialogBuilder.ListItem) items.get(position)).text;
            callback.onTextChosen(name, true);
        } catch(Throwable tr) {
            tr.printStackTrace();
        }
        // Example: with rows 10 to 20 visible, a click on 18 is nearer the last row and stores 11,
        // while a click on 12 stores 10.
        int pos1 = container.getFirstVisiblePosition();
        int pos2 = container.getLastVisiblePosition();
        // remember the scroll position, shifted by one when the click was nearer the bottom
        TextDialogs.scrollToEndList = Math.abs(position-pos2) < Math.abs(position-pos1) ? pos1+1 : pos1;
        dialog.dismissDialog();
    }
}
