/*
 * Stores the value of the picked list item in the option panel, closes the dialog, then has the
 * panel refresh through access$2900 with the captured context, button and layout.
 */
package app.activity;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import lib.ui.widget.DialogBuilder;

class OptionChoiceListener implements DialogBuilder.ItemSelectListener {
    final OptionPanel owner;
    final int[] values;
    final Context context;
    final Button button;
    final LinearLayout layout;

    OptionChoiceListener(OptionPanel optionPanel, int[] iArr, Context context, Button button, LinearLayout linearLayout) {
        this.owner = optionPanel;
        this.values = iArr;
        this.context = context;
        this.button = button;
        this.layout = linearLayout;
    }

    @Override
    public void onItemSelected(DialogBuilder codeBuilder, int which) {
        codeBuilder.dismissDialog();
        // which indexes values directly, so values needs one entry per list item, in the same
        // order.
        this.owner.selectedValue = this.values[which];
        OptionPanel.access$2900(this.owner, this.context, true, this.button, this.layout);
    }
}
