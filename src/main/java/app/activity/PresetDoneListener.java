package app.activity;

import app.effect.filter.ImageFilter;
import lib.ui.widget.TaskDialog;

/**
 * After a correction preset ran: a newly selected preset shows its sub-actions, and apply is
 * enabled unless the preset changes nothing.
 */
class PresetDoneListener implements TaskDialog.OnDoneListener {
    final CorrectionFilterPanel owner;
    final ImageFilter preset;
    final boolean resetView;

    PresetDoneListener(CorrectionFilterPanel owner, ImageFilter preset, boolean resetView) {
        this.owner = owner;
        this.preset = preset;
        this.resetView = resetView;
    }

    @Override
    public void onDone(TaskDialog dialog) {
        if (resetView) {
            owner.filterView.setImageFilter(preset);
            owner.setRightButtonEnabled2(!preset.isIdentity());
        }
    }
}
