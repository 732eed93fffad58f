/*
 * Answers the name-format dialog for the folder field. Only the source-name option is offered, and
 * serial numbers and EXIF dates are turned off.
 */
package app.activity;

import app.activity.dialogs.NameFormatDialog;

/**
 * Feeds a picked token into the folder listener's field.
 */
class AppendTextCallback implements NameFormatDialog.Callback {
    final SelectFolderClickListener output;

    AppendTextCallback(SelectFolderClickListener selectFolderClickListener) {
        this.output = selectFolderClickListener;
    }

    @Override
    public void insertText(String str) {
        // Each pick is added at the end of the listener's EditText text, so repeated picks build
        // up one name.
        this.output.input.append(str);
    }

    @Override
    public void setSerialNumber(long j) {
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
