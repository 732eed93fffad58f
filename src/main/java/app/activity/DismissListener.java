/*
 * Calls release on the selection adapter when the dialog is cancelled rather than closed by a
 * button.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class DismissListener implements DialogBuilder.CancelListener {
    final ListSelectors.SelectionAdapter callback;

    DismissListener(ListSelectors.SelectionAdapter selectionAdapter) {
        this.callback = selectionAdapter;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        this.callback.release();
    }
}
