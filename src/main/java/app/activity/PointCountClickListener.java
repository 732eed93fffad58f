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
        // The popup closes on any click, even when the tag is missing or not an Integer.
        this.popup.dismiss();
        Object tag = view.getTag();
        if (tag != null && (tag instanceof Integer)) {
            int value = ((Integer) tag).intValue();
            // The count is saved under the editor's prefix only when setPointCount reports a
            // change.
            if (this.editor.curveView.setPointCount(this.editor.curveView.getCurrentChannel(), value)) {
                SettingsStore.getInstance().putInt(this.editor.getSettingsPrefix() + ".NumberOfPoints", this.editor.curveView.getPointCount());
            }
        }
    }
}
