/*
 * Shows storage information for the settings activity, then a short toast with string id 696.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.ToastUtils;

class OpenHelpClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    OpenHelpClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        StorageHelper.showStorageInfo(activity);
        ToastUtils.showShort(activity, 696);
    }
}
