package app.activity;

import android.view.View;

/**
 * Opens the metadata options (ICC profile, GPano, XMP, IPTC) of the save dialog.
 */
class OptionButtonListener implements View.OnClickListener {
    final BaseActivity activity;
    final OptionViews.ExportOptions options;

    OptionButtonListener(BaseActivity activity, OptionViews.ExportOptions options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(View view) {
        OptionViews.showFlagsDialog(this.activity, this.options);
    }
}
