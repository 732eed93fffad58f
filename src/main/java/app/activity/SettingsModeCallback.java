package app.activity;

import app.activity.dialogs.NameFormatDialog;

class SettingsModeCallback
implements NameFormatDialog.Callback {
    final SettingsPickerClickListener owner;

    SettingsModeCallback(SettingsPickerClickListener settingsPickerClickListener) {
        this.owner = settingsPickerClickListener;
    }

    @Override
    public boolean hasExifDateOption() {
        return false;
    }

    /**
     * Mode picks the serial number of the filename row: 0 external save, 1 save to storage, 2
     * camera, 3 new image; any other mode reads 0.
     */
    @Override
    public long getSerialNumber() {
        int n = this.owner.mode;
        if (n == 0) {
            return AppSettings.getExternalSerialNumber();
        }
        if (n == 1) {
            return AppSettings.getStorageSerialNumber();
        }
        if (n == 2) {
            return AppSettings.getCameraSerialNumber();
        }
        if (n == 3) {
            return AppSettings.getNewSerialNumber();
        }
        return 0L;
    }

    /**
     * Only the two save modes have a source name ({#name#}).
     */
    @Override
    public boolean hasSourceNameOption() {
        int n = this.owner.mode;
        return n == 0 || n == 1;
    }

    @Override
    public boolean hasSerialNumber() {
        return true;
    }

    /**
     * Writes to the same setting that getSerialNumber reads; an unknown mode drops the value.
     */
    @Override
    public void setSerialNumber(long l) {
        if (this.owner.mode == 0) {
            AppSettings.setExternalSerialNumber(l);
            return;
        }
        if (this.owner.mode == 1) {
            AppSettings.setStorageSerialNumber(l);
            return;
        }
        if (this.owner.mode == 2) {
            AppSettings.setCameraSerialNumber(l);
            return;
        }
        if (this.owner.mode == 3) {
            AppSettings.setNewSerialNumber(l);
            return;
        }
    }

    @Override
    public void insertText(String string) {
        this.owner.output.append(string);
    }
}
