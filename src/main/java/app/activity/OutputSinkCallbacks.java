package app.activity;

import app.activity.dialogs.NameFormatDialog;

/**
 * Source name, EXIF date and serial number options are always offered. The serial number is
 * read from and written to the owner's output options, and inserted text goes at the end of the
 * name input.
 */
class OutputSinkCallbacks implements NameFormatDialog.Callback {
    final PickerClickListener owner;

    OutputSinkCallbacks(PickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void setSerialNumber(long serialNumber) {
        this.owner.dialog.serialNumber = serialNumber;
    }

    @Override
    public boolean hasExifDateOption() {
        return true;
    }

    @Override
    public long getSerialNumber() {
        return this.owner.dialog.serialNumber;
    }

    @Override
    public boolean hasSourceNameOption() {
        return true;
    }

    @Override
    public boolean hasSerialNumber() {
        return true;
    }

    @Override
    public void insertText(String text) {
        this.owner.nameInput.append(text);
    }
}
