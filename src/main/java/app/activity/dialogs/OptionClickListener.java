/*
 * Records a list choice into result[0] as a code without closing the dialog, so the choice stays
 * pending in the shared array for later reading.
 */
package app.activity.dialogs;

import lib.ui.widget.DialogBuilder;

class OptionClickListener implements DialogBuilder.ItemSelectListener {
    final FormatSpinner owner;
    final int[] result;

    OptionClickListener(FormatSpinner owner, int[] result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onItemSelected(DialogBuilder builder, int which) {
        if (which == 1) {
            result[0] = 422;
        } else if (which == 2) {
            result[0] = 420;
        } else if (which == 3) {
            result[0] = 411;
        } else {
            // Index 0 and any index above 3 both store this last code.
            result[0] = 444;
        }
    }
}
