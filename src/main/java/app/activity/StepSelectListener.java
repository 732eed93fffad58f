/*
 * Sets the step panel's first value from the picked menu item, then runs its callback.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

class StepSelectListener implements DialogBuilder.ItemSelectListener {
    final StepPanel panel;

    StepSelectListener(StepPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemSelected(DialogBuilder dlg, int which) {
        dlg.dismissDialog();
        // The value is four times the item's position plus one, so item 0 gives 4 and item 2 gives
        // 12.
        this.panel.values[0] = (which + 1) * 4;
        this.panel.callback.run();
    }
}
