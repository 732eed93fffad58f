/*
 * Holds everything needed to start a batch save and, when run, shows a start confirmation first.
 * The fields are kept only so the confirm callback can reach them: DelayedTaskRunnable receives
 * this object and can read the host, task, sources, output options, format key and curve settings
 * once the user agrees.
 */
package app.activity;

import app.activity.dialogs.ConfirmDialogs;
import core.settings.SettingsStore;
import java.util.ArrayList;
import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;

class ConfirmStartRunnable implements Runnable {
    final FormatHost host;
    final BaseActivity activity;
    final DialogBuilder dialog;
    final boolean[] items;
    final ImageSaveTask task;
    final ArrayList sources;
    final ImageOutputOptions outputOptions;
    final String formatKey;
    final SettingsStore.CurveSettings settings;

    ConfirmStartRunnable(FormatHost formatHost, BaseActivity baseActivity, DialogBuilder dialogBuilder, boolean[] items, ImageSaveTask operation, ArrayList arrayList, ImageOutputOptions imageOutputOptions, String formatKey, SettingsStore.CurveSettings curveSettings) {
        this.host = formatHost;
        this.activity = baseActivity;
        this.dialog = dialogBuilder;
        this.items = items;
        this.task = operation;
        this.sources = arrayList;
        this.outputOptions = imageOutputOptions;
        this.formatKey = formatKey;
        this.settings = curveSettings;
    }

    @Override
    public void run() {
        // The three texts are localized strings looked up by id. The last argument is a fixed key
        // string handed to the confirm dialog as well.
        ConfirmDialogs.showButtonConfirm(this.activity, LocaleManager.getString2(this.activity, 252), LocaleManager.getString2(this.activity, 57), LocaleManager.getString2(this.activity, 50), null, new DelayedTaskRunnable(this), "Batch.ConfirmStart");
    }
}
