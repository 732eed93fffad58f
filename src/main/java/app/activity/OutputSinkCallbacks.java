package app.activity;

import app.activity.dialogs.NameFormatDialog;

/**
 * Date, time and text options are always offered. The serial number is read from and written to
 * the owner's output options, and inserted text goes at the end of the name input.
 */
class OutputSinkCallbacks implements NameFormatDialog.Callback {
    final PickerClickListener owner;

    OutputSinkCallbacks(PickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void setTime(long time) {
        this.owner.dialog.serialNumber = time;
    }

    @Override
    public boolean hasDateOption() {
        return true;
    }

    @Override
    public long getTime() {
        return this.owner.dialog.serialNumber;
    }

    @Override
    public boolean hasTimeOption() {
        return true;
    }

    @Override
    public boolean hasTextOption() {
        return true;
    }

    @Override
    public void insertText(String text) {
        this.owner.nameInput.append(text);
    }
}
