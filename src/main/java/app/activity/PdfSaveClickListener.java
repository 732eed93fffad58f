/*
 * Cancel listener for the PDF save dialog that stores the dialog's choices when it is cancelled.
 * The quality spinner value and the size mode go into the shared settings store, and the size view
 * then saves its own settings.
 */
package app.activity;

import android.widget.CheckBox;

import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.SizeSettingView;

import core.settings.SettingsStore;

import lib.ui.widget.DialogBuilder;

class PdfSaveClickListener implements DialogBuilder.CancelListener {
    final ToolPdfActivity activity;
    final FormatSpinner qualityPicker;
    final CheckBox firstImageBox;
    final SizeSettingView finisher;

    PdfSaveClickListener(ToolPdfActivity activity, FormatSpinner qualityPicker,
                         CheckBox firstImageBox, SizeSettingView finisher) {
        this.activity = activity;
        this.qualityPicker = qualityPicker;
        this.firstImageBox = firstImageBox;
        this.finisher = finisher;
    }

    @Override
    public void onCancelled(DialogBuilder dialog) {
        SettingsStore.getInstance().put("Tool.Pdf.SaveQuality", qualityPicker.getQuality());
        // When the box is unchecked, the mode is written as an empty string rather than removed.
        SettingsStore.getInstance().put("Tool.Pdf.SaveSizeMode", firstImageBox.isChecked() ? "firstImage" : "");
        finisher.saveSettings();
    }
}
