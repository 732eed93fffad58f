/*
 * Click handler for a crop ratio dialog. Each click swaps the two ratio values held in the given
 * input state and ignores the clicked view.
 */
package app.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CropPanel owner;
    final CropPanel.RatioInputState dialog;

    CancelClickListener(CropPanel panel, CropPanel.RatioInputState state) {
        this.owner = panel;
        this.dialog = state;
    }

    @Override
    public void onClick(View view) {
        dialog.swapRatioValues();
    }
}
