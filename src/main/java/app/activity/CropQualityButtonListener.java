package app.activity;

import lib.ui.widget.DialogBuilder;

/**
 * Closes showCropQualityDialog's cancel button.
 */
class CropQualityButtonListener implements DialogBuilder.ButtonClickListener {
    final SettingsActivity activity;

    CropQualityButtonListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int which) {
        dialog.dismissDialog();
    }
}
