/*
 * Handles the confirmation dialog's buttons: every button dismisses it, and only button 0 does
 * more.
 */
package app.activity;

import app.shape.ColorAdjuster;
import lib.ui.widget.DialogBuilder;

class PresetMenuListener implements DialogBuilder.ButtonClickListener {
    final PresetButtonClickListener owner;

    PresetMenuListener(PresetButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int button) {
        PresetMenuListener current = this;
        dialog.dismissDialog();
        if (button == 0) {
            // Resets the color filter, then copies each reset value back to its slider; sliders
            // and sliderParams are read in pairs, so sliderParams needs at least as many entries
            // as sliders.
            ColorAdjuster adjuster = current.owner.presetTarget.getColorFilter();
            adjuster.reset2();
            // busyFlags[0] stays false while the sliders are set and becomes true before onDone is
            // called.
            current.owner.busyFlags[0] = false;
            int i = 0;
            while (true) {
                PresetButtonClickListener current2 = current.owner;
                if (i >= current2.sliders.length) {
                    break;
                }
                current2.sliders[i].setProgress(adjuster.getValue(current.owner.sliderParams[i]));
                i++;
                current = this;
            }
            current.owner.busyFlags[0] = true;
            // A throwing callback is logged, not rethrown.
            try {
                current.owner.onDone.onValueChangedAt(current.owner.presetTarget, current.owner.resultCode);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
