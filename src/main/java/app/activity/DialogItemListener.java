/*
 * Handles a choice in a unit-picking list dialog: after closing it, stores the number typed in the
 * host's pathField with the current unit, converts to unit 1 for item 0 or unit 2 for item 1,
 * writes the converted value back and updates the size toggle.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

class DialogItemListener implements DialogBuilder.ItemSelectListener {
    final PathChoiceClickListener host;

    DialogItemListener(PathChoiceClickListener dialogHost) {
        this.host = dialogHost;
    }

    @Override
    public void onItemSelected(DialogBuilder dialogBuilder, int i) {
        dialogBuilder.dismissDialog();
        this.host.options.setValueAndUnit(WidgetFactory.getIntValue(this.host.pathField, 0), this.host.options.getUnit());
        if (i == 0) {
            this.host.options.convertToUnit(1);
        } else if (i == 1) {
            this.host.options.convertToUnit(2);
        }
        this.host.pathField.setText(this.host.options.getValue() + "");
        PathChoiceClickListener dialogHost = this.host;
        OptionViews.updateSizeToggle(dialogHost.confirmButton, dialogHost.listLayout, this.host.options);
    }
}
