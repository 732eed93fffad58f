package app.activity;

import android.view.View;

class ActivityResetClickListener implements View.OnClickListener {
    ActivityResetClickListener(ShapeToolbar toolbar) {
        this.activity = toolbar;
    }
    final ShapeToolbar  activity;
    @Override
    public void onClick(View view) {
        // The mask is inverted first, so the mode views show the new state.
        activity.editor.toggleInverted();
        activity.updateModeViews();
    }
}
