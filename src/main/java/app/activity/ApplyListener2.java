/*
 * Handles the slider option dialog's buttons: button 0 writes the edited values back and reports
 * the selected handle, button 1 resets without closing, and any other button just closes.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class ApplyListener2 implements DialogBuilder.ButtonClickListener {
    final int count;
    final OptionDialog.SliderListener listener;
    final OptionDialog.SliderValue[] values;
    final OptionDialog optionDialog;

    ApplyListener2(OptionDialog dialog, int i, OptionDialog.SliderValue[] sliderValues, OptionDialog.SliderListener sliderListener) {
        this.optionDialog = dialog;
        this.count = i;
        this.values = sliderValues;
        this.listener = sliderListener;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        if (i == 0) {
            dialogBuilder.dismissDialog();
            // Copies the first count rows. Each row of optionDialog.values holds size, hardness
            // and opacity in columns 0, 1 and 2.
            for (int i2 = 0; i2 < this.count; i2++) {
                this.values[i2].size = this.optionDialog.values[i2][0];
                this.values[i2].hardness = this.optionDialog.values[i2][1];
                this.values[i2].opacity = this.optionDialog.values[i2][2];
            }
            this.listener.onHandleSelected(this.optionDialog.selectedHandle);
        } else if (i == 1) {
            // The dialog stays open after a reset.
            this.listener.onReset();
        } else {
            dialogBuilder.dismissDialog();
        }
    }
}
