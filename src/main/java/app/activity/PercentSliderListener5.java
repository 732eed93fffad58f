/*
 * Handles a pick from the percent list dialog. It stores the chosen value in a one-element array
 * shared with the caller, deselects buttons whose values exceed it, and refreshes the percent
 * label.
 */
package app.activity;

import android.widget.Button;

import java.util.ArrayList;

import lib.ui.widget.DialogBuilder;

class PercentSliderListener5 implements DialogBuilder.ItemSelectListener {
    final ZoomToolbar owner;
    final int[] value;
    final int[] values;
    final int index;
    final ArrayList selectedIndices;
    final Button[] buttons;
    final Button percentLabel;

    PercentSliderListener5(ZoomToolbar owner, int[] value, int[] values, int index, ArrayList selectedIndices, Button[] buttons, Button percentLabel) {
        this.owner = owner;
        this.value = value;
        this.values = values;
        this.index = index;
        this.selectedIndices = selectedIndices;
        this.buttons = buttons;
        this.percentLabel = percentLabel;
    }

    @Override
    public void onItemSelected(DialogBuilder dialog, int selectedIndex) {
        dialog.dismissDialog();
        // The picked row is offset by index into values. For example, index 0 and selectedIndex 1
        // with values {25,50,75,100} give 50.
        value[0] = values[index + selectedIndex];

        // Deselect entries above the chosen value; reverse order keeps indices valid while removing
        for (int removeIdx = selectedIndices.size() - 1; removeIdx >= 0; removeIdx--) {
            // Continuing the example, selected indices [0,2] hold values 25 and 75. Index 2 is
            // removed and its button deselected because 75 > 50, while 25 stays selected.
            int idx = ((Integer) selectedIndices.get(removeIdx)).intValue();
            if (values[idx] > value[0]) {
                selectedIndices.remove(removeIdx);
                buttons[idx].setSelected(false);
            }
        }

        // The new value goes into the format's percent field as a string before rendering, so the
        // label shows the value just chosen.
        owner.percentFormat.put("percent", value[0] + "");
        percentLabel.setText(owner.percentFormat.render());
    }
}
