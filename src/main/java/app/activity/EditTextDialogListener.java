/*
 * Applies a size typed into an edit text when the dialog's button 0 is pressed, then updates the
 * export options and the button that shows the size.
 */
package app.activity;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.metadata.Dimension;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;

final class EditTextDialogListener implements DialogBuilder.ButtonClickListener {
    final Button dialogButton;
    final EditText editText;
    final CheckBox overrideCheckBox;
    final OptionViews.ExportOptions patchStatus;
    final Dimension size;

    EditTextDialogListener(Dimension dimension, EditText editText, OptionViews.ExportOptions exportOptions, CheckBox checkBox, Button button) {
        this.size = dimension;
        this.editText = editText;
        this.patchStatus = exportOptions;
        this.overrideCheckBox = checkBox;
        this.dialogButton = button;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        // The dialog closes first for every button, and only button 0 goes on to apply the value.
        dialogBuilder.dismissDialog();
        if (i == 0) {
            // The typed number replaces the dimension's value while its current unit is kept.
            this.size.setValueAndUnit(WidgetFactory.getIntValue(this.editText, 0), this.size.getUnit());
            this.patchStatus.setDensityIgnoreSource(this.size, this.overrideCheckBox.isChecked());
            // The button text comes from getActiveDensity rather than from size, so it shows the
            // density the options hold once the override flag has been applied.
            OptionViews.setSizeText(this.dialogButton, this.patchStatus.getActiveDensity());
        }
    }
}
