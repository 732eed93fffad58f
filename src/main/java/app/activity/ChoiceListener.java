/*
 * Applies a mode chosen from a dialog list to a ResizeTool and then rewrites the tool page's
 * fields from it.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class ChoiceListener
implements DialogBuilder.ItemSelectListener {
    final ToolPage listener;
    final ResizeTool owner;
    /**
     * Maps list positions to mode values; a position outside this array throws.
     */
    final int[] values;

    ChoiceListener(ResizeTool modeChoiceOption, int[] nArray, ToolPage toolPage) {
        this.owner = modeChoiceOption;
        this.values = nArray;
        this.listener = toolPage;
    }

    public void onItemSelected(DialogBuilder dialogBuilder, int n) {
        dialogBuilder.dismissDialog();
        // The position indexes values, e.g. values {4, 8} and n = 1 set mode 8 before writeFields
        // runs.
        this.owner.mode = this.values[n];
        this.owner.writeFields(this.listener);
    }
}
