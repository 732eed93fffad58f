/*
 * Handles a tap on a popup entry. The popup closes first, then the tapped view's Integer tag is
 * applied as the level of the curve controller's current channel.
 */
package app.activity;

import android.view.View;

import core.settings.SettingsStore;
import lib.ui.widget.PopupPanel;

class PointCountClickListener implements View.OnClickListener {
    final ColorCurveEditor editor;
    final PopupPanel popup;

    PointCountClickListener(ColorCurveEditor editor, PopupPanel popup) {
        this.editor = editor;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        this.popup.dismiss();
        Object tag = view.getTag();
        // Views without an Integer tag only close the popup.
        if (tag != null && (tag instanceof Integer)) {
            int value = ((Integer) tag).intValue();
            // The counts are saved under the tool name only when setLevel reports a
            // change.
            if (this.editor.curveController.setLevel(this.editor.curveController.getChannel(), value)) {
                // The key is the tool name followed by ".NumberOfPoints", and the value is the
                // text from exportCurves().
                SettingsStore.getInstance().putString(this.editor.getToolName() + ".NumberOfPoints", this.editor.curveController.exportCurves());
            }
        }
    }
}
