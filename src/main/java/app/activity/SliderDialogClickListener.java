/*
 * Opens a SliderDialog seeded with the slider's current progress. The result goes to a
 * SliderDialogValueListener built from this listener, which gives it the panel, key and slider.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.activity.dialogs.SliderDialog;
import lib.ui.widget.LSlider;

class SliderDialogClickListener implements android.view.View.OnClickListener {
    final LSlider slider;
    final CutoutEditor panel;
    final String key;
    final Context context;

    SliderDialogClickListener(CutoutEditor panel, Context context, String key, LSlider slider) {
        this.panel = panel;
        this.context = context;
        this.key = key;
        this.slider = slider;
    }

    @Override
    public void onClick(View view) {
        // The context is cast, so it must be a BaseActivity.
        SliderDialog.show((BaseActivity) this.context, this.slider.getProgress(), new SliderDialogValueListener(this));
    }
}
