/*
 * Shows a dialog. When the layer has no text renderer, it first passes the layer's alpha and blend
 * mode to the text options panel.
 */
package app.activity;

import java.util.HashMap;

import lib.ui.widget.DialogBuilder;

class ReportRunnable2 implements Runnable {
    final ObjectLayer owner;
    final TextOptionsPanel listener;
    final DialogBuilder dialog;

    ReportRunnable2(ObjectLayer owner, TextOptionsPanel listener, DialogBuilder dialog) {
        this.owner = owner;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (owner.textRenderer == null) {
            HashMap map = new HashMap();
            // Alpha is stored as its string form, e.g. 128 becomes "128", alongside the blend
            // mode's name.
            map.put("Alpha", owner.alpha + "");
            map.put("BlendMode", owner.blendMode.getName());
            listener.applyHistoryEntry(map);
        }
        dialog.show();
    }
}
