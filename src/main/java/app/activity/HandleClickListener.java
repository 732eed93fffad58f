package app.activity;

import android.view.View;

/**
 * A brush handle button of OptionDialog: selects the handle its tag holds.
 */
class HandleClickListener implements View.OnClickListener {
    final OptionDialog dialog;

    HandleClickListener(OptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            this.dialog.selectedHandle = (Integer) tag;
            this.dialog.updateHandleSelection();
        }
    }
}
