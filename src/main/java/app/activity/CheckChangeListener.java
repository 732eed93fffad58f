/*
 * Copies the check box's state into the export options each time the box is clicked.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;

final class CheckChangeListener implements View.OnClickListener {
    final OptionViews.ExportOptions settings;
    final CheckBox box;

    CheckChangeListener(OptionViews.ExportOptions settings, CheckBox box) {
        this.settings = settings;
        this.box = box;
    }

    @Override
    public void onClick(View v) {
        // The box has already toggled when the click arrives, so this stores its new state.
        this.settings.updateNonEmptyOnly = this.box.isChecked();
    }
}
