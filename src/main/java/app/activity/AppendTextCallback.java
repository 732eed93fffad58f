package app.activity;

/**
 * Feeds dialog text into the folder listener's field. It never reports cancellation, delay or
 * completion.
 */
class AppendTextCallback implements AppDialogs.TextInputDialog.Callback {
    final SelectFolderClickListener output;

    AppendTextCallback(SelectFolderClickListener selectFolderClickListener) {
        this.output = selectFolderClickListener;
    }

    @Override
    public void append(String str) {
        // Appends, so any text already in the field is kept.
        this.output.input.append(str);
    }

    @Override
    public void onProgress(long j) {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public long getDelay() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isDone() {
        return false;
    }
}
