package app.activity;

/**
 * Refreshes the sub-action buttons of the current correction preset.
 */
class PresetUpdateRunnable implements Runnable {
    final CorrectionFilterPanel owner;

    PresetUpdateRunnable(CorrectionFilterPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.filterView.setImageFilter(owner.currentPreset);
    }
}
