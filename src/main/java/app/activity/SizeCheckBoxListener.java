/*
 * Keeps a size button in step with a check box. Each click enables the button only while the box
 * is unchecked, so checking the box disables it.
 */
package app.activity;

import android.view.View;
import android.widget.CheckBox;
import app.activity.dialogs.SizeSettingView;

class SizeCheckBoxListener implements View.OnClickListener {
    final ToolPdfActivity activity;
    final SizeSettingView panel;
    final CheckBox checkBox;

    SizeCheckBoxListener(ToolPdfActivity activity, SizeSettingView panel, CheckBox checkBox) {
        this.activity = activity;
        this.panel = panel;
        this.checkBox = checkBox;
    }

    @Override
    
    public void onClick(View view) {
        panel.setSizeButtonEnabled(!checkBox.isChecked());
    }
}
