/*
 * Feeds font-import progress into a dialog. Each message is parsed as HTML and appended to the
 * log, and a value of zero or more moves the bar. On finish, the result code goes into slot 0 of
 * the shared array, the spinner hides, and dialog button 2 is disabled while button 0 is enabled.
 */
package app.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.language.LocaleManager;
import lib.ui.widget.DialogBuilder;

final class ProgressLogListener implements FontImportTask.FontImportListener {
    final TextView logView;
    final ProgressBar progressBar;
    final int[] resultCode;
    final ProgressBar spinner;
    final DialogBuilder switcher;

    ProgressLogListener(TextView textView, ProgressBar progressBar, int[] resultCode, ProgressBar progressBar2, DialogBuilder dialogBuilder) {
        this.logView = textView;
        this.progressBar = progressBar;
        this.resultCode = resultCode;
        this.spinner = progressBar2;
        this.switcher = dialogBuilder;
    }

    @Override
    public void onProgress(int i, String str) {
        this.logView.append(LocaleManager.fromHtml(str));
        // A negative value appends text only and leaves the bar where it is.
        if (i >= 0) {
            this.progressBar.setProgress(i);
        }
    }

    @Override
    public void onFinished(int i) {
        this.resultCode[0] = i;
        this.spinner.setVisibility(View.INVISIBLE);
        this.switcher.setButtonEnabled(2, false);
        this.switcher.setButtonEnabled(0, true);
    }
}
