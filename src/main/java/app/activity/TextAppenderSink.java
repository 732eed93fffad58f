package app.activity;

import app.activity.dialogs.OutputCallback;

/**
 * A sink that only collects text. It reports zero size and success, and it is never cancelled or
 * read-only.
 */
class TextAppenderSink implements OutputCallback.Sink {
    final TextEditClickListener target;

    TextAppenderSink(TextEditClickListener target) {
        this.target = target;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void setProgress(long progress) {
    }

    @Override
    public void appendText(String text) {
        target.text.append(text);
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
