/*
 * Click handler that passes its stored dialog builder and flag to the GIF tool's
 * showRotationDialog; the flag is fixed when the listener is created, not read from the clicked
 * view.
 */
package app.activity;

import android.view.View;

import lib.ui.widget.DialogBuilder;

class ToggleClickListener2 implements View.OnClickListener {
    final ToolGifActivity host;
    final DialogBuilder dialog;
    final boolean flag;

    ToggleClickListener2(ToolGifActivity activity, DialogBuilder dialogBuilder, boolean value) {
        host = activity;
        dialog = dialogBuilder;
        flag = value;
    }

    @Override
    public void onClick(View view) {
        host.showRotationDialog(dialog, flag);
    }
}
