/*
 * Runnable that saves the format spinner's current WebP quality into settings when run.
 */
package app.activity;

import app.activity.dialogs.FormatSpinner;
import core.settings.SettingsStore;

class SaveWebpQualityRunnable implements Runnable {
    final SaveFormatPanel owner;
    final FormatSpinner view;
    SaveWebpQualityRunnable(SaveFormatPanel owner, FormatSpinner view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        // Quality is read when the runnable runs, not when it is built, and stored under
        // "Home.Save.WebP.Quality".
        SettingsStore.store().putInt("Home.Save.WebP.Quality", view.getQuality());
    }
}
