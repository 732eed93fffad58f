package app.activity;

import app.activity.dialogs.NameFormatDialog;

class SettingsModeCallback
implements NameFormatDialog.Callback {
    final SettingsPickerClickListener owner;

    SettingsModeCallback(SettingsPickerClickListener settingsPickerClickListener) {
        this.owner = settingsPickerClickListener;
    }

    @Override
    public boolean hasDateOption() {
        return false;
    }

    /**
     * Mode picks the setting: 0 start time, 1 end time, 2 minimum size, 3 maximum size; any other
     * mode reads 0.
     */
    @Override
    public long getTime() {
        int n = this.owner.mode;
        if (n == 0) {
            return AppSettings.getStartTime();
        }
        if (n == 1) {
            return AppSettings.getEndTime();
        }
        if (n == 2) {
            return AppSettings.getMinSize();
        }
        if (n == 3) {
            return AppSettings.getMaxSize();
        }
        return 0L;
    }

    /**
     * Only the two time modes are time based.
     */
    @Override
    public boolean hasTimeOption() {
        int n = this.owner.mode;
        return n == 0 || n == 1;
    }

    @Override
    public boolean hasTextOption() {
        return true;
    }

    /**
     * Writes to the same setting that getTime reads; an unknown mode drops the value.
     */
    @Override
    public void setTime(long l) {
        if (this.owner.mode == 0) {
            AppSettings.setStartTime(l);
            return;
        }
        if (this.owner.mode == 1) {
            AppSettings.setEndTime(l);
            return;
        }
        if (this.owner.mode == 2) {
            AppSettings.setMinSize(l);
            return;
        }
        if (this.owner.mode == 3) {
            AppSettings.setMaxSize(l);
            return;
        }
    }

    @Override
    public void insertText(String string) {
        this.owner.output.append(string);
    }
}
