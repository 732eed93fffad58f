/*
 * Switches the cutout editor to cutout mode 1 and refreshes its controls when tapped.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import lib.ui.widget.ToastUtils;

class CutoutModeClickListener2 implements View.OnClickListener {
    final Context context;
    final CutoutEditor panel;

    CutoutModeClickListener2(CutoutEditor panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        this.panel.getPhotoView().setCutoutMode(1);

        this.panel.updateControls();

        // needsRefresh doubles as a shown-once flag: the toast appears on the first tap only, and
        // later taps skip it.
        if (!this.panel.needsRefresh) {

            this.panel.needsRefresh = true;

            ToastUtils.showShort(this.context, 552);
        }
    }
}
