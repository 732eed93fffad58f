/*
 * Opens a preset chooser for color curve values, stored under the key "Filter.Color.Curve.Values",
 * with the editor's current curves handed in.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.activity.dialogs.PresetManager;

class CurveValuesClickListener
implements View.OnClickListener {
    final Context context;
    final ColorCurveEditor owner;

    CurveValuesClickListener(ColorCurveEditor colorCurveEditor, Context context) {
        this.owner = colorCurveEditor;
        this.context = context;
    }

    public void onClick(View view) {
        // The context is cast to BaseActivity, so any other context type throws here;
        // ForwardingRecordListener gets this listener to reach the owner.
        new PresetManager((BaseActivity)this.context, "Filter.Color.Curve.Values").showPresetChooser(new ForwardingRecordListener(this), this.owner.curveController.getCurves());
    }
}
