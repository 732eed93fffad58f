/*
 * Selects a handle from a tag popup and updates the option dialog to match.
 */
package app.activity;

import android.view.View;
import lib.ui.widget.PopupPanel;

class TagSelectClickListener implements View.OnClickListener {
    final OptionDialog owner;
    final PopupPanel listDialog;

    TagSelectClickListener(OptionDialog owner, PopupPanel listDialog) {
        this.owner = owner;
        this.listDialog = listDialog;
    }

    @Override
    public void onClick(View v) {

        // The popup closes first, so it also closes when the tapped view has no tag.
        this.listDialog.dismiss();

        // The tag is expected to be an Integer holding the handle index.
        Integer tag = (Integer) v.getTag();

        if (tag != null) {
            this.owner.selectedHandle = tag.intValue();
            this.owner.updateHandleSelection();
        }
    }
}
