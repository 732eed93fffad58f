/*
 * Checkbox handler that stores the SD write workaround setting and shows a notice with one button
 * when it is turned on.
 */
package app.activity;

import android.widget.CompoundButton;

import lib.ui.widget.DialogBuilder;
import app.language.LocaleManager;

/**
 * Listener for a settings toggle; shows a notice when it is turned on.
 */
class SettingsCheckListener2 implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsCheckListener2(SettingsActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button,boolean isChecked) {
        // While the activity is refreshing, changes are ignored, so setting the checkbox then
        // neither writes the setting nor shows the notice.
        if(!activity.refreshing) {
            AppSettings.setKitKatSdWriteWorkaround(isChecked);
            if(isChecked) {
                DialogBuilder dialog=new DialogBuilder(activity);
                dialog.setTitleAndMessage(null,LocaleManager.getString2(activity,690));
                dialog.setButtonText(0,LocaleManager.getString2(activity,47));
                dialog.setClickListener(new ToolDismissListener(this));
                dialog.show();
            }
        }
    }
}
