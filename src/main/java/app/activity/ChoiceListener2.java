/*
 * Routes a popup selection to one of four ImagePickers launchers for the owning activity, passing
 * the stored index and false to each.
 */
package app.activity;

import app.security.BuildFlags;

final class ChoiceListener2 implements lib.ui.widget.PopupPanel.ItemListener {
    final BaseActivity owner;
    final int index;

    ChoiceListener2(BaseActivity activity, int i) {
        owner = activity;
        index = i;
    }

    @Override
    public void onItemSelected(lib.ui.widget.PopupPanel dialog, int choice) {
        // Choice 1 is the built-in gallery and choice 2 the file browser, as the rows read.
        if (choice == 1) {
            ImagePickers.startImageBrowser(owner, index, false);
        } else if (choice == 2) {
            ImagePickers.startFileBrowser(owner, index, false);
        } else if (BuildFlags.usePhotoPicker) {
            ImagePickers.startUriPicker(owner, index, false);
        } else {
            ImagePickers.startSystemPicker(owner, index, false);
        }
    }
}
