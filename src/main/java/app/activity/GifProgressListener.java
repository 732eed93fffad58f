/*
 * Receives progress and completion from a GIF encode task and updates its dialog. Log lines are
 * appended as HTML to a text view and may advance the progress bar. On finish the dialog buttons
 * are switched, then either the output file is deleted and the dialog stays open, or the dialog
 * closes and a preview of the result is shown.
 */
package app.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import app.exception.ErrnoException2;
import app.language.LocaleManager;
import lib.io.LIoUtil;
import lib.ui.widget.DialogBuilder;

class GifProgressListener implements ToolGifActivity.GifEncodeTask.ProgressListener {
    final ToolGifActivity activity;
    final TextView output;
    final ProgressBar progressBar;
    final ProgressBar secondaryBar;
    final DialogBuilder dialog;
    final String path;
    final int width;
    final int height;
    GifProgressListener(ToolGifActivity activity, TextView output, ProgressBar progressBar, ProgressBar secondaryBar, DialogBuilder dialog, String path, int width, int height) {
        this.activity = activity;
        this.output = output;
        this.progressBar = progressBar;
        this.secondaryBar = secondaryBar;
        this.dialog = dialog;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onFrameLog(int progress, String log) {
        this.output.append(LocaleManager.fromHtml(log));
        // A negative progress appends the log without moving the bar.
        if (progress >= 0) {
            this.progressBar.setProgress(progress);
        }
    }

    @Override
    public void onFinished(String error, boolean cancelled) {
        // INVISIBLE, not GONE, so the bar keeps its layout space.
        this.secondaryBar.setVisibility(View.INVISIBLE);
        // Button 2 is disabled and button 0 enabled in both outcomes, before the branch.
        this.dialog.setButtonEnabled(2, false);
        this.dialog.setButtonEnabled(0, true);
        if (error != null || cancelled) {
            try {
                // On an error or a cancel the file at path is removed and the dialog stays open; a
                // failed delete is ignored.
                LIoUtil.delete(this.path);
                return;
            } catch (ErrnoException2 ignored) {
                return;
            }
        }
        // Only a run with no error and no cancel closes the dialog and shows the preview, using
        // the width and height given at construction.
        this.dialog.dismissDialog();
        this.activity.showPreview(this.path, this.width, this.height);
    }
}
