/*
 * When the task dialog is done, adds the collected items to the photo view as objects and closes
 * the picker dialog.
 */
package app.activity;

import java.util.ArrayList;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.TaskDialog;

class ListFinishedCallback
implements TaskDialog.OnDoneListener {
    final DialogBuilder dialog;
    final ArrayList items;
    final ObjectPanel host;

    ListFinishedCallback(ObjectPanel objectPanel, ArrayList arrayList, DialogBuilder dialogBuilder) {
        this.host = objectPanel;
        this.items = arrayList;
        this.dialog = dialogBuilder;
    }

    public void onDone(TaskDialog listPickerView) {
        // An empty list adds nothing and leaves the picker dialog open.
        if (this.items.size() > 0) {
            this.dialog.dismissDialog();
            this.host.getPhotoView().addObjects(this.items);
        }
    }
}
