/*
 * When run, saves the format spinner's quality under "Home.Save.JpegQuality", then has the EXIF
 * options callback write its own preferences.
 */
package app.activity;

import app.activity.dialogs.FormatSpinner;
import core.settings.SettingsStore;

class SaveQualityRunnable implements Runnable {
    final SaveFormatPanel owner;

    final FormatSpinner settings;

    final SaveFormatPanel.ExifSaveOptions callback;

    SaveQualityRunnable(SaveFormatPanel owner, FormatSpinner settings, SaveFormatPanel.ExifSaveOptions callback) {
        this.owner = owner;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    public void run() {
        SettingsStore.getInstance().putInt("Home.Save.JpegQuality", this.settings.getQuality());
        this.callback.saveToPrefs();
    }
}
