/*
 * Mirrors a delete task's progress into a dialog. Each item message is parsed as HTML and appended
 * to a log view. On completion the result is stored in a shared one-slot array and the dialog
 * buttons are switched.
 */
package app.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import lib.ui.widget.DialogBuilder;
import app.language.LocaleManager;

final class ProgressLogListener2
implements FileDeleteTask.DeleteProgressListener {
    final TextView logView;
    final ProgressBar progressBar;
    final int[] resultCode;
    final ProgressBar secondProgressBar;
    final DialogBuilder dialog;

    ProgressLogListener2(TextView textView, ProgressBar progressBar, int[] resultHolder, ProgressBar progressBar2, DialogBuilder dialogBuilder) {
        this.logView = textView;
        this.progressBar = progressBar;
        this.resultCode = resultHolder;
        this.secondProgressBar = progressBar2;
        this.dialog = dialogBuilder;
    }

    @Override
    public void onItemProgress(int progress, String message) {
        this.logView.append(LocaleManager.fromHtml(message));
        // A negative progress value only logs the message; the bar keeps its previous value.
        if (progress >= 0) {
            this.progressBar.setProgress(progress);
        }
    }

    @Override
    public void onDone(int result) {
        this.resultCode[0] = result;
        // View.INVISIBLE hides the bar but keeps its space in the layout.
        this.secondProgressBar.setVisibility(View.INVISIBLE);
        // When the task is done, button 2 is disabled and button 0 is enabled, which leaves only
        // button 0 usable of those two.
        this.dialog.setButtonEnabled(2, false);
        this.dialog.setButtonEnabled(0, true);
    }
}
