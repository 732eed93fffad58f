/*
 * On click, copies the panel's settings into its style first, then opens the warp path editor on
 * that style with a menu text updater.
 */
package app.activity;

import android.view.View;
import app.shape.WarpPath;

class ActionClickListener implements View.OnClickListener {
    final TextOptionsPanel host;

    ActionClickListener(TextOptionsPanel host) {
        this.host = host;
    }

    @Override
    
    public void onClick(View view) {
        host.applyToStyle();
        WarpPath.openEditor(host.context, host.style, new MenuTextUpdater(this));
    }
}
