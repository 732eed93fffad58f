package app.activity;

import app.activity.dialogs.NameFormatDialog;

/**
 * Token picker callback that appends every picked token to the owner's input.
 */
class TextAppenderCallback implements NameFormatDialog.Callback {
    final InputConfirmListener owner;

    TextAppenderCallback(InputConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void insertText(String text) {
        this.owner.input.append(text);
    }

    @Override
    public void setTime(long value) {
    }

    @Override
    public boolean hasDateOption() {
        return false;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public boolean hasTimeOption() {
        return true;
    }

    @Override
    public boolean hasTextOption() {
        return false;
    }
}
