package app.activity;

import app.activity.tasks.TaskRunner;

/**
 * Runner callback that appends every message to the owner's input and ignores progress.
 */
class TextAppenderCallback implements TaskRunner.Callback {
    final InputConfirmListener owner;

    TextAppenderCallback(InputConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(String text) {
        this.owner.input.append(text);
    }

    @Override
    public void onProgress(long value) {
    }

    @Override
    public boolean isCancelled() {
        // Always false, so this callback never asks the runner to stop.
        return false;
    }

    @Override
    public long getTimeLimit() {
        return 0;
    }

    @Override
    public boolean isLoggingEnabled() {
        return true;
    }

    @Override
    public boolean isSilent() {
        return false;
    }
}
