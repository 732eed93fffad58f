/*
 * Popup menu handler for a color curve editor: each click first closes the popup, then acts on the
 * Integer tag of the clicked view.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import core.settings.SettingsStore;
import app.security.FileUtil;

import lib.ui.widget.PopupPanel;

class ToolbarMenuClickListener implements View.OnClickListener {
    final ColorCurveEditor host;
    final PopupPanel dialog;
    final Context context;

    ToolbarMenuClickListener(ColorCurveEditor jk, PopupPanel popupDialog, Context b) {
        host = jk;
        dialog = popupDialog;
        context = b;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Object obj = view.getTag();
        // Tag 0 resets all channels, tag 1 reloads the current curves as settings, and tag 2
        // imports a file; any other tag, or one that is not an Integer, only closes the popup.
        if (obj != null && obj instanceof Integer) {
            int i = (Integer) obj;
            if (i == 0) {
                host.curveController.resetAllChannels();
            } else if (i == 1) {
                host.curveController.loadSettings(host.curveController.getCurves());
            } else if (i == 2) {
                String s2 = host.getToolName() + ".ImportFile.CurvesDir";
                // The folder used last is stored under a per-tool key that CurvesImportCallback
                // also receives. The picker accepts names ending in .acv.
                String s3 = SettingsStore.getInstance().getString(s2, FileUtil.toPath(null));
                FilePickHelper.pickMedia((BaseActivity) host.getContext(), s3, "\\.acv$", "application/*",
                        host.getToolName() + ".CurvesUri", new CurvesImportCallback(this, s2));
            }
        }
    }
}
