/*
 * Deletes the photos picked in a selection dialog when its first button is pressed, and closes the
 * dialog for any other button.
 */
package app.activity;

import java.util.ArrayList;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.SelectionModel;

final class SelectedItemsActionListener implements DialogBuilder.ButtonClickListener {
    final BaseActivity activity;
    final SelectionModel selection;
    final Runnable onDone;
    final ArrayList photos;

    SelectedItemsActionListener(SelectionModel selectionModel, ArrayList arrayList, BaseActivity baseActivity, Runnable runnable) {
        this.selection = selectionModel;
        this.photos = arrayList;
        this.activity = baseActivity;
        this.onDone = runnable;
    }

    @Override
    public void onButtonClick(DialogBuilder v, int which) {

        if (which == 0) {

            ArrayList<Object> files = new ArrayList<>();

            // Selected indices are looked up in photos, and null entries are skipped, so only
            // existing items are deleted.
            for (int index : (ArrayList<Integer>) this.selection.getSelected()) {

                Object value = this.photos.get(index);

                if (value != null) {
                    files.add(value);
                }
            }

            // When nothing remains, no task runs and the dialog stays open. Otherwise the dialog
            // is handed to the delete task together with onDone instead of being closed here.
            if (files.size() > 0) {
                FileDeleteTask.runWithProgress(this.activity, files, v, this.onDone);
            }
        }
        else  {
            v.dismissDialog();
        }
    }
}
