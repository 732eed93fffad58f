/*
 * Click listener that shows a DialogBuilder with a localized message and localized labels on
 * buttons 2 and 0, and lets PresetMenuListener handle the choice. The fields are held for that
 * listener, which resets presetTarget's color filter, sets each slider from its matching
 * sliderParams entry, switches busyFlags[0] around that step and reports resultCode to onDone.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.language.LocaleManager;
import app.shape.ImageItem;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.LSlider;

final class PresetButtonClickListener implements View.OnClickListener {
    final EditPanels.EditListener onDone;
    final boolean[] busyFlags;
    final LSlider[] sliders;
    final int[] sliderParams;
    final ImageItem presetTarget;
    final Context context;
    final int resultCode;

    PresetButtonClickListener(Context context, ImageItem presetTarget, boolean[] busyFlags, LSlider[] sliders, int[] sliderParams, EditPanels.EditListener onDone, int resultCode) {
        this.context = context;
        this.presetTarget = presetTarget;
        this.busyFlags = busyFlags;
        this.sliders = sliders;
        this.sliderParams = sliderParams;
        this.onDone = onDone;
        this.resultCode = resultCode;
    }

    @Override
    public void onClick(View v) {
        DialogBuilder dialog = new DialogBuilder(this.context);
        dialog.setTitleAndMessage(null, LocaleManager.getString2(this.context, 56));
        dialog.setButtonText(2, LocaleManager.getString2(this.context, 50));
        dialog.setButtonText(0, LocaleManager.getString2(this.context, 55));
        dialog.setClickListener(new PresetMenuListener(this));
        dialog.show();
    }
}
