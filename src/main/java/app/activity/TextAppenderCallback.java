/*
 * Callback for the file-name token picker. Besides appending picked tokens, it offers only the
 * source-name option: no serial number and no EXIF date. setSerialNumber ignores its value, and
 * getSerialNumber reports 0.
 */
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
    public void setSerialNumber(long value) {
    }

    @Override
    public boolean hasExifDateOption() {
        return false;
    }

    @Override
    public long getSerialNumber() {
        return 0;
    }

    @Override
    public boolean hasSourceNameOption() {
        return true;
    }

    @Override
    public boolean hasSerialNumber() {
        return false;
    }
}
