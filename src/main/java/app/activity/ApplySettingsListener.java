/*
 * Dialog button handler that, for button id 0, copies the string list, alpha, hue and spacing from
 * a ToolHost2 source into a target StringStackLayer. With the apply flag set, the target goes to
 * the callback's onFinish; without it, the target is copied into a fallback layer, which is
 * prepared for drawing and passed to onProgress. Any other button id reports onCancel. Exceptions
 * thrown by the callback are swallowed in all three paths.
 */
package app.activity;

import app.shape.StringStackLayer;
import lib.ui.widget.DialogBuilder;

final class ApplySettingsListener implements DialogBuilder.ButtonClickListener {
    final StringStackLayer target;
    final ToolHost2 source;
    final boolean apply;
    final ActionHelper.Listener callback;
    final StringStackLayer fallback;

    ApplySettingsListener(StringStackLayer pen, ToolHost2 store, boolean create, ActionHelper.Listener callback, StringStackLayer skipped) {
        this.target = pen;
        this.source = store;
        this.apply = create;
        this.callback = callback;
        this.fallback = skipped;
    }

    @Override
    public void onButtonClick(DialogBuilder dialog, int id) {
        // The dialog is dismissed first, whichever button was pressed.
        dialog.dismissDialog();
        if (id == 0) {
            this.target.setStringList(this.source.getStringList());
            this.target.setAlpha(this.source.getAlpha());
            this.target.setHue(this.source.getHue());
            this.target.setSpacing(this.source.getSpacing());
            if (this.apply) {
                if (callback != null) {
                    try {
                        callback.onFinish(target);
                    } catch (Exception e) {
                        // noop
                    }
                }
            } else {
                // The fallback layer is overwritten with the target's state, and onBeforeDraw then
                // prepares it before it is handed to onProgress.
                this.fallback.copyFrom(this.target);
                this.fallback.onBeforeDraw();
                if (callback != null) {
                    try {
                        callback.onProgress(fallback);
                    } catch (Exception e) {
                        // noop
                    }
                }
            }
        } else {
            try {
                callback.onCancel();
            } catch (Exception e) {
                // noop
            }
        }
    }
}
