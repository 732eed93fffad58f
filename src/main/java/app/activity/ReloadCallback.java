/*
 * Reopens the correction filter panel's preset dialog for its current preset, passing false.
 */
package app.activity;

class ReloadCallback implements BottomToolbar.Callback {
    final CorrectionFilterPanel panel;

    ReloadCallback(CorrectionFilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onEvent() {
        this.panel.showPresetDialog(this.panel.currentPreset, false);
    }
}
