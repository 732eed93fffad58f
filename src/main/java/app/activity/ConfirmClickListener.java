/*
 * Closes a popup and then opens the rotate options for the same context and editor host.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.PopupPanel;

final class ConfirmClickListener
implements View.OnClickListener {
    final EditorDialogs.EditorHost callback;
    final Context context;
    final PopupPanel dialog;

    ConfirmClickListener(PopupPanel popupView, Context context, EditorDialogs.EditorHost editorHost) {
        this.dialog = popupView;
        this.context = context;
        this.callback = editorHost;
    }

    public void onClick(View view) {
        // The popup is dismissed first, so it is already closed when EditorDialogs shows the
        // rotate options.
        this.dialog.dismiss();
        EditorDialogs.showRotateOptions(this.context, this.callback);
    }
}
