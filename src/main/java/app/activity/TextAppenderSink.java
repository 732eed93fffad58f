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

    @Override
    public void setTime(long progress) {
    }

    @Override
    public void insertText(String text) {
        target.text.append(text);
    }

    @Override
    public boolean hasDateOption() {
        return false;
    }
}
