package app.activity;

import android.view.View;
import android.widget.Button;

/**
 * Opens the charset picker for the stored names, with the button it should update.
 */
class ZipClickListener2 implements View.OnClickListener {
    final ToolZipActivity activity;
    final String[] paths;
    final Button button;

    ZipClickListener2(final ToolZipActivity toolZipActivity, final String[] names,
            final Button btn) {
        this.activity = toolZipActivity;
        this.paths = names;
        this.button = btn;
    }

    @Override
    public void onClick(final View v) {
        // The click's own view is ignored; the button given at construction is passed on.
        activity.showCharsetPicker(paths, button);
    }
}
