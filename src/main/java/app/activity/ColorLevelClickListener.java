package app.activity;

import android.content.Context;
import android.view.View;

import app.activity.dialogs.PresetManager;

class ColorLevelClickListener implements View.OnClickListener {
    final ColorLevelPanel outer;
    final Context context;
    ColorLevelClickListener(ColorLevelPanel colorLevelPanel, Context context) {
        outer = colorLevelPanel;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // The cast throws unless the context is a BaseActivity.
        PresetManager presetManager = new PresetManager((BaseActivity) context, "Filter.Color.Level.Values");
        // The chooser starts from the level view's current levels. A pick comes back through
        // SelectionForwarder.
        presetManager.showPresetChooser(new SelectionForwarder(this), outer.levelView.getLevels());
    }
}
