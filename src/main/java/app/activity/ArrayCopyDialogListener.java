/*
 * Handles the three buttons of a dialog that edits an array of ratio presets in place, with a
 * parallel array of saved copies for undoing. Button 0 reports the current array to the change
 * callback and closes. Button 1 restores the first size entries from the copies and refreshes the
 * adapter, leaving the dialog open. Any other button closes without reporting.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class ArrayCopyDialogListener implements DialogBuilder.ButtonClickListener {
    final RatioPreset.RatiosChangeListener callback;
    final RatioPreset[] itemCopies;
    final RatioPreset[] items;
    final RatioPreset.RatioOrderAdapter listener;
    final int size;

    ArrayCopyDialogListener(RatioPreset.RatiosChangeListener ratiosChangeListener, RatioPreset[] ratioPresetArr, int i, RatioPreset[] ratioPresetArr2, RatioPreset.RatioOrderAdapter ratioOrderAdapter) {
        this.callback = ratiosChangeListener;
        this.items = ratioPresetArr;
        this.size = i;
        this.itemCopies = ratioPresetArr2;
        this.listener = ratioOrderAdapter;
    }

    @Override
    public void onButtonClick(DialogBuilder dialogBuilder, int i) {
        if (i == 0) {
            try {
                this.callback.onRatiosChanged(this.items);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogBuilder.dismissDialog();
        } else if (i == 1) {
            // Put the saved copies back and refresh the list.
            for (i = 0; i < this.size; i++) {
                this.items[i] = this.itemCopies[i];
            }
            this.listener.setRatios(this.items);
        } else {
            dialogBuilder.dismissDialog();
        }
    }
}
