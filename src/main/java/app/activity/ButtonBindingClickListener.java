/*
 * Click listener that, on every click, opens the mode dialog through OptionViews.showModeDialog.
 * It passes along the owner activity, index, button, check box, metadata filter and export
 * callback captured at construction.
 */
package app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import app.metadata.MetadataFields;

final class ButtonBindingClickListener implements View.OnClickListener {

    final BaseActivity owner;
    final int index;
    final Button button;
    final CheckBox checkBox;
    final MetadataFields filter;
    final OptionViews.ExportOptions callback;

    ButtonBindingClickListener(BaseActivity owner, int index, Button button,
                               CheckBox checkBox, MetadataFields filter,
                               OptionViews.ExportOptions callback) {
        this.owner = owner;
        this.index = index;
        this.button = button;
        this.checkBox = checkBox;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Nothing here changes between clicks, so every click reuses the same captured values.
        OptionViews.showModeDialog(owner, index, button, checkBox, filter, callback);
    }
}
