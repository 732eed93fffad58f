package app.activity;

import android.view.View;

class ActivityResetClickListener implements View.OnClickListener {
    ActivityResetClickListener(ShapeToolbar toolbar) {
        this.activity = toolbar;
    }
    final ShapeToolbar  activity;
    @Override
    public void onClick(View view) {
        // The editor is reset first, so the mode views are refreshed from its reset state.
        activity.editor.reset();
        activity.updateModeViews();
    }
}
