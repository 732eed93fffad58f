/*
 * Click handler that collects each enabled adjuster's slider progress, keyed by adjuster name,
 * into a CurveSettings. It then opens the "Color.Values" preset chooser on those settings, with a
 * ProgressApplyListener2 wrapping this listener as the callback.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.activity.dialogs.PresetManager;
import core.settings.SettingsStore;

class ColorValuesClickListener implements View.OnClickListener {
    final AdjusterPanel owner;
    final Context context;
    ColorValuesClickListener(AdjusterPanel o, Context c) { owner=o; context=c; }
    @Override
    public void onClick(View v) {
        SettingsStore.CurveSettings settings = new SettingsStore.CurveSettings();
        for (AdjusterPanel.Adjuster s : owner.adjusterStates) {
            if (s.enabled) settings.put(s.name, s.slider.getProgress());
        }
        // The cast requires the context to be a BaseActivity; any other context throws
        // ClassCastException.
        PresetManager p = new PresetManager((BaseActivity)context, "Color.Values");
        p.showPresetChooser(new ProgressApplyListener2(this), settings);
    }
}
