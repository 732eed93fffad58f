/*
 * Long-click handler on the settings screen that shows device information in a dialog. The text
 * comes from FileUtils.getDeviceInfo and is wrapped in a ScrollView so long output can scroll. The
 * single button gets a localized label, and CloseDialogListener3 handles its click. Returning true
 * marks the long click as consumed.
 */
package app.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.security.FileUtils;
import lib.ui.widget.DialogBuilder;
import lib.ui.widget.WidgetFactory;
import app.language.LocaleManager;

class DeviceInfoLongClickListener implements View.OnLongClickListener {
    final SettingsActivity activity;

    DeviceInfoLongClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        DialogBuilder dialogBuilder = new DialogBuilder(this.activity);
        TextView textView = WidgetFactory.createTextView(this.activity);
        textView.setText(FileUtils.getDeviceInfo(this.activity));
        ScrollView scrollView = new ScrollView(this.activity);
        scrollView.addView(textView);
        // The message is null because the content is supplied by the custom view set below.
        dialogBuilder.setTitleAndMessage("Device Information", null);
        dialogBuilder.setButtonText(0, LocaleManager.getString2(this.activity, 47));
        dialogBuilder.setButtonClickListener(new CloseDialogListener3(this));
        dialogBuilder.setCustomView(scrollView);
        dialogBuilder.show();
        return true;
    }
}
