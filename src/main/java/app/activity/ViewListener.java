/*
 * Dialog button handler that dismisses the dialog for every button index and does nothing else
 * with its media adapter owner.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class ViewListener implements DialogBuilder.ButtonClickListener {
    final MediaPickerActivity.MediaAdapter owner;
    ViewListener(MediaPickerActivity.MediaAdapter o) { owner=o; }
    @Override
    public void onButtonClick(DialogBuilder d, int which) {
        d.dismissDialog();
    }
}
