/*
 * Opens a slider dialog for the editor's filter parameter, starting at the slider's current
 * progress.
 */
package app.activity;

import android.content.Context;
import android.view.View;

import app.activity.dialogs.SliderDialog;

class FilterClickListener3 implements View.OnClickListener {
    final SliderFilterParameterView owner;
    final Context context;

    FilterClickListener3(SliderFilterParameterView filterEditor, Context context) {
        this.owner = filterEditor;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.getFilterParameter() == null) {
            return;
        }
        // The context must be a BaseActivity or the cast throws. FilterSeekBarBinder is given this
        // listener so it can reach the editor.
        SliderDialog.show((BaseActivity) this.context, this.owner.slider.getProgress(), new FilterSeekBarBinder(this));
    }
}
