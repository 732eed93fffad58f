/*
 * Runnable that stores the PDF quality from the format spinner under "Home.Save.PDF.Quality", then
 * has the size view save its own settings.
 */
package app.activity;

import app.activity.dialogs.FormatSpinner;
import app.activity.dialogs.SizeSettingView;
import core.settings.SettingsStore;

class SaveQualityRunnable2 implements Runnable {
    final SaveFormatPanel owner;
    final FormatSpinner preview;
    final SizeSettingView dialog;

    SaveQualityRunnable2(SaveFormatPanel saveFormatPanel, FormatSpinner previewView, SizeSettingView dialog) {
        this.owner = saveFormatPanel;
        this.preview = previewView;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The quality is read when the runnable runs, so it reflects the spinner at that moment.
        SettingsStore.getInstance().putInt("Home.Save.PDF.Quality", this.preview.getQuality());
        this.dialog.saveSettings();
    }
}
