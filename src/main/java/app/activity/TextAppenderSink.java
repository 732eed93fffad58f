/*
 * Fixed answers shape the token dialog. The source name option is offered, but serial number and
 * EXIF date options are not. The serial number reads as 0, and a value set later is ignored.
 */
package app.activity;

import app.activity.dialogs.NameFormatDialog;

/**
 * Token picker callback that only collects text: it appends every picked token to the field.
 */
class TextAppenderSink implements NameFormatDialog.Callback {
    final TextEditClickListener target;

    TextAppenderSink(TextEditClickListener target) {
        this.target = target;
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

    @Override
    public void setSerialNumber(long progress) {
    }

    @Override
    public void insertText(String text) {
        target.text.append(text);
    }

    @Override
    public boolean hasExifDateOption() {
        return false;
    }
}
